/*
 * Plays looping hold music from the app's raw resource voip_hold on the voice-call stream, and
 * plays ringtones through a Ringer created on first use. On the device flagged by
 * sysVoiceProblemDevice, hold music is disabled and always reported as stopped.
 */
package net.ot24.voip;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import java.lang.reflect.Field;

import net.ot24.util.Ringer;

public class RingPlayer {
    Context mCtx;
	Ringer mRing;
    MediaPlayer mPlayer;
	boolean mIgnoreHold = false;

	boolean sysVoiceProblemDevice()
	{
		String model = Build.DEVICE;
		if("hwp6-t00".equals(model)){
			return true;
		}
		return false;
	}
    
    public RingPlayer(Context ctx) {
        mCtx = ctx;
		mIgnoreHold = sysVoiceProblemDevice();
    }
    
    public void playHoldMusic()//建立通话hold music
    {
		if(!mIgnoreHold){
			if(mPlayer == null) {
				 mPlayer = new MediaPlayer();
			}
			try {
				// Looks up the resource id by reflection on the app's generated R$raw class; the
				// field is static, so the argument to getInt is ignored. Any failure, including a
				// missing resource, is only logged.
				Class<?> res = Class.forName(mCtx.getPackageName() + ".R$raw");
				Field field = res.getField("voip_hold");
				int id = field.getInt(field);
				
				String path = "android.resource://" + mCtx.getPackageName() + "/" + id;
				mPlayer.setDataSource(mCtx, Uri.parse(path));
				mPlayer.setVolume(1, 1);
				mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				mPlayer.setLooping(true);
				mPlayer.prepare();
				mPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    public void stopHoldMusic()
    {
		if(!mIgnoreHold){
			if(mPlayer != null) {
				if(mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				// reset and release free the player, and clearing the field lets the next
				// playHoldMusic create a new one.
				mPlayer.reset();
				mPlayer.release();
				mPlayer = null;
			}
		}
    }
    
    public boolean isHoldMusicStoped() {
		if(mIgnoreHold){
		    return true;
		} else {
		    return mPlayer == null || !mPlayer.isPlaying();
		}
    }
    
    public int getCurrentPosition()//音乐播放到的位置
    {
        // Requires an existing player; after stopHoldMusic, or with hold music disabled, mPlayer
        // is null.
        return mPlayer.getCurrentPosition();
    }
    
    //play local sound resource -> 铃音 support
    public void playRingMusic()//音频播放播放功能
    {
        if(mRing == null) {
            mRing = new Ringer(mCtx);
        }
        mRing.ring();
    }
    
    public void stopRingMusic()
    {
        if(mRing != null && mRing.isRinging()) {
            mRing.stopRing();
        }
    }
}
