/*
 * Handles package-install intents on the IntentService worker thread. When the intent's type extra
 * names the package-added action, it confirms the package is on the device and that
 * InstallerManager recorded it. It then marks the matching AppInfo row as installed, saves it, and
 * tells download listeners. Finally it reports the install to the server with an EventTask. If the
 * server answers with action "2", mNetListener tells install listeners and sets the row's install
 * field to "-1".
 */
package net.ot24.mwall.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.List;

import net.ot24.et.Mwall;
import net.ot24.mwall.InstallerManager;
import net.ot24.mwall.entity.AppInfo;
import net.ot24.mwall.entity.DownloadInfo;
import net.ot24.mwall.listener.EventHandleManager;
import net.ot24.mwall.task.EventTask;
import net.ot24.mwall.util.AppInfoUtils;
import net.ot24.mwall.util.CommomUtils;
import net.ot24.mwall.util.DownloadState;
import net.ot24.mwall.util.PackageUtils;
import net.ot24.mwall.util.download.DownloadHolder;

public class MwallService extends IntentService {

	public static final String MWALL_ACTION_PACKAGE_ADDED = "net.ot24.mwall.ACTION_PACKAGE_ADDED";
	public static final String MWALL_ACTION_PACKAGE_REMOVED = "net.ot24.mwall.PACKAGE_REMOVED";
	public static final String INTENT_TYPE = "mwall_intent_type";
	
	public MwallService() {
		super("MwallService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The type extra is compared ignoring case; an empty or missing type, or any type other
		// than the added action, does nothing.
		String intent_type = intent.getStringExtra(INTENT_TYPE);
		if(!TextUtils.isEmpty(intent_type)){
			if(intent_type.equalsIgnoreCase(MWALL_ACTION_PACKAGE_ADDED)){
				String packname = intent.getStringExtra("install_packagename");
				installedPackage(packname);
			}
		}
	}

	/**
	 * Does nothing for an empty package name or on an emulator; it waits one second before asking
	 * whether the package is installed.
	 */
	private void installedPackage(String packname) {
		if((!TextUtils.isEmpty(packname))&&(!CommomUtils.isEmulator())){
			boolean isSDKInstall;
			SystemClock.sleep(1000);
			if (PackageUtils.isInstatlledPackage(getApplicationContext(),packname)) {
				// Only packages that InstallerManager has recorded go further, and the record is
				// removed before any database work.
				isSDKInstall = InstallerManager.getInstance().isInstallPackage(packname);
				if(isSDKInstall){
					InstallerManager.getInstance().removeInstall(packname);
					// Single quotes in the name are doubled so the name stays inside the SQL
					// string literal; only the first matching row is used.
					List<AppInfo> appinfos = Mwall.DB.findAllByWhere(AppInfo.class, "apkpack like '"+ packname.replace("'", "''")+"'");
					if(appinfos!=null){
						int size=appinfos.size();
						if(size>0){
							AppInfo ai = appinfos.get(0);
							// The install flag is read before the row is saved, and it picks the
							// event action: "0" sends action "2", and anything else, including
							// null, sends "1".
							String isdo = ai.getInstall();
							ai.setState(DownloadState.INSTALLED);
							Mwall.DB.save(ai);
							DownloadInfo dinfo=new DownloadInfo(ai);
							EventHandleManager.getInstance().notifyDownloadStatusUpdate(
									new DownloadHolder(getApplicationContext(), dinfo));
							if(isdo !=null&&isdo.equalsIgnoreCase("0")){
								new EventTask(getApplicationContext(), "2", packname).execute(mNetListener);
							}else{
								new EventTask(getApplicationContext(), "1", packname).execute(mNetListener);
							}
						}
					}				
				}		
			}
		}
	}
	
	@SuppressWarnings("unused")
	private void deletedPackageName(String packname) {
		if(!TextUtils.isEmpty(packname)){
			List<AppInfo> appinfos = Mwall.DB.findAllByWhere(AppInfo.class, "apkpack like '"+ packname.replace("'", "''")+"'");
			if(appinfos!=null){
				int size=appinfos.size();
				if(size>0){
					AppInfo ai = appinfos.get(0);
					AppInfoUtils.SyncAppDownloadStat(getApplicationContext(), ai);
					Mwall.DB.save(ai);
					DownloadInfo dinfo=new DownloadInfo(ai);
					EventHandleManager.getInstance().notifyDownloadStatusUpdate(
							new DownloadHolder(getApplicationContext(), dinfo));
				}
			}
		}
	}
	
	/**
	 * Receives the server's reply to the EventTask. Only action "2" with a non-empty package name
	 * notifies install listeners and stores install "-1" on the first matching row; errors and
	 * cancellation are ignored.
	 */
	final EventTask.NetListener mNetListener = new EventTask.NetListener() {

		@Override
		public void onSuccess(String action, String packName) {
			if(action.equals("2") && !TextUtils.isEmpty(packName)){
				EventHandleManager.getInstance().notifyInstalledEvent(packName);
				List<AppInfo> appinfos = Mwall.DB.findAllByWhere(AppInfo.class, "apkpack like '"+ packName.replace("'", "''")+"'");
				if(appinfos.size()>0){
					AppInfo ai = appinfos.get(0);
					ai.setInstall("-1");
					Mwall.DB.update(ai); 
				}
			}
		}

		@Override
		public void onError(String code, String reason, String debug) {

		}

		@Override
		public void onCancelled() {

		}

	};

}
