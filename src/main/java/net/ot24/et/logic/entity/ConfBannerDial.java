/*
 * Database row for the dial-screen banner settings. The string constructor parses showsec with
 * Integer.parseInt, so text that is null, empty, non-numeric or outside the int range throws
 * NumberFormatException. The int constructor sets localPath but leaves suite null, and getShowsec
 * gives showSec back as text.
 */
package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * Row of table confBannerDial. Columns: image URL, local path, redirect URL, showSec
 * and suite (set by merchant.conf).
 */
@Table(name="confBannerDial")
public class ConfBannerDial {
	@Property    ( column = "imgUrl"      ) String imgUrl;
	@Property    ( column = "localPath"   ) String localPath;
	@Property    ( column = "redirectUrl" ) String redirectUrl;
	@Property    ( column = "showSec"     ) int showSec;
	@Property    ( column = "suite"       ) String suite;
	public ConfBannerDial() {
	}
	/**
	 * merchant.conf: suite is "dial"; showsec must be an integer text.
	 */
	public ConfBannerDial(String suite, String imgUrl, String redirectUrl, String showsec) {
		this.suite = suite;
		this.imgUrl = imgUrl;
		this.redirectUrl = redirectUrl;
		// E.g. "8" gives 8, while "8s" or "" throws before the object exists.
		this.showSec = Integer.parseInt(showsec);
	}
	/**
	 * Only this constructor sets localPath; the other one leaves it null.
	 */
	public ConfBannerDial(String imgUrl, String localPath, String redirectUrl, int showSec) {
		this.imgUrl = imgUrl;
		this.localPath = localPath;
		this.redirectUrl = redirectUrl;
		this.showSec = showSec;
	}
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
	/**
	 * Text form of showSec, the reverse of the parse in the string constructor: 8 becomes "8".
	 */
	public String getShowsec() {
		return String.valueOf(showSec);
	}
}
