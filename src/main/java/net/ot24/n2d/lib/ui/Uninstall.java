package net.ot24.n2d.lib.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.ot24.et.db.Settings;
import net.ot24.et.utils.D;
import net.ot24.n2d.lib.R;

public class Uninstall {

	private static final String TAG = "MainActivity";
	public int mObserverProcessPid = -1;

	private native int init(String userSerial, String url, String libPath, String observerFile, String chmodCommand,
			String execPath, int lastPid);

	Context con;
	String url;
	String packageNames;

	public Uninstall(Context context, String url) {
		this.con = context;
		this.url = url;
		copy();

		String file = "/data/data/" + packageNames + "/lib";
		String files = "/data/data/" + packageNames + "/obserile";
		String execfile = "chmod 777 /data/data/" + packageNames + "/lintenexe";
		String exec = "/data/data/" + packageNames + "/lintenexe";
		try {
			System.loadLibrary("statisticsjni");
			int count = Settings.getInt("C_ID", -1);
			Log.v("uninstallStatistics", count + "========PID");
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				mObserverProcessPid = init((String) null, url, file, files, execfile, exec, count);
			} else {
				mObserverProcessPid = init(getUserSerial(), url, file, files, execfile, exec, count);
			}
			Log.v("uninstallStatistics", "加载成功");

			Log.v("uninstallStatistics", "" + mObserverProcessPid + "========启动的进程id");

			Settings.putInt("C_ID", mObserverProcessPid);

		} catch (UnsatisfiedLinkError e) {
			D.td(con, "加载错误");
			Log.v("uninstallStatistics", "加载失败");
		}
	}

	public void copy() {
		try {
			PackageInfo packageInfo = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
			packageNames = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		try {
			String LogoFilePath = "data/data/" + packageNames + "/lintenexe";
			File f = new File("data/data/" + packageNames);
			if (!f.exists()) {
				Toast.makeText(con, con.getString(R.string.uninstall_path_error), Toast.LENGTH_SHORT).show();
			}
			InputStream fosfrom = con.getResources().openRawResource(R.raw.lintenexe);
			OutputStream fosto = new FileOutputStream(LogoFilePath);
			byte bt[] = new byte[1024];
			int c;
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c);
			}
			fosfrom.close();
			fosto.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getUserSerial() {
		Object userManager = con.getSystemService(Context.USER_SERVICE);
		if (userManager == null) {
			Log.e(TAG, "userManager not exsit !!!");
			return null;
		}

		try {
			Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle",
					(Class<?>[]) null);
			Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
			Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser",
					myUserHandle.getClass());
			long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
			Log.d(TAG, "load lib --> getUserSerial ==" + String.valueOf(userSerial));
			return String.valueOf(userSerial);
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "", e);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "", e);
		} catch (IllegalAccessException e) {
			Log.e(TAG, "", e);
		} catch (InvocationTargetException e) {
			Log.e(TAG, "", e);
		}
		Log.d(TAG, "load lib --> getUserSerial == null");
		return null;
	}
}
