package net.ot24.mwall.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * An installed app whose package name was uploaded. Two rows are equal when package and version
 * code are, whatever their ids.
 */
@Table(name = "localappinfo")
public class LocalAppInfo {
	@Id(column = "id")
	private int id;
	@Property(column = "appName")
	private String appName;
	@Property(column = "packageName")
	private String packageName;
	@Property(column = "versionName")
	private String versionName;
	@Property(column = "versionCode")
	private int versionCode;

	public LocalAppInfo() {
	}

	public LocalAppInfo(String appName, String packageName, String versionName, int versionCode) {
		this.appName = appName;
		this.packageName = packageName;
		this.versionName = versionName;
		this.versionCode = versionCode;
	}

	public String getPackageName() {
		return packageName;
	}

	@Override
	public int hashCode() {
		return (packageName == null ? 0 : packageName.hashCode()) * 31 + versionCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LocalAppInfo))
			return false;
		LocalAppInfo o = (LocalAppInfo) obj;
		return versionCode == o.versionCode
				&& (packageName == null ? o.packageName == null : packageName.equals(o.packageName));
	}
}
