/*
 * Describes one app offered by the wall as a row of the "appinfo" table, with each field bound to
 * a column by the Property annotations and the row key bound by Id. Besides plain getters and
 * setters, it builds the APK file name. Its equality rests on name and download URL alone, so two
 * rows with different ids but the same app compare equal. DownloadInfo copies its identity fields
 * and state from it.
 */
package net.ot24.mwall.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;
import net.ot24.mwall.util.CommomUtils;
import net.ot24.mwall.util.DownloadState;

/**
 * 普通app信息
 */
@Table(name = "appinfo")
public class AppInfo extends Entity   {
	
    private static final long serialVersionUID = 2550660116583100151L;
    /**
     * The long constructor does not set this, so it stays 0 until setId is called or the database
     * fills it.
     */
    @Id(column = "id")
	private int _id;// 自動增長ID
	@Property(column = "appid")
	private int appid;// 应用ID
    @Property(column = "title")
	private String appName;// 应用名称
    @Property(column = "appContent")
	private String appContent;// 应用介绍
    @Property(column = "iconurl")
	private String iconurl;// 应用LOGO
    @Property(column = "downLoadUrl")
	private String downLoadUrl;// 下载地址
    @Property(column = "downLoadnumber")
	private String downLoadnumber;// 下载量显示
    @Property(column = "worth")
	private String worth;// 价值显示
    @Property(column = "install")
	private String install;// 安装量显示
    @Property(column = "apkpack")
	private String apkpack;// 包名
    @Property(column = "appSize")
	private String appSize;// 应用大小
    @Property(column = "appVer")
	private String appVer;// 应用版本号
    @Property(column = "images")
	private String images;
    @Property(column = "pageNo")
	private int pageNo = 0; // 页码数
    @Property(column = "appVerCode")
    private int appVerCode = 0;
	
	/**
	 * A new record starts in the DOWNLOAD state, and DownloadInfo copies this value when built
	 * from the record.
	 */
	@Property(column = "downloadstate")
	private DownloadState state = DownloadState.DOWNLOAD; // 默认下载状态

	
    @Property(column = "unit")
    private String unit;	// 差价单位
	
	public AppInfo(){
	}
	

	/**
	 * Parameters map by position, not by name: title fills appName, number fills downLoadnumber
	 * and versionCode fills appVerCode. _id and state keep their defaults.
	 */
	public AppInfo(int appid, String title, String content, String iconurl,
			String downLoadUrl, String number, String worth,
			String install, String apkpack, String appSize, String appVer,
			String images,int pageNo,int versionCode,String unit) {
		super();
		this.appid = appid;
		this.appName = title;
		this.appContent = content;
		this.iconurl = iconurl;
		this.downLoadUrl = downLoadUrl;
		this.downLoadnumber = number;
		this.worth = worth;
		this.install = install;
		this.apkpack = apkpack;
		this.appSize = appSize;
		this.appVer = appVer;
		this.images = images;
		this.pageNo = pageNo;
		this.appVerCode = versionCode;
		this.unit = unit;
	}





	public int getId() {
		return _id;
	}
	
	public int getAppid() {
		return appid;
	}
	public String getAppName() {
		return appName;
	}
	public String getAppContent() {
		return appContent;
	}
	public String getIconurl() {
		return iconurl;
	}
	public String getDownLoadUrl() {
		return downLoadUrl;
	}
	public String getDownLoadnumber() {
		return downLoadnumber;
	}
	public String getWorth() {
		return worth;
	}
	public String getInstall() {
		return install;
	}
	public String getApkpack() {
		return apkpack;
	}
	public String getAppSize() {
		return appSize;
	}
	public String getAppVer() {
		return appVer;
	}
	public void setId(int _id) {
		this._id = _id;
	}
	public void setAppid(int appid) {
		this.appid = appid;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setAppContent(String appContent) {
		this.appContent = appContent;
	}
	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}
	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}
	public void setDownLoadnumber(String downLoadnumber) {
		this.downLoadnumber = downLoadnumber;
	}
	public void setWorth(String worth) {
		this.worth = worth;
	}
	public void setInstall(String install) {
		this.install = install;
	}
	public void setApkpack(String apkpack) {
		this.apkpack = apkpack;
	}
	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}
	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}
	/**
	 * Joins name and version before CommomUtils.filterFileName processes the result. For example,
	 * appName "Foo" and appVer "1.2" give "Foo_V1.2.apk", and a null version gives
	 * "Foo_Vnull.apk".
	 */
	public String getAppFileName() {
		String filename = appName + "_V"+ appVer +".apk";
		return CommomUtils.filterFileName(filename);
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public DownloadState getState() {
		return state;
	}
	public void setState(DownloadState state) {
		this.state = state;
	}

    public int getAppVerCode() {
        return appVerCode;
    }

    public void setAppVerCode(int appVerCode) {
        this.appVerCode = appVerCode;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Hashes only appName and downLoadUrl, the same fields equals compares, so equal objects
     * always share a hash. A null field counts as 0.
     */
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((appName == null) ? 0 : appName.hashCode());
		result = prime * result
				+ ((downLoadUrl == null) ? 0 : downLoadUrl.hashCode());
		return result;
	}


	/**
	 * Requires the exact same class and null-safe matches of appName and downLoadUrl, ignoring id,
	 * version, page and state.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AppInfo other = (AppInfo) obj;
		if (appName == null) {
			if (other.appName != null)
				return false;
		} else if (!appName.equals(other.appName))
			return false;
		if (downLoadUrl == null) {
			if (other.downLoadUrl != null)
				return false;
		} else if (!downLoadUrl.equals(other.downLoadUrl))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "AppInfo [_id=" + _id + ", appName="
				+ appName + ", percentage=" + "]";
	}
}
