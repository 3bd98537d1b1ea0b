package net.ot24.et.logic.entity;

import java.util.ArrayList;

/**
 * The call records of one number, grouped for the call-log list.
 */
public class CallLogs {
	String name;
	String phone;
	ArrayList<CallItem> phoneList = new ArrayList<CallItem>();

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public ArrayList<CallItem> getPhoneList() {
		return phoneList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPhoneList(ArrayList<CallItem> phoneList) {
		this.phoneList = phoneList;
	}

	public void putPhone(CallItem item) {
		phoneList.add(item);
	}
}
