package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * One banner of the pad (banner.ad); type "1" rows are shown, type "2" images are downloaded.
 */
@Table(name = "bannerAdNewItem")
public class BannerAdNew {
	@Id(column = "id")
	long _id;
	@Property(column = "ver")
	String ver;
	@Property(column = "type")
	String type;
	@Property(column = "imgUrl")
	String imgUrl;
	@Property(column = "redirectUrl")
	String redirectUrl;

	public BannerAdNew() {
	}

	public BannerAdNew(String ver, String type, String imgUrl, String redirectUrl) {
		this.ver = ver;
		this.type = type;
		this.imgUrl = imgUrl;
		this.redirectUrl = redirectUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}
}
