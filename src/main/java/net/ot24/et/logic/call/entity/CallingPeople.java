package net.ot24.et.logic.call.entity;

/**
 * One callee of the current call, keyed by phone in the call's LinkedHashMap.
 */
public class CallingPeople {
	public enum PhoneState {
		call, err
	}

	String phone;
	String name;
	String contactUri;
	String callnum;
	double rate;
	PhoneState phoneState;
	String phoneStateInfo;

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContactUri() {
		return contactUri;
	}
	public void setContactUri(String contactUri) {
		this.contactUri = contactUri;
	}
	public void setCallnum(String callnum) {
		this.callnum = callnum;
	}
	public void setRate(double rate) {
		this.rate = rate;
	}
	public PhoneState getPhoneState() {
		return phoneState;
	}
	public void setPhoneState(PhoneState phoneState) {
		this.phoneState = phoneState;
	}
	public String getPhoneStateInfo() {
		return phoneStateInfo;
	}
	public void setPhoneStateInfo(String phoneStateInfo) {
		this.phoneStateInfo = phoneStateInfo;
	}
	@Override
	public String toString() {
		return "CallingPeople [phone=" + phone + ", name=" + name + ", callnum=" + callnum + ", rate=" + rate
				+ ", phoneState=" + phoneState + ", phoneStateInfo=" + phoneStateInfo + "]";
	}
}
