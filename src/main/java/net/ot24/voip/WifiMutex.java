/*
 * Keeps the wifi radio awake by holding one WifiLock, created lazily on lock() and discarded on
 * unlock(); exceptions from either are printed, not thrown.
 */
package net.ot24.voip;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Holds a WifiLock to keep the wifi radio awake.
 */
public class WifiMutex {

    public WifiMutex(Context ctx) {
        mCtx = ctx;
    }

    public void lock() {
        try {
            tryLock();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void tryLock() throws Exception {
        if (mLock == null) {
            WifiManager w = (WifiManager) mCtx.getSystemService(Context.WIFI_SERVICE);
            if (w != null)
                mLock = w.createWifiLock(WIFI_MODE, mCtx.getPackageName());
        }

        // The isHeld check stops repeated lock() calls from acquiring the reference-counted lock
        // more than once, so a single unlock() releases it.
        if (mLock != null && !mLock.isHeld())
            mLock.acquire();
    }

    public void unlock() {
        try {
            tryUnlock();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void tryUnlock() throws Exception {
        if (mLock != null) {
            if (mLock.isHeld())
                mLock.release();
            // Dropping the lock means the next lock() creates a new one.
            mLock = null;
        }
    }

    WifiManager.WifiLock mLock;
    Context mCtx;

    static {
        // Build.VERSION.SDK is the API level as a string; from API 9 the high-performance mode is
        // used, otherwise the plain full mode.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 9)
            WIFI_MODE = android.net.wifi.WifiManager.WIFI_MODE_FULL_HIGH_PERF;
        else
            WIFI_MODE = android.net.wifi.WifiManager.WIFI_MODE_FULL;

    }

    static int WIFI_MODE;

}
