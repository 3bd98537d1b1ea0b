/*
 * Small Android helpers used across the wall: external storage checks, toasts that work from any
 * thread, a network check, a simple notification, emulator detection and file-name cleanup. The
 * methods keep no state, and each can be called on its own.
 */
package net.ot24.mwall.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;

import net.ot24.mwall.R;

public class CommomUtils {
	private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

	/**
	 * Returns the external storage path only when it is mounted and writable; otherwise it returns
	 * null, so callers must check the result before building download paths.
	 */
	public static String getSDCardPath() {
		String sdcardDir = null;
		String sDStateString = android.os.Environment.getExternalStorageState();
		if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) {
			File path = android.os.Environment.getExternalStorageDirectory();
			if (path.canWrite()) {
				sdcardDir = path.getPath();
			}
		}
		return sdcardDir;
	}

	/**
	 * 浮动提示
	 * 
	 * @param context
	 * @param tip
	 */
	public static void showToast(final Context context, final String tip) {
		// A Toast needs a Looper on the calling thread; another thread's is posted to the main one.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			// 如果是主线程
			Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
		} else {
			// 如果不是: shown on the main thread
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 根据id浮动提示
	 * 
	 * @param context
	 * @param res
	 */
	public static void showToast(final Context context, final int res) {
		if (Looper.getMainLooper() == Looper.myLooper()) {
			// 如果是主线程
			Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
		} else {
			// 如果不是: shown on the main thread
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * True only when storage is mounted and this app or its caller holds the write permission;
	 * unlike getSDCardPath, it does not test that the directory is writable.
	 */
	public static boolean hasSDcard(Context context) {
		boolean hasSDcard = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (hasSDcard) {
			boolean ExternalStorage = hasExternalStoragePermission(context);
			if (ExternalStorage) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasExternalStoragePermission(Context context) {
		int perm = context
				.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
		return perm == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 检查网络
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNetworkConnection(final Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, which counts as not connected.
		return activeNetInfo != null ? activeNetInfo.isAvailable() : false;
	}

	/**
	 * @param mainTitle
	 *            通知栏标题
	 * @param subTitle
	 *            通知栏子标题
	 * @param Url
	 *            未使用
	 */
	public static void showNotification(Context context, String mainTitle,
			String subTitle, String Url) {
		NotificationManager mNM = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNM == null){
			return;
		}
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = mainTitle;
		long when = System.currentTimeMillis();

		Intent notificationIntent = new Intent();
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The app_name resource id serves as the request code of the pending intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				R.string.app_name, notificationIntent, 0);

		Notification notification = new Notification(icon, tickerText, when);

		notification.setLatestEventInfo(context, mainTitle, subTitle,
				contentIntent);

		// The assignment replaces all flags with FLAG_AUTO_CANCEL, so the notification is
		// dismissed when the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		try {
			if (notification != null) {
				// Notification id 0 is fixed, so each call replaces the previous notification
				// instead of stacking a new one; any failure from notify is ignored.
				mNM.notify(0, notification);
			}
		} catch (Exception ex) {

		}
	}

	public static boolean isEmulator() {
		// Model names sdk and google_sdk are checked first; the shell query runs only if neither
		// matches.
		return Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk")
				|| isEmulatorBySysProperty();
	}
	
	static boolean isEmulatorBySysProperty() {
		boolean flag = false;
		Process process = null;
		DataOutputStream os = null;
		try {
			// Runs getprop for ro.kernel.qemu and parses the first output line as an integer,
			// where 1 means emulator. An empty or non-numeric line throws, and the catch turns
			// that into false; for example, a blank line on a real device gives false.
			process = Runtime.getRuntime().exec("getprop ro.kernel.qemu");
			os = new DataOutputStream(process.getOutputStream());
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "GBK"));
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
			int ret = Integer.valueOf(in.readLine()).intValue();
			if (ret == 1) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
		} finally {
			// The stream and the process are closed on every path, and close errors are ignored so
			// they cannot change the result.
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {

				}
			}
			if (process != null) {
				try {
					process.destroy();
				} catch (Exception e) {

				}
			}
		}
		return flag;
	}

	/**
	 * 文件名过滤
	 * @param filestr
	 * @return
	 */
	public static String filterFileName(String filestr) {
		// Removes backslash, comma, asterisk, double quote, pipe, angle brackets, question mark,
		// colon, slash, space, newline and carriage return; for example, "my app: v1/2.apk"
		// becomes "myappv12.apk".
		String regexStr = "[\\\\,*\"||<>?:/ \\n\\r]";
        String newFileName="";
        newFileName = filestr.replaceAll(regexStr,"");
        return newFileName;
	}
}
