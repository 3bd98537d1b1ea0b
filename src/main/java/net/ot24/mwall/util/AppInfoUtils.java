/*
 * Works out which download or install state an app entry should show, and finds or creates the
 * stored download record for it. SyncAppDownloadStat asks the package manager about the installed
 * copy first. Only when that does not settle the state does it fall back to the first saved
 * download record whose appid matches. AppInfo2DownloadInfo prefers the live entry in the loading
 * map, keyed by package name, over the database.
 */
package net.ot24.mwall.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.LinkedHashMap;
import java.util.List;

import net.ot24.et.Mwall;
import net.ot24.mwall.entity.AppInfo;
import net.ot24.mwall.entity.DownloadInfo;
import net.ot24.mwall.entity.DownloadList;

public class AppInfoUtils {

	public static DownloadInfo AppInfo2DownloadInfo(AppInfo app) {
		DownloadInfo resultitem;
		LinkedHashMap<String, DownloadInfo> loadinglist = DownloadList.getInstance().getLoadingMap();
		if(loadinglist.containsKey(app.getApkpack())){
			//应用在下载队列里
			resultitem = loadinglist.get(app.getApkpack());
		}else{
			// When the app is not in the loading map, a new record is saved and then read back by
			// appid, so the caller gets the stored row; this may be an older row with the same
			// appid, or null if the query finds none.
			resultitem = new DownloadInfo(app);
	    	resultitem.cloneAppInfo(app);
	    	Mwall.DB.save(resultitem);
	    	// 转义单引号，避免拼接进查询条件
	    	List<DownloadInfo> resultlist = Mwall.DB.findAllByWhere(DownloadInfo.class, "appid like '"+ String.valueOf(app.getAppid()).replace("'", "''") +"'");
	    	if(resultlist!=null&&resultlist.size()>0){
	    		resultitem = resultlist.get(0);
	    	}else{
	    		resultitem = null;
	    	}
		}
    	return resultitem;
	}

	public static AppInfo SyncAppDownloadStat(Context context,AppInfo appitem) {
		if(!SyncFromPackageInfo(context,appitem)){
			SyncFromDownlodInfo(appitem);
		}
		return appitem;
	}

	/**
	 *  通过packageManager同步状态
	 * @param mcontext
	 * @param appitem
	 * @return
	 */
	private static boolean SyncFromPackageInfo(Context mcontext,AppInfo appitem) {
		// The state starts as DOWNLOAD, so an app that is not installed and has no saved record
		// keeps it. An older installed copy, say versionCode 5 against 6, becomes UPDATE and
		// returns false, which lets a saved record such as LOADING override it.
		appitem.setState(DownloadState.DOWNLOAD);
		// 0. 如果Packageinfo有同版本的则显示打开 否则更新(如果已经安装)
		PackageInfo ipace = PackageUtils.getpackInfoByPackName(mcontext, appitem.getApkpack());
		if(ipace!=null){
			if(ipace.versionCode >= appitem.getAppVerCode()){
				appitem.setState(DownloadState.INSTALLED);
				return true;
			} else{
				appitem.setState(DownloadState.UPDATE);
			}
		}
		return false;
	}

	/**
	 * 通过已保存的下载记录同步状态
	 * @param appitem
	 */
	private static void SyncFromDownlodInfo(AppInfo appitem) {
		List<DownloadInfo> resultlist = Mwall.DB.findAllByWhere(DownloadInfo.class, "appid like '"+ String.valueOf(appitem.getAppid()).replace("'", "''") +"'");
    	DownloadInfo resultitem;
    	if(resultlist!=null&&resultlist.size()>0){
    		resultitem = resultlist.get(0);
    		appitem.setState(resultitem.getState());// 直接设置状态
    	}
	}
}
