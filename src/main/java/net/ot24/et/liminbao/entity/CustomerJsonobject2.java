package net.ot24.et.liminbao.entity;

public class CustomerJsonobject2 {
	private String custtomerText;
	private String custtomerLogo;
	private String custtomerDedail;

	public String getCusttomerText() {
		return custtomerText;
	}

	public void setCusttomerText(String custtomerText) {
		this.custtomerText = custtomerText;
	}

	public String getCusttomerLogo() {
		return custtomerLogo;
	}

	public void setCusttomerLogo(String custtomerLogo) {
		this.custtomerLogo = custtomerLogo;
	}

	public String getCusttomerDedail() {
		return custtomerDedail;
	}

	public void setCusttomerDedail(String custtomerDedail) {
		this.custtomerDedail = custtomerDedail;
	}
}
