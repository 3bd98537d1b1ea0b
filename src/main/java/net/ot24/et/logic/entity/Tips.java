package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * A tip from ctx app_cfg tips; suite is "login" or "call".
 */
@Table(name = "tips")
public class Tips {
	@Id(column = "id")
	long _id;
	@Property(column = "suite")
	String suite;
	@Property(column = "type")
	String type;
	@Property(column = "title")
	String title;
	@Property(column = "msg")
	String msg;

	public Tips() {
	}

	public Tips(String suite) {
		this.suite = suite;
	}

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
