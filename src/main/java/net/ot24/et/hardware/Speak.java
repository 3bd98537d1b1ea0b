/*
 * Reads and switches whether call audio goes to the loudspeaker through AudioManager, branching on
 * API level, brand and device. On API 3 and 4 the loudspeaker is expressed by audio mode alone,
 * with MODE_NORMAL meaning speaker. On Samsung with API 5 to 7, mode and setSpeakerphoneOn are
 * changed together. Elsewhere setSpeakerphoneOn is used, plus a forced mode on a listed set of
 * devices. getModeStr names mode constants for the logs.
 */
package net.ot24.et.hardware;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import net.ot24.et.log.LogDebug;
import net.ot24.et.utils.D;

/**
 * 
 *外放抽出去的接口打.
 */
public class Speak {
	/**
	 * Follows the same API and brand branches as setSpeak, so the answer matches how that branch
	 * expresses the speaker state.
	 */
	public static boolean isOutSpeaker(Context mContext){
		
		boolean outSpeaker=false;
		AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		
		int mode = am.getMode();
	       int phoneState = am.getRingerMode();
	        LogDebug.log(LogDebug.LogType.Call,"(0 静音 不震动 1 静音 震动 2 响铃 震动) 手机铃声状态 --> "+phoneState);
		int apiVersion = android.os.Build.VERSION.SDK_INT;
		if(3 == apiVersion || 4 == apiVersion)
		{
			if (mode==AudioManager.MODE_NORMAL){
				outSpeaker = true;
			}
			else{
				outSpeaker = false;
			}
		}
		else if((Build.BRAND.equals("Samsung") || Build.BRAND.equals("samsung")) && (5 == apiVersion || 6 == apiVersion || 7 == apiVersion))
		{
			if (mode == AudioManager.MODE_NORMAL){
				outSpeaker = true;
			}
			else {
				outSpeaker = false;
			}
		}
		else
		{
			if (am.isSpeakerphoneOn()) {
				outSpeaker = true;
			}
			else {
				outSpeaker = false;
			}
		}
		 
		return outSpeaker;
		
	}

	public static int setSpeak(Context context,boolean loudspeakerOn){
		
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int mode = am.getMode();
		int apiVersion = android.os.Build.VERSION.SDK_INT;
		// The mode is set only when it differs from the current one, which avoids redundant
		// setMode calls.
		if (3 == apiVersion || 4 == apiVersion) {
            if (loudspeakerOn) {
                if (mode != AudioManager.MODE_NORMAL) {
                    am.setMode(AudioManager.MODE_NORMAL);
                }
            }else {
                if (mode != AudioManager.MODE_IN_CALL) {
                	am.setMode(AudioManager.MODE_IN_CALL);
                }
            }
        }else {
            D.i(Build.MODEL);
            if (Build.BRAND.equalsIgnoreCase("Samsung") && (5 == apiVersion || 6 == apiVersion || 7 == apiVersion)) {
                D.i("Speak1");
                // Turning on sets the speakerphone before the mode, while turning off sets the
                // mode before the speakerphone, so the two steps run in reverse order.
                if (loudspeakerOn) {
                    am.setSpeakerphoneOn(loudspeakerOn);
                    if (mode != AudioManager.MODE_NORMAL) {
                        am.setMode(AudioManager.MODE_NORMAL);
                    }
                }else {
                    if(mode != AudioManager.MODE_IN_CALL){
                        am.setMode(AudioManager.MODE_IN_CALL);
                    }
                    am.setSpeakerphoneOn(loudspeakerOn);
                }

            }
            else {
                D.i(Build.DEVICE);
                LogDebug.log(LogDebug.LogType.Call,"Speak调用:\nBuild.DEVICE:"+Build.DEVICE+"\nmode:"+mode);
                // On these two devices, neither the speakerphone nor the mode is touched.
                if (!Build.DEVICE.equals("hwp6-t00") && !Build.DEVICE.equals("SM-T210")) {
                    am.setSpeakerphoneOn(loudspeakerOn);
                    // These listed devices also need an explicit mode: MODE_NORMAL when the
                    // speaker is on, and MODE_IN_COMMUNICATION when it is off.
                    if (Build.DEVICE.equalsIgnoreCase("mione_plus")
                            || Build.DEVICE.equalsIgnoreCase("lc1810_8720")
                            ||Build.MODEL.equalsIgnoreCase("M353")
                            ||Build.MODEL.equalsIgnoreCase("HUAWEI G610-C00")
                            ) {
                        D.i("loudspeakerOn,mode",loudspeakerOn,mode);
                        if (loudspeakerOn) {
                            am.setMode(AudioManager.MODE_NORMAL);
                        }else{
                            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        }
                    }
                }
            }
		}

        // The mode is re-read so the log shows the state after all changes.
        mode = am.getMode();
		LogDebug.log(LogDebug.LogType.Call,"Mode:"+getModeStr(mode)+"外放："+am.isSpeakerphoneOn());
		// Always returns 0, whichever branch ran.
		return 0;
		}
	public static String getModeStr(int mode){
		// Any mode not matched below keeps its decimal number as the string.
		String modeStr = mode+"";
		if(mode==AudioManager.MODE_NORMAL){
			modeStr = "MODE_NORMAL";
		}else if(mode==AudioManager.MODE_RINGTONE){
			modeStr = "MODE_RINGTONE";
		}else if(mode==AudioManager.MODE_IN_CALL){
			modeStr = "MODE_IN_CALL";
		}else if(mode==AudioManager.MODE_IN_COMMUNICATION){
			modeStr = "MODE_IN_COMMUNICATION";
		}
		
		return modeStr;
	}
}
