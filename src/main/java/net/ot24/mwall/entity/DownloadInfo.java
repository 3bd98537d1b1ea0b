/*
 * Holds the state of one download as a row of the "downloadinfo" table. It stores the app identity
 * copied from an AppInfo, progress as server and local byte lengths plus a percentage, a pause
 * flag, the local path and MIME type, the state and a failure reason. DownloadList sorts these
 * rows into finished and unfinished by comparing the two lengths and checking for the file named
 * by getAppFileName. Equality uses package name and appid only.
 */
package net.ot24.mwall.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;
import net.ot24.mwall.util.CommomUtils;
import net.ot24.mwall.util.DownloadState;

@Table(name = "downloadinfo")
public class DownloadInfo {
    @Id(column = "id")
	private int _id;
	@Property(column = "appid")
	private int appid;
	@Property(column = "title")
	private String appName;
	@Property(column = "stopDownload")
	private boolean stopDownload = false;//是否暂停下载,true为暂停,false为下载
	@Property(column = "percentage")
	private float percentage = 0;//百分比 
	@Property(column = "downLoadUrl")
	private String downLoadUrl;
	/**
	 * Starts at -2 while localFilelength starts at -1, so a fresh record never has equal lengths
	 * and DownloadList never treats it as finished.
	 */
	@Property(column = "filelength")
	private long filelength = -2;//服务器文件的长度
	@Property(column = "locallength")
	private long localFilelength = -1;//本地文件的长度
	@Property(column = "path")
	private String path = null;//本地文件的路径地址
	@Property(column = "localmimetype")
	private String localmimetype = null;
	@Property(column = "downloadstate")
	private DownloadState state = DownloadState.DOWNLOAD; // 默認下載狀態
	@Property(column = "apkpack")
	private String apkpack;// 程式包名
    @Property(column = "appVer")
	private String appVer;// 版本號
    
    @Property(column = "failedMsg")
    private String failedMsg="";	//下载失败的原因
    
    @Property(column = "iconurl")
    private String iconurl;	//应用图标路径
	
    
	
	public DownloadInfo(){
	}
	
	
	/**
	 * Copies appid, name, icon URL, download URL, package, version and state, while progress
	 * fields keep their defaults.
	 */
	public DownloadInfo(AppInfo appinfo){
		this.appid=appinfo.getAppid();
		this.appName=appinfo.getAppName();
		this.iconurl=appinfo.getIconurl();
		this.downLoadUrl=appinfo.getDownLoadUrl();
		this.apkpack=appinfo.getApkpack();
		this.appVer=appinfo.getAppVer();
		this.state=appinfo.getState();
	}

	/**
	 * Overwrites the same seven fields as the constructor but leaves progress, path, pause flag
	 * and failure message untouched, so an existing download can take fresh app data.
	 */
	public  void  cloneAppInfo(AppInfo appinfo){
        this.appid=appinfo.getAppid();
        this.appName=appinfo.getAppName();
        this.iconurl=appinfo.getIconurl();
        this.downLoadUrl=appinfo.getDownLoadUrl();
        this.apkpack=appinfo.getApkpack();
        this.appVer=appinfo.getAppVer();
        this.state=appinfo.getState();
	}
	
	public String getIconurl() {
        return iconurl;
    }


    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }


    public int getAppid() {
		return appid;
	}
	public String getAppName() {
		return appName;
	}
	public String getDownLoadUrl() {
		return downLoadUrl;
	}
	public String getApkpack() {
		return apkpack;
	}
	public String getAppVer() {
		return appVer;
	}
	public boolean isStopDownload() {
		return stopDownload;
	}
	public float getPercentage() {
		return percentage;
	}
	public long getFilelength() {
		return filelength;
	}
	public long getLocalFilelength() {
		return localFilelength;
	}
	public String getPath() {
		return path;
	}
	public String getLocalmimetype() {
		return localmimetype;
	}
	public void setAppid(int appid) {
		this.appid = appid;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}
	public void setApkpack(String apkpack) {
		this.apkpack = apkpack;
	}
	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}
	public void setStopDownload(boolean stopDownload) {
		this.stopDownload = stopDownload;
	}
	public void setPercentage(float percentage) {
		this.percentage = percentage;
	}
	public void setFilelength(long filelength) {
		this.filelength = filelength;
	}
	public void setLocalFilelength(long localFilelength) {
		this.localFilelength = localFilelength;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setLocalmimetype(String localmimetype) {
		this.localmimetype = localmimetype;
	}
	public DownloadState getState() {
		return state;
	}
	public void setState(DownloadState state) {
		this.state = state;
	}

	

    public String getFailedMsg() {
        return failedMsg;
    }

    public void setFailedMsg(String failedMsg) {
        this.failedMsg = failedMsg;
    }

    /**
     * Built from apkpack and appid to match equals, so hash-based collections stay consistent with
     * it. A null package hashes as 0.
     */
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((apkpack == null) ? 0 : apkpack.hashCode());
		result = prime * result + appid;
		return result;
	}


	/**
	 * Two objects with the same package and appid are equal even if their progress differs. As a
	 * result, List.remove in DownloadList drops any entry for that app, not just the same
	 * instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownloadInfo other = (DownloadInfo) obj;
		if (apkpack == null) {
			if (other.apkpack != null)
				return false;
		} else if (!apkpack.equals(other.apkpack))
			return false;
		if (appid != other.appid)
			return false;
		return true;
	}


	public int get_id() {
        return _id;
    }


    public void set_id(int _id) {
        this._id = _id;
    }


    /**
     * DownloadList.isFileExists looks in the download directory for a file with exactly this name.
     * The formula is the same as in AppInfo.
     */
    public String getAppFileName() {
        String filename = appName + "_V"+ appVer +".apk";
        return CommomUtils.filterFileName(filename);
    }


    @Override
	public String toString() {
		return "DownloadInfo [appid=" + appid + ", appName="
				+ appName + ", filelength=" + filelength
				+ ", localFilelength=" + localFilelength + "]";
	}
}
