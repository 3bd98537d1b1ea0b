/*
 * Starts the wall module by wiring the Mwall core to the log hooks and to a database named
 * "mwalldb", then storing the app key. It then registers a device UUID if none is stored, uploads
 * newly found package names, loads the download list and listens for package installs. Mwall.init
 * must run first, because the upload and download steps read Mwall.DB.
 */
package net.ot24.mwall;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

import net.ot24.et.Mwall;
import net.ot24.et.db.DB;
import net.ot24.mwall.entity.AppUserInfo;
import net.ot24.mwall.entity.DownloadList;
import net.ot24.mwall.entity.LocalAppInfo;
import net.ot24.mwall.service.PackageAddedReceiver;
import net.ot24.mwall.task.UploadPackTask;
import net.ot24.mwall.task.UuidRegTask;
import net.ot24.mwall.util.PackageUtils;

/**
 * mwall manager
 */
public class MwallManager {

	private static MwallManager instance;

	public static MwallManager getInstance() {
		if (instance == null)
			instance = new MwallManager();

		return instance;
	}

	/**
	 * init
	 */
	public void init(final Context context, String APPKEY) {

		Mwall.init(context, WallLogImpl.getInstance(context),DB.getInstance(context, "mwalldb", 11, null));
		AppUserInfo.APPKEY = APPKEY;

		// 初始化UUID
		initUuid(context);
		// 上傳應用包名
		uploadPackage(context);
		// 下載管理初始化
		DownloadList.getInstance().getAllDownloadList(context);
		// a recent target SDK delivers PACKAGE_ADDED only to receivers registered at run time
		IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// PACKAGE_ADDED broadcasts carry a package: URI, so the filter must name that scheme or it
		// would match nothing.
		added.addDataScheme("package");
		// Registering on the application context ties the receiver to the process rather than to
		// the lifetime of the context passed in.
		context.getApplicationContext().registerReceiver(new PackageAddedReceiver(), added);
	}

	/**
	 * register
	 */
	public void register(String userid) {
		AppUserInfo.APPUSERID = userid;

	}

	private void initUuid(Context context) {
		String uuid = AppUserInfo.getUuid(context);
		// A registration request goes out only when getUuid finds no digits-only UUID, either in
		// memory or in any of its files. Its callbacks ignore the outcome.
		if (uuid.equals("")) {

			new UuidRegTask(context).execute(new UuidRegTask.NetListener() {

				@Override
				public void onSuccess(String message) {

				}

				@Override
				public void onError(String code, String error, String message) {

				}

				@Override
				public void onCancelled() {

				}

			});
		}
	}

	// 添加了app，上传其包名
	private void uploadPackage(Context context) {
		final List<LocalAppInfo> addList = PackageUtils
				.getAddAppPackages(context);
		// An empty list sends nothing. On success the same captured list is written to Mwall.DB,
		// and on error or cancel nothing is saved.
		if (addList.size() > 0) {
			new UploadPackTask(context,
					PackageUtils.getPaskages(addList))
					.execute(new UploadPackTask.NetListener() {
						@Override
						public void onSuccess(String message) {
							savePackageToDB(addList);
						}

						@Override
						public void onError(String code, String error,
								String message) {
						}

						@Override
						public void onCancelled() {
						}
					});
		}

	}

	// 上传成功，把包名存进DB
	private void savePackageToDB(List<LocalAppInfo> infos) {
		Mwall.DB.inertOrUpdateDateBatch(infos);
	}
}
