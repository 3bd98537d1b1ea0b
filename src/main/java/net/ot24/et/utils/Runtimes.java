package net.ot24.et.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

/**
 * The app context and facts about the device and network.
 */
public class Runtimes {
	static Context sContext;

	public enum NetState {
		NET_WIFI, NET_3G, NET_DIS
	}

	public static void init(Context c) {
		Context app = c.getApplicationContext();
		sContext = app != null ? app : c;
	}

	/**
	 * Before init this falls back to the attached application of this package, else (e.g. static
	 * fields of the Application class, set before it is attached) to a context of the package being
	 * started. Under Robolectric the Application class is loaded before its package is known: then
	 * only the system context is at hand.
	 */
	public static Context getContext() {
		if (sContext != null) {
			return sContext;
		}
		android.app.Application app = ActivityThread.currentApplication();
		String pkg = ActivityThread.currentPackageName();
		if (app != null && app.getBaseContext() != null && (pkg == null || pkg.equals(app.getPackageName()))) {
			return app;
		}
		ActivityThread at = ActivityThread.currentActivityThread();
		if (at == null || pkg == null) {
			return null;
		}
		Context sys = at.getSystemContext();
		try {
			return sys.createPackageContext(pkg, Context.CONTEXT_INCLUDE_CODE);
		} catch (Exception e) {
			return sys;
		}
	}

	static Object service(String name) {
		return getContext().getSystemService(name);
	}

	static NetworkInfo activeNet() {
		return ((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static NetState getNetWorkState() {
		NetworkInfo info = activeNet();
		if (info == null || !info.isConnected()) {
			return NetState.NET_DIS;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetState.NET_WIFI : NetState.NET_3G;
	}

	public static String getNetWorkStr() {
		return getNetWorkState() + ":" + Net.get();
	}

	public static String getNetMobileService(Context c) {
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}

	public static int getScreenWidth() {
		return getContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static String getScreenSize() {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static int getWifiLevel(int numLevels) {
		WifiManager wm = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), numLevels);
	}

	public static long getNowAllBytes() {
		return Math.max(0, TrafficStats.getTotalRxBytes()) + Math.max(0, TrafficStats.getTotalTxBytes());
	}

	/** UDP datagrams in [0] and out [1] from /proc/net/snmp; zeros when unreadable. */
	public static long[] getAllUdpPackage() {
		long[] r = new long[2];
		try (BufferedReader br = new BufferedReader(new FileReader("/proc/net/snmp"))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("Udp:") && Character.isDigit(line.trim().charAt(line.trim().length() - 1))) {
					String[] f = line.trim().split("\\s+");
					r[0] = Long.parseLong(f[1]);
					r[1] = Long.parseLong(f[4]);
				}
			}
		} catch (Exception e) {
			D.e("getAllUdpPackage " + e);
		}
		return r;
	}

	/** ANDROID_ID, else a random id kept in preferences. */
	public static String getUUID(Context c) {
		String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences sp = c.getSharedPreferences("runtimes", Context.MODE_PRIVATE);
		id = sp.getString("uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("uuid", id).apply();
		}
		return id;
	}

	public static String getHash() {
		return MD5.getMD5((getUUID(getContext()) + Imei.get() + getLocalMacAddress()).getBytes());
	}

	public static String getLocalMacAddress() {
		try {
			WifiManager wm = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getOsName() {
		return "android";
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	static TelephonyManager tm() {
		return (TelephonyManager) service(Context.TELEPHONY_SERVICE);
	}

	/** Empty when the device id can't be read (no permission or no phone). */
	public static class Imei {
		public static String get() {
			try {
				String s = tm().getDeviceId();
				return s == null ? "" : s;
			} catch (Exception e) {
				return "";
			}
		}
	}

	public static class Imsi {
		public static String get() {
			try {
				String s = tm().getSubscriberId();
				return s == null ? "" : s;
			} catch (Exception e) {
				return "";
			}
		}
	}

	public static class SimNum {
		public static String get() {
			try {
				String s = tm().getSimSerialNumber();
				return s == null ? "" : s;
			} catch (Exception e) {
				return "";
			}
		}
	}

	/** "wifi", the mobile network subtype (e.g. "LTE"), or "none". */
	public static class Net {
		public static String get() {
			NetworkInfo info = activeNet();
			if (info == null || !info.isConnected()) {
				return "none";
			}
			return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : info.getSubtypeName();
		}
	}

	public static class Sdk {
		public static int getVersionCode() {
			return Build.VERSION.SDK_INT;
		}

		public static boolean isEclairOrLater() {
			return getVersionCode() >= 5;
		}
	}
}
