/*
 * Shared constants: the APK MIME type, the download folder name, string codes for top item type,
 * rebate state and event task, two int refresh codes, the header image size and intent extra keys.
 */
package net.ot24.mwall.util;

public class Constant {
	//apk mime
	public static final String INSTALLAPK_MIME = "application/vnd.android.package-archive";

	public static final String DownloadDIR = "mwalldownload";
	
	public static final String TOP_TYPE_APP = "1";
	public static final String TOP_TYPE_HTML = "2";
	public static final String TOP_TYPE_NONE = "0";

	/**
	 * Rebate status codes: 0 means a rebate is still due, and 1 that it has been paid.
	 */
	public static final String NEED_REBATE = "0";
	public static final String HAD_REBATE = "1";

	public static final String EVENTTASK_DOWNLOAD = "0";
	public static final String EVENTTASK_INSTALLED = "1";
	public static final String EVENTTASK_REBATE = "2";

	public static final int REFESH_DOWNLOADMARK = 2;

	public static final int REFESH_LISTVIEW = 1;

	/**
	 * The header image is 740 by 200 pixels, an aspect ratio of 3.7 to 1.
	 */
	public static final int HEADER_IMG_WIDTH = 740;

	public static final int HEADER_IMG_HEIGHT = 200;
	
	/**
     * Allowed URI chars.
     */
    public static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

    /** 安装应用的apk包名 **/
    public static final String INSTALLAPK_PNAME = "install_packagename";
    
    /** 应用包名 **/
    public static final String INTENT_APPPACK = "appinfo_packagename";
    
    /** 应用数据 **/
    public static final String INTENT_APPDATA = "appinfo_data";
}
