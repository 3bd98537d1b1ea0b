package net.ot24.et.entity;

import java.util.Date;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * 应用自己记录的通话记录
 */
@Table(name = "MyCallLog")
public class MyCallLog {
	@Id(column = "id")
	private int id;
	@Property(column = "phone")
	private String phone;
	@Property(column = "name")
	private String name;
	@Property(column = "date")
	private Date date;
	@Property(column = "type")
	private int type;
	@Property(column = "callDuration")
	private int callDuration;

	public MyCallLog() {
	}

	public MyCallLog(String phone, String name, Date date, int type, int callDuration) {
		this.phone = phone;
		this.name = name;
		this.date = date;
		this.type = type;
		this.callDuration = callDuration;
	}
}
