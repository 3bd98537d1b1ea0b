package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * Called number to big number, from call.sip's bignum1 (BigNum holds ctx call_bignum).
 */
@Table(name = "BigNumNew")
public class BigNumNew {
	@Id(column = "id")
	long _id;
	@Property(column = "called")
	String called;
	@Property(column = "bignum")
	String bignum;

	public BigNumNew() {
	}

	public BigNumNew(String called, String bignum) {
		this.called = called;
		this.bignum = bignum;
	}

	public String getBignum() {
		return bignum;
	}
}
