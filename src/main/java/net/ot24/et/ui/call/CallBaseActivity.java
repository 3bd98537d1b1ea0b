/*
 * Base screen for call activities. On creation it pauses music playback, holds a wake lock that
 * keeps the screen bright and lets the window show over the lock screen. It then starts a
 * proximity sensor whose callbacks blank or restore the window. The wake lock is acquired in
 * onCreate and onResume and released in onPause. Subclasses supply a ring-back player through
 * three empty hooks, which focus changes start and stop and onDestroy stops for good.
 */
package net.ot24.et.ui.call;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import net.ot24.et.hardware.MyProxSensor;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;

public abstract class CallBaseActivity extends BaseActivity {
	/* 手机距离传感器 */
	private MyProxSensor mProxSensor;
	PowerManager.WakeLock mProximityWakeLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pauseMusic();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mProximityWakeLock = pm.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE,
				"CallingActivity");
		// Not reference counted, so acquiring here and again in onResume still needs only the
		// single release in onPause.
		mProximityWakeLock.setReferenceCounted(false);
		mProximityWakeLock.acquire();

		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

		initSensor();
	}

	/**
	 * Empty hooks for subclasses. This class calls playOutRawPlayer on focus gain,
	 * stopOutRawPlayer(false) on focus loss and stopOutRawPlayer(true) in onDestroy, so realStop
	 * is true only at teardown.
	 */
	public void initOutRawPlayer(int dialling) {

	}

	public void playOutRawPlayer() {

	}

	public void stopOutRawPlayer(boolean realStop) {

	}

	@Override
	protected void onDestroy() {
		if (mProxSensor != null) {
			mProxSensor.stop();
		}
		stopOutRawPlayer(true);
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		D.i("hasFocus:" + hasFocus);
		if (hasFocus) {
			playOutRawPlayer();
		} else {
			stopOutRawPlayer(false);
		}
	}

	@Override
	protected void onResume() {
		mProximityWakeLock.acquire();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mProximityWakeLock.release();
	}

	/* Detail PAUSE COMMAND */
	void pauseMusic() {
		Intent freshIntent = new Intent();
		freshIntent.setAction("com.android.music.musicservicecommand.pause");
		freshIntent.putExtra("command", "pause");
		sendBroadcast(freshIntent);
	}

	private void initSensor() {
		// closeScreen blanks the window and openScreen restores it, both through
		// simulateProximitySensorNearby with the activity context.
		mProxSensor = new MyProxSensor(this, new MyProxSensor.Listener() {
			@Override
			public void openScreen() {
				simulateProximitySensorNearby(mContext, false);
			}

			@Override
			public void closeScreen() {
				simulateProximitySensorNearby(mContext, true);
			}
		});
		if (mProxSensor != null) {
			mProxSensor.start();
		}
	}

	@TargetApi(11)
	private void simulateProximitySensorNearby(final Activity paramActivity,boolean paramBoolean) {
		final ViewGroup localView = (ViewGroup) paramActivity.getWindow().getDecorView();

		if (paramBoolean) {
			setVisible(true);
			localView.getChildAt(0).setVisibility(View.INVISIBLE);
			// setSystemUiVisibility exists only from API 11, so older devices skip the navigation
			// bar change.
			if (Build.VERSION.SDK_INT >= 11) {
				localView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);// 隐藏navigation bar
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏statusbar
				}
			}, 50);
		} else {
			if (Build.VERSION.SDK_INT >= 11) {
				localView.setSystemUiVisibility(View.VISIBLE);// 恢复navigation bar
			}
			getWindow().setFlags(
					0,// 恢复statusbar
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					localView.setBackgroundColor(Color.argb(255, 0, 0, 0));
					localView.getChildAt(0).setVisibility(View.VISIBLE);
				}
			}, 10);
		}
	}
}
