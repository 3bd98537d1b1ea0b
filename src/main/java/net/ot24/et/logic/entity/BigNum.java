/*
 * Database row for table BigNum that pairs a called number with a bignum value under an id.
 * Neither constructor sets _id, so it stays 0 until set_id is called.
 */
package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name="BigNum")
public class BigNum {
	public BigNum() {
	}
	public BigNum(String called, String bignum) {
		this.called = called;
		this.bignum = bignum;
	}
	@Id          ( column = "id"     ) long _id;
	@Property    ( column = "called" ) String called;
	@Property    ( column = "bignum" ) String bignum;
	public long get_id() {
		return _id;
	}
	public void set_id(long _id) {
		this._id = _id;
	}
	public String getCalled() {
		return called;
	}
	public void setCalled(String called) {
		this.called = called;
	}
	public String getBignum() {
		return bignum;
	}
	public void setBignum(String bignum) {
		this.bignum = bignum;
	}
}
