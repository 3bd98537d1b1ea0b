package net.ot24.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class NetUtils {
	public static final int NET_NONE = 1, NET_NORMAL = 2, NET_PROXY = 3;

	static NetworkInfo info(Context c) {
		return ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	/** NET_NONE without a connection, NET_PROXY on a mobile network with a system proxy, else NET_NORMAL. */
	public static int getNetState(Context c) {
		NetworkInfo i = info(c);
		if (i == null || !i.isConnected()) {
			return NET_NONE;
		}
		if (i.getType() != ConnectivityManager.TYPE_WIFI && getNetworkProxy() != Proxy.NO_PROXY) {
			return NET_PROXY;
		}
		return NET_NORMAL;
	}

	/** The system http proxy, or Proxy.NO_PROXY. */
	public static Proxy getNetworkProxy() {
		String host = System.getProperty("http.proxyHost");
		if (Strings.isEmpty(host)) {
			return Proxy.NO_PROXY;
		}
		int port = Strings.parseInt(System.getProperty("http.proxyPort"), 80);
		return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
	}

	public static boolean isConnected(Context c) {
		NetworkInfo i = info(c);
		return i != null && i.isConnected();
	}

	public static boolean isConnectedWifi(Context c) {
		NetworkInfo i = info(c);
		return i != null && i.isConnected() && i.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Wi-Fi, or a mobile network faster than 2G. */
	public static boolean isConnectedFast(Context c) {
		NetworkInfo i = info(c);
		if (i == null || !i.isConnected()) {
			return false;
		}
		if (i.getType() != ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		switch (i.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false;
			default:
				return true;
		}
	}

	public static boolean isRoaming(Context c) {
		NetworkInfo i = info(c);
		return i != null && i.isRoaming();
	}
}
