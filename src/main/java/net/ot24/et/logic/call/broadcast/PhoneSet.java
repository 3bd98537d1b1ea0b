/*
 * Registers and unregisters this app's PhoneSetReceiver as the audio service's media-button event
 * receiver, named by the app package and the receiver class. A lazily created singleton holds the
 * context, and both methods look up the AudioManager again on each call.
 */
package net.ot24.et.logic.call.broadcast;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

public class PhoneSet {
	private Context mCtx;
	private static PhoneSet mPhoneSet;
	/**
	 * Only the first caller's context is stored; the ctx argument is ignored on every later call.
	 */
	public static PhoneSet getInstance(Context ctx){
		if(mPhoneSet==null){
			mPhoneSet = new PhoneSet();
			mPhoneSet.mCtx = ctx;
		}
		return mPhoneSet;
	}
	@TargetApi(8)
	public void registe(){
		AudioManager mAudioManager = (AudioManager) mCtx.getSystemService(Context.AUDIO_SERVICE);
		ComponentName cpName = new ComponentName(mCtx.getPackageName(), PhoneSetReceiver.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(cpName);
	}
	@TargetApi(8)
	public void unRegiste(){
		AudioManager mAudioManager = (AudioManager) mCtx.getSystemService(Context.AUDIO_SERVICE);
		ComponentName cpName = new ComponentName(mCtx.getPackageName(), PhoneSetReceiver.class.getName());
        mAudioManager.unregisterMediaButtonEventReceiver(cpName);
	}
}
