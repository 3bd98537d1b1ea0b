/*
 * Base screen for an in-progress call that binds to the call service and relays its state to
 * abstract hooks that subclasses implement. onCreate reads the current show mode straight from
 * EtVoip's service, binds to the service, and arms a three-second timeout that closes the screen
 * if no binder has arrived. Once connected, the binder is given serviceUiUpdateHandler; the
 * service posts messages to it, and each message becomes a call to one of the on...Update hooks.
 * The et... methods go the other way, forwarding user actions to the binder. Cleanup in
 * onMyDestroy keys off both mService and isServiceConnection and resets them, so it runs once
 * whether it is reached from onPause while finishing or from onDestroy.
 */
package net.ot24.et.logic.call.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;

import java.util.Date;
import java.util.LinkedHashMap;

import net.ot24.et.Et;
import net.ot24.et.hardware.Speak;
import net.ot24.et.log.LogDebug;
import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.ui.call.CallBaseActivity;
import net.ot24.et.ui.notification.NotificationUtil;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

public abstract class CallLogicActivity extends CallBaseActivity {
	AudioManager audio;
	CallBaseService.EtCallAB etCallAB;
	/**
	 * Binder of the bound call service. It is null before onServiceConnected, after a disconnect
	 * and after onMyDestroy, and each method below that uses it checks for null first.
	 */
	private CallBaseService.MyBinder mService;
	
	// 绑定服务3秒后仍未连接则关闭界面
	Runnable checkIfBindService = new Runnable() {
		@Override
		public void run() {
			// A null binder here means onServiceConnected never delivered a usable binder within
			// the delay set in onCreate.
			if (mService == null) {
				D.i("finish()");
				LogDebug.log(LogDebug.LogType.Call, "3秒未成功绑定服务：finish()");
				finish();
			}
		}
	};

	/**
	 * Set true as soon as bindService succeeds, not only on connection, so that onMyDestroy also
	 * unbinds a bind that is still pending; it tells onMyDestroy whether unbindService is still
	 * owed.
	 */
	private volatile boolean isServiceConnection = false;

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			isServiceConnection=false;
			// Detaching the handler and dropping queued messages stops stale updates from reaching
			// the subclass after the binder is gone.
			if (mService!=null) {
				mService.setUiHandler(null);
			}
			serviceUiUpdateHandler.removeCallbacksAndMessages(null);
			mService = null;
			D.i("onServiceDisconnected");
			LogDebug.log(LogDebug.LogType.Call,"界面与服务断开：onServiceDisconnected()");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			isServiceConnection = true;
			if (service == null) {
				finish();
			} else {
				mService = (CallBaseService.MyBinder) service;
				mService.setUiHandler(serviceUiUpdateHandler);
				LogDebug.log(LogDebug.LogType.Call,"界面与服务成功连接：onServiceConnected()");
				// A null map of calling parties means there is no call to show, so the screen
				// closes instead of rendering.
				if (mService.getCallingPhones() == null) {
					D.i("finish()");
					LogDebug.log(LogDebug.LogType.Call,"没有呼叫方：mService.getCallingPhones()==null,finish()");
					finish();
				} else {
					// Pushes the current state at once rather than waiting for the first message:
					// show mode, then parties, then status, rate and package name.
					onShowModeUpdate(mService.getEtCallAB(), mService.getEtCallScreen(), mService.getEtCallModule());
					onPeopleUpdate(mService.getCallingPhones());
					onUiInfoUpdate(mService.getStatus(),mService.getRate(),mService.getPackageName());
					Log.i("see", "mService.getStatus()  shi2 "+mService.getStatus());
					mService.requestNetQuality();
				}
			}
		}
	};

	/**
	 * Empty hook that subclasses may override; the handler forwards the SurfaceView carried in
	 * msg.obj, and the same applies to the remote view below.
	 */
	public void onLocalSurfaceViewUpdate(SurfaceView localSurfaceView) {
		
	}

	public void onRemoteSurfaceViewUpdate(SurfaceView remoteSurfaceView) {
		
	}

	private Handler serviceUiUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what must be an ordinal of UiHandlerWhat; any other value throws
			// ArrayIndexOutOfBoundsException here.
			CallBaseService.UiHandlerWhat ui = CallBaseService.UiHandlerWhat
					.values()[msg.what];
			switch (ui) {
			case updatePeople:
				// The update cases re-read state from the binder rather than from the message, and
				// they are skipped once mService is null.
				if (mService != null)
					onPeopleUpdate(mService.getCallingPhones());
				break;
			case updateUi:
				if (mService != null)
					onUiInfoUpdate(mService.getStatus(),
							mService.getRate(),mService.getPackageName());
				break;
			case serviceStop:
				LogDebug.log(LogDebug.LogType.Call, "界面收到服务结束的Handler，finish（）");
				// serviceStop is handled even while unbound, because ending the screen does not
				// need the binder.
				onServiceStop();
				break;
			case updateShowMode:
				if (mService != null)
					onShowModeUpdate(mService.getEtCallAB(),
							mService.getEtCallScreen(), mService.getEtCallModule());
				break;
			case callFlow:
				if (mService != null) {
					// msg.obj must be a Double; a null obj would throw when it is unboxed.
					double nowFlow=(Double)msg.obj;
					onNetFlowChange(nowFlow);
				} 
				break;
			case localSurfaceViewUpdate:
				onLocalSurfaceViewUpdate((SurfaceView)msg.obj);
				break;
			case remoteSurfaceViewUpdate:
				onRemoteSurfaceViewUpdate((SurfaceView)msg.obj);
				break;
			case updateNetQuality:
				if (mService != null) {
					CallBaseService.EtCallNetQuality nowFlow=(CallBaseService.EtCallNetQuality)msg.obj;
					onNetQualityChange(nowFlow);
				} 
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Hooks for subclasses. They are first called from onServiceConnected (onShowModeUpdate also
	 * from onCreate) and then again on each matching handler message.
	 */
	public abstract void onUiInfoUpdate(CallBaseService.EtCallStatus status,
			String rate,String packageName);

	public abstract void onPeopleUpdate(
			LinkedHashMap<String, CallingPeople> peoples);

	public abstract void onShowModeUpdate(CallBaseService.EtCallAB etCallAB,
			CallBaseService.EtCallScreen etCallScreen, CallBaseService.EtCallModule etCallModule);
	public abstract void onNetFlowChange(double netFlow);
	public abstract void onNetQualityChange(CallBaseService.EtCallNetQuality netQuality);
	/**
	 * Returns the value captured in onCreate. Later updateShowMode messages pass a fresh value to
	 * onShowModeUpdate but do not change this field.
	 */
	public CallBaseService.EtCallAB etGetAB() {
		return etCallAB;
	}

	/**
	 * Without a binder the action cannot reach the call, so the screen closes.
	 */
	public void etAnswer() {
		if (mService != null)
			mService.answer();
		else {
			D.i("finish()");
			LogDebug.log(LogDebug.LogType.Call,"（不该出现）mService==null后调用etAnswer");
			finish();
		}
	}
	public void etAnswerAudioOnly(){
		if (mService != null)
			mService.answerAudioOnly();
		else {
			D.i("finish()");
			LogDebug.log(LogDebug.LogType.Call,"（不该出现）mService==null后调用etAnswerAudioOnly");
			finish();
		}
	}
	/**
	 * The screen closes in both branches; when a binder exists, the service is asked to hang up
	 * first.
	 */
	public void etHangup() {
		if (mService != null){
			mService.hangUp();
			finish();
		}	
		else {
			
			LogDebug.log(LogDebug.LogType.Call,"（不该出现）mService==null后调用etHangup");
			finish();
		}
	}

	/**
	 * Returns false while unbound; isChange is passed to the binder unchanged.
	 */
	public boolean etOutSpeaker(boolean isChange) {
		boolean re = false;
		if (mService != null)
			re = mService.getShowSpeaker(isChange);
		else
			LogDebug.log(LogDebug.LogType.Call,"（不该出现）mService==null后调用etOutSpeaker");
		return re;
	}

	/**
	 * Digits sent while unbound are dropped without a log entry.
	 */
	public void etDTMF(char c) {
		if (mService != null)
			mService.sendDTMF(c);
	}

	/**
	 * Falls back to the current time while unbound.
	 */
	public Date etGetTimingBeginTime() {
		Date date = new Date();
		if (mService != null)
			date = mService.getTimingBeginTime();
		else {
			LogDebug.log(LogDebug.LogType.Call,"（不该出现）mService==null后调用etGetTimingBeginTime");
		}
		return date;
	}

	/**
	 * Reports 0 seconds while unbound.
	 */
	public int etGetTimingSpendSecTime() {
		int re = 0;
		if (mService != null)
			re = mService.etGetTimingSpendTime();
		else {
			LogDebug.log(LogDebug.LogType.Call,"（不该出现）mService==null后调用etGetTimingBeginTime");
		}
		return re;
	}
	/**
	 * Returns -1 while unbound.
	 */
	public double etGetNetFlow() {
		double re = -1;
		if (mService != null)
			re = mService.getNetFlow();
		else{
			LogDebug.log(LogDebug.LogType.Call,"（不该出现）mService==null后调用etGetNetFlow");
		}
		return re;
	}
	/**
	 * Returns 0 while unbound, without logging.
	 */
	protected double etGetRate() {
		double re = 0;
		if (mService != null) {
			re =mService.getRateDouble();
		}
		return re;
	}
	
	public boolean etSwitchCamera(){
		boolean re=false;
		if (mService != null){
			re = mService.switchCamera();
		}
		else{
			LogDebug.log(LogDebug.LogType.Call,"（不该出现）mService==null后调用etSwitchCamera");
		}
		return re;
	}
	public void etChangeCallTo(CallBaseService.AV av){
		if (mService!=null) {
			mService.etChangeCallTo(av);
		} else {
			
			LogDebug.log(LogDebug.LogType.Call,"（不该出现）mService==null后调用etAskVideo");
			finish();
		}
	}
	/**
	 * While unbound, the screen closes and the method reports that video is not allowed.
	 */
	public boolean etIsAllowVideo(){
		boolean re;
		if (mService!=null) {
			re = mService.isCallModuleAllowVideo();
		} else {
			LogDebug.log(LogDebug.LogType.Call,"（不该出现）mService==null后调用etIsAllowVideo");
			finish();
			re=false;
		}
		return re;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			CallBaseService setvice = EtVoip.getCallService();
			// No running call service means there is no call; the long-running notification for
			// this package is cancelled before the screen closes.
			if (setvice == null){
				NotificationUtil.getInstance(Runtimes.getContext()).cancleLongTimeNotification(getPackageName());
				finish();
			}else{
				// Show mode is read directly from the service object before binding, so the
				// subclass can lay out the screen immediately.
				etCallAB = setvice.getEtCallAB();
				onShowModeUpdate(etCallAB,setvice.getEtCallScreen(),setvice.getEtCallModule());
				Intent serviceIntent = new Intent(mContext, Et.Lazy.getCallServiceClass());
				boolean binged = bindService(serviceIntent, serviceConnection,Context.BIND_IMPORTANT);
				if (!binged) {
					D.i("finish()");
					LogDebug.log(LogDebug.LogType.Call,"未成channel功绑定服务：finish()");
					finish();
				}else{
					isServiceConnection = true;
				}
				// The timeout is armed in both branches; onMyDestroy removes it again.
				mHandler.postDelayed(checkIfBindService, 3000);
				// Used by onKeyDown for the volume keys.
				audio = (AudioManager) getSystemService(AUDIO_SERVICE);
			}
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LogDebug.log(LogDebug.LogType.Call,"界面：onPause()");
		// A finishing screen cleans up here rather than waiting for onDestroy; when onDestroy runs
		// it again, it finds both fields cleared and does nothing.
		if (!isFinishing()) {
			// For a pstn call the screen is not kept in the background: the speaker is turned off
			// and the screen closes.
			if (mService != null
					&& mService.getPstnSip() == CallBaseService.EtCallPstnSip.pstn) {
				LogDebug.log(LogDebug.LogType.Call,"回拨呼叫，界面onPause(),判断为有回拨：finish()");
				Speak.setSpeak(mContext, false);
				finish();
			} else {
				if (mService != null
						&& mService.getStatus() != CallBaseService.EtCallStatus.sipA_A_AskSipToPstn
						&& mService.getStatus() != CallBaseService.EtCallStatus.sipA_A_AutoSipToPstn
						&& mService.getStatus() != CallBaseService.EtCallStatus.pstnA_A_AskPhone) {//正常状态移除
					showLongTimeNotification();
				}
			}
		} else {
			onMyDestroy();
		}
	}

	private void showLongTimeNotification() {
		NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent =PendingIntent.getActivity(getApplicationContext(),EtR.getStringId("app_name"), intent, 0);
		Notification n = new Notification(EtR.getDrawableId("ic_launcher"),Runtimes.getContext().getString(EtR.getStringId("call_view_none")), System.currentTimeMillis());
		n.setLatestEventInfo(getApplicationContext(), "", "", contentIntent);
		n.flags=Notification.FLAG_AUTO_CANCEL;
		// The id is the hash of a tag built from the package name, so notify and cancel address
		// the same entry.
		String tag = ("EtHideCall" + getPackageName());
		int nid = tag.hashCode();
		nm.notify(nid, n);
		nm.cancel(nid);
	}

	@Override
	protected void onDestroy() {
		onMyDestroy();
		LogDebug.log(LogDebug.LogType.Call,"界面：onDestroy()");
		super.onDestroy();
	}

	private void onMyDestroy() {
		LogDebug.log(LogDebug.LogType.Call,"界面：onMyDestroy()");
		// Guarded by both fields, so a second call does nothing. The timeout runnable is removed
		// so it cannot close the screen later.
		if (mService != null || isServiceConnection) {
			mService=null;
			mHandler.removeCallbacks(checkIfBindService);
			if (isServiceConnection) {
				unbindService(serviceConnection);
				isServiceConnection = false;
			}
		}
	}

	/**
	 * 功能:拦截音量键，同时调节通话音量与媒体音量
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Speak.isOutSpeaker(mContext);
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_VOLUME_UP:
	        	// Each volume key moves the call stream with on-screen UI and a sound, then moves
	        	// the music stream with only the vibrate flag. The key is consumed, so the system
	        	// does not apply its own volume change.
	        	audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	        	LogDebug.log(LogDebug.LogType.Call, "KEYCODE_VOLUME_UP:提高音量");
	        	audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_VIBRATE);
	            return true;
	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	        	audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	        	LogDebug.log(LogDebug.LogType.Call, "KEYCODE_VOLUME_DOWN:减小音量");
	        	audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_VIBRATE);
	            return true;
	        default:
	        	return super.onKeyDown(keyCode, event);
	    }
    }
	
	/**
	 * Default response when the service ends; subclasses may override it.
	 */
	protected void onServiceStop() {
		finish();
	}
	
}
