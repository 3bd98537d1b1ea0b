package net.ot24.et.logic.entity;

/**
 * A bank-card pay option offered by pay.yeepay.bankcard.
 */
public class Bank {
	String verify;
	String id;
	String method;
	String bank;
	String lastno;
	String url;
	String formdata;

	public Bank(String verify, String id, String method, String bank, String lastno, String url, String formdata) {
		this.verify = verify;
		this.id = id;
		this.method = method;
		this.bank = bank;
		this.lastno = lastno;
		this.url = url;
		this.formdata = formdata;
	}

	public String getMethod() {
		return method;
	}
}
