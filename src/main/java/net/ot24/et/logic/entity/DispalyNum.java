/*
 * Maps one row of the DisplayNum table through the sqlite annotations: an id key and a displayNum
 * string, which the one-argument constructor sets while leaving _id at 0.
 */
package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name = "DisplayNum")
public class DispalyNum {
	@Id(column = "id")
	long _id;

	@Property(column = "displayNum")
	String displayNum;

	public DispalyNum() {
	}

	public DispalyNum(String displayNum) {
		this.displayNum = displayNum;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getDisplayNum() {
		return displayNum;
	}

	public void setDisplayNum(String displayNum) {
		this.displayNum = displayNum;
	}

}
