package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * A login tip (type "0").
 */
@Table(name = "tipsLogin")
public class TipsLogin {
	@Id(column = "id")
	long _id;
	@Property(column = "type")
	String type;
	@Property(column = "title")
	String title;
	@Property(column = "msg")
	String msg;

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}
}
