/*
 * Data holder for two groups of connection settings, one with sip-prefixed fields and one with
 * push-prefixed fields, filled either through the all-arguments constructor or through setters.
 * Its toString masks both password fields, so the object can be logged.
 */
package net.ot24.et.logic.call.entity;

public class SipPushAccount {
	private String sipip;
	private String sipid;
	private String sippwd;
	
	private String puship;
	private String pushid;
	private String pushpwd;
	private String pushtoken;
	private String pushtopic;
	
	
	/**
	 * Each password prints as "***" when set and as null when unset, so log output shows only
	 * whether a password is present. The other six fields, the token included, print in full.
	 */
	@Override
	public String toString() {
		// 密码不输出
		return "SipPushAccount [sipip=" + sipip + ", sipid=" + sipid + ", sippwd=" + (sippwd == null ? null : "***") + ", puship=" + puship
				+ ", pushid=" + pushid + ", pushpwd=" + (pushpwd == null ? null : "***") + ", pushtoken=" + pushtoken + ", pushtopic="
				+ pushtopic + "]";
	} 

	/**
	 * Leaves every field null until the setters are called.
	 */
	public SipPushAccount() {
		super();
	}
	
	/**
	 * Arguments follow the field order: the three sip values, then the five push values.
	 */
	public SipPushAccount(String sipip, String sipid, String sippwd, String puship, String pushid, String pushpwd,
			String pushtoken, String pushtopic) {
		super();
		this.sipip = sipip;
		this.sipid = sipid;
		this.sippwd = sippwd;
		this.puship = puship;
		this.pushid = pushid;
		this.pushpwd = pushpwd;
		this.pushtoken = pushtoken;
		this.pushtopic = pushtopic;
	}

	public String getSipip() {
		return sipip;
	}

	public void setSipip(String sipip) {
		this.sipip = sipip;
	}

	public String getSipid() {
		return sipid;
	}

	public void setSipid(String sipid) {
		this.sipid = sipid;
	}

	public String getSippwd() {
		return sippwd;
	}

	public void setSippwd(String sippwd) {
		this.sippwd = sippwd;
	}

	public String getPuship() {
		return puship;
	}

	public void setPuship(String puship) {
		this.puship = puship;
	}

	public String getPushid() {
		return pushid;
	}

	public void setPushid(String pushid) {
		this.pushid = pushid;
	}

	public String getPushpwd() {
		return pushpwd;
	}

	public void setPushpwd(String pushpwd) {
		this.pushpwd = pushpwd;
	}

	public String getPushtoken() {
		return pushtoken;
	}

	public void setPushtoken(String pushtoken) {
		this.pushtoken = pushtoken;
	}

	public String getPushtopic() {
		return pushtopic;
	}

	public void setPushtopic(String pushtopic) {
		this.pushtopic = pushtopic;
	}
	
	
}
