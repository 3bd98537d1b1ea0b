package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * A red-packet share offered after a charge (share[]).
 */
@Table(name = "redpkgShareList")
public class RedpkgShareList {
	@Id(column = "id")
	long _id;
	@Property(column = "shareid")
	String shareId;
	@Property(column = "msg")
	String msg;
	@Property(column = "icon")
	String icon;
	@Property(column = "uri")
	String uri;

	public RedpkgShareList() {
	}

	public RedpkgShareList(String shareId, String msg, String icon, String uri) {
		this.shareId = shareId;
		this.msg = msg;
		this.icon = icon;
		this.uri = uri;
	}
}
