/*
 * Bound, in-process service that owns the VoipFsm and the current profile. onCreate restores the
 * saved profile, and the first start() creates the VoipFsm lazily. Every other call forwards to
 * the VoipFsm, doing nothing or returning false until that first start. Clients reach the instance
 * through LocalBinder, and onDestroy destroys the VoipFsm.
 */
package net.ot24.voip;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class VoipService extends Service {
    static final String TAG = "VoipService";


    static void logd(String msg) {
        VoipLog.d(TAG, msg);
    }

    VoipProfile mProfile = null;
    VoipFsm mFsm = null;

    final IBinder mBinder = new LocalBinder();


    public void readProfile() {
        mProfile = new VoipProfile();
        mProfile.restore(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logd("oncreate");
        readProfile();
    }

    @Override
    public void onDestroy() {
        logd("ondestroy");
        if (mFsm != null) {
            mFsm.destroy();
            mFsm = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_STICKY asks the system to recreate the service after it is killed; onStart is
        // called so both start paths log in one place.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        logd("onStart");
    }

    @Override
    public IBinder onBind(Intent intent) {
        logd("onBind");
        return mBinder;
    }


    /**
     * Saves a changed profile and (re)starts the VoipFsm with it; otherwise
     * only registers again.
     *
     * @param p
     *            the new profile, or null to keep the stored one
     */
    public void start(VoipProfile p) throws Exception {
        logd("start");
        boolean diff = false;

        // A profile is replaced and saved only when isDiff reports a change; if save throws, the
        // exception propagates and VoipFsm is neither started nor registered.
        if (p != null && mProfile.isDiff(p)) {
            mProfile = p;
            mProfile.save(this);
            diff = true;
        }

        if (null == mProfile) {
            logd("mProfile == null, not start VoipFsm");
            return;
        }

        // The first call always forces a full start, even with an unchanged or null profile,
        // because the newly created VoipFsm has not registered yet.
        if (firstCreate()) { // 首次创建VoIPFsm 没有注册
            diff = true;
        }

        // E.g. start(null) after a completed first start only registers again, while start(p) with
        // a changed pwd restarts VoipFsm with p.
        if (diff) {
            mFsm.start(mProfile);
        } else {
            mFsm.register();
        }
    }

    /**
     * Creates mFsm on first use as a side effect; the return value tells start() whether it was
     * just created.
     */
    boolean firstCreate() {
        boolean first = false;
        if (null == mFsm) {
            first = true;
            mFsm = new VoipFsm(this);
        }
        return first;
    }

    public void register() {
        logd("register");
        // Calls made before the first start() are dropped because mFsm is still null.
        if (mFsm != null) {
            mFsm.register();
        }
    }

    public boolean isRegistered() {
        logd("isRegistered");
        return mFsm == null ? false : mFsm.isRegistered();
    }

    public void unregister() {
        logd("unregister");
        if (mFsm != null) {
            mFsm.unregister();
        }

    }

    public void answer() {
        logd("answer");
        if (mFsm != null) {
            mFsm.answer();
        }
    }

    public void deny() {
        logd("deny");
        if (mFsm != null) {
            mFsm.deny();
        }
    }

    public void hangup() {
        logd("hangup");
        if (mFsm != null) {
            mFsm.hangup();
        }
    }

    public boolean isBusy() {
        logd("isBusy");
        return mFsm == null ? false : mFsm.isBusy();
    }

    public boolean isInviting() {
        logd("isInviting");
        return mFsm == null ? false : mFsm.isInviting();
    }

    public boolean isCalling() {
        logd("isCalling");
        return mFsm == null ? false : mFsm.isCalling();
    }

    public boolean isRinging() {
        logd("isRinging");
        return mFsm == null ? false : mFsm.isRinging();
    }

    public void sendDTMF(String c) {
        logd("sendDTMF:" + c);
        if (mFsm != null) {
            mFsm.sendDTMF(c);
        }
    }

    public void setEchoMode(int mode) {
        logd("setEchoMode:" + mode);
        if (mFsm != null) {
            mFsm.setEchoMode(mode);
        }
    }

    public void invite(InviteReq to) {
        logd("invite:" + to.num);
        if (mFsm != null) {
            mFsm.invite(to);
        }
    }

    /**
     * Hands the service object itself to in-process clients; VoipManager casts the binder to this
     * type.
     */
    public class LocalBinder extends Binder {
        VoipService getService() {
            return VoipService.this;
        }
    }
}
