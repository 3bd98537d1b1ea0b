/*
 * Android started service that owns a lazily built PushFsm and steers it from start intents.
 * onCreate restores the persisted stop flag and the saved PushProfile. Each start command then
 * goes through handleStart, which picks a client, ping or stop path from the "start_from" extra. A
 * client start clears the stop flag and then either restarts the FSM (when there is a new profile
 * or no FSM yet, also arming PushSupervisor's alarm) or just reconnects it. Ping and system starts
 * act only while the stop flag is clear; a stop cancels the alarm, persists the flag and ends the
 * service, whose onDestroy tears the FSM down.
 */
package net.ot24.push;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class PushService extends Service {
	static final String TAG = "PushService";
	static final String PUSH_STOP_FLAG = "_push_stop_flag";
	static void logd(String msg){
		PushLog.d(TAG, msg);
	}
	
	boolean mStopFlag = false;
	PushProfile mProfile = null;
	PushFsm mFsm = null;
	
	void readStopFlag(){
		mStopFlag = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PUSH_STOP_FLAG, false);
	}
	
	boolean isStopFlagMark(){
		return mStopFlag;
	}
	
	/**
	 * Writes only on a change, so the field and the preference stay equal; commit writes
	 * synchronously, before stopSelf runs.
	 */
	void markStopFlag(){
		if(!mStopFlag){
			mStopFlag = true;
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor e = sp.edit();
	        e.putBoolean(PUSH_STOP_FLAG, mStopFlag);
	        e.commit();
		}
	}
	
	void clearStopFlag(){
		if(mStopFlag){
			mStopFlag = false;
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor e = sp.edit();
	        e.putBoolean(PUSH_STOP_FLAG, mStopFlag);
	        e.commit();
		}
	}
	
	void readProfile(){
		mProfile = new PushProfile();
		mProfile.restore(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		logd("onCreate");
		readStopFlag();
		readProfile();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logd("onStartCommand");
		onStart(intent, startId);
		// START_STICKY lets the system recreate the service with a null intent, which handleStart
		// treats as a system start.
		return START_STICKY;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		handleStart(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		logd("onDestroy");
		if(mFsm != null){
			mFsm.destroy();
			mFsm = null;
		}
		super.onDestroy();
	}
	
	void handleStart(Intent intent) {
		if (intent == null){// System start up...
			onSystemStart();
			return;
		}
		
		// start cmds: 1 = client, 2 = ping, 3 = stop
		final int from = intent.getIntExtra("start_from", 0);
		switch (from) {
		case 1:
			onClientStart(intent);
			break;
		case 2:
			onPingStart();
			break;
		case 3:
			onStopStart();
			break;
		default:
			onSystemStart();
			break;
		}
	}
	
	void onClientStart(Intent intent){
		logd("onClientStart");
		clearStopFlag();
		boolean restart = false;
		PushProfile p = null;
		if(intent.getExtras() != null)
			p = (PushProfile) intent.getExtras().getSerializable("profile");
		
		// New profile?
		if(p != null && !mProfile.equals(p)){
			mProfile = p;
			mProfile.save(this);
			restart = true;
		}
		
		// firstCreate
		if(firstCreate()){
			restart = true;
		}
		
		if(restart){
			mFsm.start(mProfile);
			PushSupervisor.start(this);
		}else{
			mFsm.reconnect();
		}
	}
	
	boolean firstCreate(){
		boolean first = false;
		if(mFsm == null){
			first = true;
			mFsm = new PushFsm(this);
		}
		return first;
	}
	
	void onPingStart(){
		logd("onPingStart");
		if(!isStopFlagMark()){
			if(firstCreate()){
				mFsm.start(mProfile);
			}else{
				mFsm.ping();
			}
		}
	}
	
	void onSystemStart(){
		logd("onSystemStart");
		onPingStart();
	}
	
	void onStopStart(){
		logd("onStopStart");
		PushSupervisor.stop(this);
		markStopFlag();
		stopSelf();
	}
}
