/*
 * Maps one row of the signData table: an id key plus three strings for the day, the type and the
 * result. All three are stored as text, with no parsing or checking here. The three-argument
 * constructor fills the strings and leaves _id at its default 0.
 */
package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name = "signData")
public class SignData {

	@Id(column = "id")
	long _id;

	@Property(column = "signDay")
	String signDay;

	@Property(column = "signType")
	String signType;

	@Property(column = "signResult")
	String signResult;

	public SignData() {
		super();
	}

	public SignData(String signDay, String signType, String signResult) {
		super();
		this.signDay = signDay;
		this.signType = signType;
		this.signResult = signResult;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getSignDay() {
		return signDay;
	}

	public void setSignDay(String signDay) {
		this.signDay = signDay;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getSignResult() {
		return signResult;
	}

	public void setSignResult(String signResult) {
		this.signResult = signResult;
	}

}
