/*
 * Hosts the online state machine: the first start command creates it and sends START, later ones
 * send REGISTER, and the service is not recreated if it is killed.
 */
package net.ot24.voip;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OnlineService extends Service {
    static void logd(String msg) {
        VoipLog.d("OnlineService", msg);
    }

    OnlineFsm mFsm = null;

    @Override public void onCreate() {
        super.onCreate();
        logd("oncreate");
    }

    @Override public void onDestroy() {
        logd("onDestroy");
        // Dropping the machine means the next start command builds a new one and sends START
        // again.
        mFsm = null;

        super.onDestroy();
    }

    /*
     * 交给onStart处理，服务被杀后不自动重建。
     */
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return START_NOT_STICKY;
    }
    
    @Override public void onStart(Intent intent, int startId) {
        logd("onStart");
        if(firstCreate()) {
            mFsm.start();
        } else {
            mFsm.register();
        }
    }

    @Override public IBinder onBind(Intent intent) {
        logd("onBind");
        return null;
    }

    /**
     * Creates the machine lazily and reports whether this call created it.
     */
    boolean firstCreate()
    {
        boolean first = false;
        if(mFsm == null) {
            first = true;
            mFsm = new OnlineFsm(this);
        }
        return first;
    }
}
