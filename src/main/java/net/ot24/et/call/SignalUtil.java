/*
 * Turns signal strength into an icon level and pushes it to a SignalCallBack. listen picks one
 * source. With Wi-Fi active and onlyUseGsmCDMA false, it registers an RSSI broadcast receiver
 * whose level Runtimes.getWifiLevel scales to the caller's levelNum. Otherwise it subscribes a
 * PhoneStateListener whose GSM, CDMA or EVDO readings map to 0–4 regardless of levelNum. unListen
 * must be called on the same instance, because listenWifi from the last listen decides which
 * subscription it drops. getNowLevel gives a one-off reading without subscribing.
 */
package net.ot24.et.call;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;

/**
 * 返回的等级, 不能直接用,由 levelNum 换算.
 *<p>
 * 允许指定等级.
 *<p> 仅wifi使用了指定等级, 
 * 网络运营商使用了默认的.
 */
public class SignalUtil {
    /**
     * Records which source listen chose, so unListen removes the matching one.
     */
    boolean listenWifi = false;

    SignalCallBack mCallBack;

    TelephonyManager mTelephonyManager;

    Context mContext;

    /**
     * Applied only to Wi-Fi levels and the fallback values; telephony readings stay on the fixed
     * 0–4 scale.
     */
    int mlevelNum = 5;

    public SignalUtil(Context context) {
        this.mContext = context;
    }

    /**
     * 只有 wifi 用了此等级.<p> 反回的结果为<code>wifiLevel</code>.
     * 
     * @param callback
     * @param levelNum 希望的等级.
     */
    public void listen(SignalCallBack callback, int levelNum, boolean onlyUseGsmCDMA) {
        // Stored before registering because the receiver reads these fields on every update.
        this.mCallBack = callback;
        this.mlevelNum = levelNum;
        // 检测网络状态,
        // 如果为WIFI 则取得 WIFI 信号强度
        if (!onlyUseGsmCDMA && Runtimes.getNetWorkState() == Runtimes.NetState.NET_WIFI) {
            listenWifi = true;
            // The receiver fires only on RSSI changes, so init below supplies the first value
            // immediately.
            mContext.registerReceiver(rssiReceiver, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
            // 添加完成后,直接执行一次.
            callback.init(Runtimes.getWifiLevel(levelNum));
        } else {
            listenWifi = false;
            // 检测运营商
            if (Runtimes.Sdk.getVersionCode() > 7) {
                mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // The telephony path never calls init; the first level arrives through update.
                mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            } else {
                // 版本2.2以下获取不到此信息，所以请求默认值。
                // 直接调用init, 否则就永远不调用更改状态,固定信号强度........
                callback.init(levelNum - 1);
            }
        }

    }

    // 信号强度变化时调用的方法
    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    private class MyPhoneStateListener extends PhoneStateListener {
        /**
         * 信号强度变化对应的回调
         * 
         * @param signalStrength 包含了信号强度信息的对象
         */
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            int iconLevel = 0;//默认无信号.
            // isGsm 是否是移动/联通网络
            if (signalStrength.isGsm()) {
                int asu = signalStrength.getGsmSignalStrength();
                D.i("asu",asu);
                // ASU ladder: for example, asu 10 is below 12 but at least 8, giving 3. A value of
                // 99 counts as no signal, the same as 0–2.
                if (asu <= 2 || asu == 99){
                    iconLevel = 0; //无信号
                } else if (asu >= 12){
                    iconLevel = 4;//4格信号
                } else if (asu >= 8){
                    iconLevel = 3;//三格
                }else if (asu >= 5){
                    iconLevel = 2; //两格
                } else{
                    iconLevel = 1;// 一格
                }
            } else {
                // While the phone is idle the EVDO readings decide; during a call the CDMA ones
                // do.
                if (mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    // 使用电信的EVDO信号强度机制判定
                    iconLevel = getEvdoLevel(signalStrength);
                } else {
                    iconLevel = getCdmaLevel(signalStrength);
                }

            }
            // Relies on listen having set mCallBack before subscribing.
            mCallBack.update(iconLevel); // 更新信号等级
        }
    }

    /**
     * Scores dBm and Ec/Io separately on 0–4 and keeps the lower one. For example, dbm -80 scores
     * 3 and ecio -120 scores 2, so the result is 2.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    private int getCdmaLevel(SignalStrength signalStrength) {
        int dbm = signalStrength.getCdmaDbm();
        int ecio = signalStrength.getCdmaEcio();
        int levelDbm;
        int levelEcio;
        int lev;
        if (dbm >= -75) {
            levelDbm = 4;
        } else if (dbm >= -85) {
            levelDbm = 3;
        } else if (dbm >= -95) {
            levelDbm = 2;
        } else if (dbm >= -100) {
            levelDbm = 1;
        } else {
            levelDbm = 0;
        }

        if (ecio >= -90) {
            levelEcio = 4;
        } else if (ecio >= -110) {
            levelEcio = 3;
        } else if (ecio >= -130) {
            levelEcio = 2;
        } else if (ecio >= -150) {
            levelEcio = 1;
        } else {
            levelEcio = 0;
        }
        lev = (levelDbm < levelEcio) ? levelDbm : levelEcio; // 取最低的
        return lev;
    }

    /**
     * Same weakest-of-two rule for EVDO. For example, evdoDbm -70 scores 3 and SNR 6 scores 3,
     * giving 3, while SNR 0 forces 0 whatever the power.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
    private int getEvdoLevel(SignalStrength signalStrength) {
        int evdoDbm = signalStrength.getEvdoDbm();
        int evdoSnr = signalStrength.getEvdoSnr();
        int levelEvdoDbm;
        int levelEvdoSnr;
        int evdoLev;
        if (evdoDbm >= -65) {
            levelEvdoDbm = 4;
        } else if (evdoDbm >= -75) {
            levelEvdoDbm = 3;
        } else if (evdoDbm >= -90) {
            levelEvdoDbm = 2;
        } else if (evdoDbm >= -105) {
            levelEvdoDbm = 1;
        } else {
            levelEvdoDbm = 0;
        }

        if (evdoSnr >= 7) {
            levelEvdoSnr = 4;
        } else if (evdoSnr >= 5) {
            levelEvdoSnr = 3;
        } else if (evdoSnr >= 3) {
            levelEvdoSnr = 2;
        } else if (evdoSnr >= 1) {
            levelEvdoSnr = 1;
        } else {
            levelEvdoSnr = 0;
        }

        evdoLev = (levelEvdoDbm < levelEvdoSnr) ? levelEvdoDbm : levelEvdoSnr;// 取最低的
        return evdoLev;
    }

    /**
     * 取消监听.
     */
    public void unListen() {
        // If listen was never called, listenWifi is false and mTelephonyManager is null, so
        // nothing happens.
        if (listenWifi) {
            mContext.unregisterReceiver(rssiReceiver);
        } else {
            if (mTelephonyManager != null) { // 安卓2.2以下 可能为空.
                mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }

    }

    /**
     * 返回当前信号等级. 有可能是 系列化 过的等级.
     * 
     * @param levelNum 当前系列化等级.
     */
    public int getNowLevel(int levelNum) {
        // Checks the current network, not the source listen chose, so the result can come from a
        // different source than the callback's values.
        int iconLevel = 0;// 默认为无信号
        if (Runtimes.getNetWorkState() == Runtimes.NetState.NET_WIFI){
            iconLevel = Runtimes.getWifiLevel(levelNum);
        }
        // 非 wifi 时使用默认的原始等级.
        else {
            Runtimes.Sdk.getVersionCode();
            // Off Wi-Fi this is the top level, levelNum-1, not a measured value.
            iconLevel = levelNum - 1;
        }
        return iconLevel;
    }

    public interface SignalCallBack {
        void update(int level);
        
        void init(int level);
    }

    /**
     * Ignores the intent's extras and rereads the level through Runtimes.getWifiLevel at the
     * stored mlevelNum.
     */
    public BroadcastReceiver rssiReceiver = new BroadcastReceiver() {
        public void onReceive(Context c, Intent intent) {
            mCallBack.update(Runtimes.getWifiLevel(mlevelNum));
        }
    };

    /**
     * Created with the instance so listen and unListen pass the same object, which
     * TelephonyManager needs in order to cancel that subscription with LISTEN_NONE.
     */
    MyPhoneStateListener myPhoneStateListener = new MyPhoneStateListener();

}
