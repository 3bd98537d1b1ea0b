/*
 * Maps one row of the bannerAdOld table, which pairs a version string with a suite string under a
 * numeric id.
 */
package net.ot24.n2d.lib.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name="bannerAdOld")
public class BannerVerOld {
	@Id(column="id")
	long _id;

	@Property(column="ver")
	String ver;  //面板版本

	@Property(column="suite")
	String suite; //那个通道
	
	
	/**
	 * Fields keep their defaults (_id 0, ver and suite null) until they are set.
	 */
	public BannerVerOld(){}

	/**
	 * Fills only ver and suite; _id stays 0 until set_id is called.
	 */
	public BannerVerOld(String ver, String suite) {
		super();
		this.ver = ver;
		this.suite = suite;
	}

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
