/*
 * Database row for table bannerAd: a large banner image, its link and a call-screen image, plus a
 * generated id. The annotations map each field to its column.
 */
package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name="bannerAd")
public class BannerAd {
	//广告大图
	@Property( column = "bannerAdid" ) String bannerImg;
	@Property( column = "bannerUrl" ) String bannerUrl;
	//呼叫广告
	@Property( column = "callImg" ) String callImg;
	public BannerAd() {
	}
	public BannerAd(String bannerImg, String bannerUrl, String callImg) {
		super();
		this.bannerImg = bannerImg;
		this.bannerUrl = bannerUrl;
		this.callImg = callImg;
	}
	/**
	 * Row id in column "id". It is declared after the constructors, but it is mapped like the
	 * other fields, and neither constructor sets it.
	 */
	@Id( column = "id" ) long _id;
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
	public String getCallImg() {
		return callImg;
	}
	public void setCallImg(String callImg) {
		this.callImg = callImg;
	}
	public String getBannerImg() {
		return bannerImg;
	}
	public void setBannerImg(String bannerImg) {
		this.bannerImg = bannerImg;
	}

}
