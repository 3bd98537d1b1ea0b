package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * An activity entry of the discovery page (ctx mer_cfg activity, merchant.conf discovery).
 */
@Table(name = "confDiscoveryItem")
public class ConfDiscoveryItem {
	@Id(column = "id")
	long _id;
	@Property(column = "title")
	String title;
	@Property(column = "icon")
	String icon;
	@Property(column = "type")
	String type;
	@Property(column = "val")
	String val;

	public ConfDiscoveryItem() {
	}

	public ConfDiscoveryItem(String title, String icon, String type, String val) {
		this.title = title;
		this.icon = icon;
		this.type = type;
		this.val = val;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getType() {
		return type;
	}

	public String getVal() {
		return val;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVal(String val) {
		this.val = val;
	}
}
