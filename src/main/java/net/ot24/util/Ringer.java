package net.ot24.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

/** Incoming-call ringtone and vibration, as the ringer mode allows. */
public class Ringer {
	static final long[] PATTERN = { 0, 1000, 1000 };

	final Context mContext;
	Ringtone mRingtone;
	Vibrator mVibrator;
	volatile boolean mRinging;

	public Ringer(Context c) {
		mContext = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	public void ring() {
		if (mRinging) {
			return;
		}
		mRinging = true;
		int mode = ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
		if (mode != AudioManager.RINGER_MODE_SILENT) {
			mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			if (mVibrator != null) {
				mVibrator.vibrate(PATTERN, 1);
			}
		}
		if (mode == AudioManager.RINGER_MODE_NORMAL) {
			mRingtone = RingtoneManager.getRingtone(mContext,
					RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE));
			if (mRingtone != null) {
				mRingtone.setStreamType(AudioManager.STREAM_RING);
				mRingtone.play();
			}
		}
	}

	public boolean isRinging() {
		return mRinging;
	}

	public void stopRing() {
		mRinging = false;
		if (mRingtone != null) {
			mRingtone.stop();
			mRingtone = null;
		}
		if (mVibrator != null) {
			mVibrator.cancel();
			mVibrator = null;
		}
	}
}
