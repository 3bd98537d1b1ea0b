package net.ot24.et.logic.entity;

/**
 * A call package of the user (package.get).
 */
public class MyPackage {
	String comboId;
	String comName;
	String comBalance;
	String rtnBalance;
	String mbalance;
	String enddate;
	String info;
	String imgUrl;
	String pmoney;
	boolean active;
	String renew;

	public String getComboId() {
		return comboId;
	}

	public String getComName() {
		return comName;
	}

	public String getComBalance() {
		return comBalance;
	}

	public String getEnddate() {
		return enddate;
	}

	public String getInfo() {
		return info;
	}

	public boolean isActive() {
		return active;
	}

	public void setComboId(String comboId) {
		this.comboId = comboId;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public void setComBalance(String comBalance) {
		this.comBalance = comBalance;
	}

	public void setRtnBalance(String rtnBalance) {
		this.rtnBalance = rtnBalance;
	}

	public void setMbalance(String mbalance) {
		this.mbalance = mbalance;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setPmoney(String pmoney) {
		this.pmoney = pmoney;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setRenew(String renew) {
		this.renew = renew;
	}
}
