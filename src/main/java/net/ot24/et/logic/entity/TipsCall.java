package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * A call tip: type "0" before a call, type "1" when the balance is below val.
 */
@Table(name = "tipsCall")
public class TipsCall {
	@Id(column = "id")
	long _id;
	@Property(column = "type")
	String type;
	@Property(column = "title")
	String title;
	@Property(column = "msg")
	String msg;
	@Property(column = "val")
	String val;

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public String getVal() {
		return val;
	}
}
