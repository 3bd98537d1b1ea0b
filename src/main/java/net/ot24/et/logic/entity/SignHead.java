/*
 * Maps one row of the signHead table: an id key and two strings, an image and a URL, both stored
 * as given. The two-argument constructor sets both strings and leaves _id at its default 0.
 */
package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name = "signHead")
public class SignHead {
	@Id(column = "id")
	long _id;

	@Property(column = "signImg")
	String signImg;

	@Property(column = "signUrl")
	String signUrl;

	public SignHead() {
	}

	public SignHead(String signImg, String signUrl) {
		this.signImg = signImg;
		this.signUrl = signUrl;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getSignImg() {
		return signImg;
	}

	public void setSignImg(String signImg) {
		this.signImg = signImg;
	}

	public String getSignUrl() {
		return signUrl;
	}

	public void setSignUrl(String signUrl) {
		this.signUrl = signUrl;
	}

}
