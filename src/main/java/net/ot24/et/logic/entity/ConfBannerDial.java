package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * Row of table confBannerDial. It has the same four columns as the other ConfBanner classes: image
 * URL, local path, redirect URL and showSec.
 */
@Table(name="confBannerDial")
public class ConfBannerDial {
	@Property    ( column = "imgUrl"      ) String imgUrl;
	@Property    ( column = "localPath"   ) String localPath;
	@Property    ( column = "redirectUrl" ) String redirectUrl;
	/**
	 * Stored as an int. It stays 0 when the no-argument constructor is used.
	 */
	@Property    ( column = "showSec"     ) int showSec;
	public ConfBannerDial() {
	}
	public ConfBannerDial(String imgUrl, String localPath, String redirectUrl, int showSec) {
		this.imgUrl = imgUrl;
		this.localPath = localPath;
		this.redirectUrl = redirectUrl;
		this.showSec = showSec;
	}
	/**
	 * Primary key column "id". Unlike BannerAd, this class has no accessor for it.
	 */
	@Id          ( column = "id" ) long _id;
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public String getRedirectUrl() {
		return redirectUrl;
	}
	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
	public int getShowSec() {
		return showSec;
	}
	public void setShowSec(int showSec) {
		this.showSec = showSec;
	}
}
