/*
 * Maps one row of the confBannerAd table through the @Table, @Id and @Property annotations: a long
 * key in column id, plus suite, image URL, redirect URL and showsec strings.
 */
package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name = "confBannerAd")
public class ConfBannerAd {
	@Id(column = "id")
	long _id;
	@Property(column = "suite")
	String suite;
	@Property(column = "imgUrl")
	String imgUrl;
	@Property(column = "redirectUrl")
	String redirectUrl;
	@Property(column = "showsec")
	String showsec;

	/**
	 * Leaves _id at 0 and every string null.
	 */
	public ConfBannerAd() {
	};

	/**
	 * Does not set _id, so it stays 0 until set_id is called. Every value is stored as given, and
	 * showsec is kept as a string without being parsed or checked.
	 */
	public ConfBannerAd(String suite, String imgUrl, String redirectUrl,
			String showsec) {
		this.suite = suite;
		this.imgUrl = imgUrl;
		this.redirectUrl = redirectUrl;
		this.showsec = showsec;
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getSuite() {
		return suite;
	}

	public void setSuite(String suite) {
		this.suite = suite;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getShowsec() {
		return showsec;
	}

	public void setShowsec(String showsec) {
		this.showsec = showsec;
	}

}
