/*
 * Maps one row of the bannerPad table: a numeric id plus a banner image string and a URL, each
 * read and written through getters and setters.
 */
package net.ot24.n2d.lib.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name="bannerPad")
public class BannerPad {
	
	@Id(column="id")
	long _id;

	/**
	 * The column name is bannerPadid, not bannerImg, so any raw query on this value must use that
	 * column name.
	 */
	@Property(column="bannerPadid")
	String bannerImg;  //默认图片的id

	@Property(column="bannerUrl")
	String bannerUrl;
	
	public String getBannerImg() {
		return bannerImg;
	}
	public void setBannerImg(String bannerImg) {
		this.bannerImg = bannerImg;
	}

	/**
	 * Leaves _id at 0 and both strings null until the setters fill them.
	 */
	public BannerPad(){}
	
	public BannerPad(String bannerImg,
			String bannerUrl, String callImg) {
		super();
		this.bannerImg = bannerImg;
		this.bannerUrl = bannerUrl;
	}

	public long get_id() {
		return _id;
	}
	public void set_id(long _id) {
		this._id = _id;
	}
	public String getBannerUrl() {
		return bannerUrl;
	}
	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}
	
	
}
