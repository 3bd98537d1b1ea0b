/*
 * Plain holder for one call record: an id, a date, an int call type and a long duration, which
 * start at zero or null and are read and written through getters and setters.
 */
package net.ot24.et.logic.entity;

public class CallItem {
	long id=0;
	/* 通话时间 */
	java.util.Date date = null;
	/* 通话类型 */
	int callTpye = 0;
	/* 通话时长 */
	long duration=0;
	
	public java.util.Date getDate() {
		return date;
	}
	public void setDate(java.util.Date date) {
		this.date = date;
	}
	public int getCallTpye() {
		return callTpye;
	}
	public void setCallTpye(int callTpye) {
		this.callTpye = callTpye;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long durtion) {
		this.duration = durtion;
	}
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}
}
