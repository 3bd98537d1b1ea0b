package net.ot24.et.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

public class HttpManager {

    /** 是否有可用的网络连接 */
    public static boolean checkNet(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 系统代理主机 (WAP 接入点), 没有时为 null */
    public static String getSystemProxy(Context c) {
        return Proxy.getDefaultHost();
    }
}
