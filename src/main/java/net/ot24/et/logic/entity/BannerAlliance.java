package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * One alliance banner (banner.alliance); type "1" rows are shown.
 */
@Table(name = "bannerAlliance")
public class BannerAlliance {
	@Id(column = "id")
	long _id;
	@Property(column = "type")
	String type;
	@Property(column = "imgUrl")
	String imgUrl;
	@Property(column = "redirectUrl")
	String redirectUrl;

	public BannerAlliance() {
	}

	public BannerAlliance(String type, String imgUrl, String redirectUrl) {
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
