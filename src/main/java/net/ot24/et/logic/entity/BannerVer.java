/*
 * Database row for table bannerAdNew that holds a banner version string and a suite label, with an
 * id that neither constructor sets; each field maps to its column through its annotation.
 */
package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name="bannerAdNew")
public class BannerVer {
	@Property( column = "ver" ) String ver;//banner版本
	/**
	 * Suite text is stored exactly as given; this code sets no allowed values.
	 */
	@Property( column = "suite" ) String suite;
	public BannerVer() {
	}
	public BannerVer(String ver, String suite) {
		super();
		this.ver = ver;
		this.suite = suite;
	}
	@Id( column = "id" ) long _id;
	public long get_id() {
		return _id;
	}
	public void set_id(long _id) {
		this._id = _id;
	}
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public String getSuite() {
		return suite;
	}
	public void setSuite(String suite) {
		this.suite = suite;
	}
}
