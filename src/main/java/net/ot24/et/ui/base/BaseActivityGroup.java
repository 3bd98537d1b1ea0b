/*
 * Counterpart of BaseActivity for ActivityGroup hosts: it reports lifecycle steps to Et.UiMar,
 * logs resume and pause via Et.Log.otherLog, redirects every launch through AopClass and serves
 * resources from EtResources. Unlike BaseActivity it writes no LogAction entry on resume or stop,
 * keeps no destroyed flag and has no keyboard helper.
 */
package net.ot24.et.ui.base;

import android.annotation.TargetApi;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import net.ot24.et.Et;
import net.ot24.et.etinterface.EtLog;
import net.ot24.et.utils.TongJiSpendTime;

public class BaseActivityGroup extends ActivityGroup {
	private static final boolean DEBUG_CYCLE_SHOW = false;
	private static final boolean DEBUG_CYCLE_TIME = false;
	public BaseActivityGroup mContext = this;
	public Handler mHandler = new Handler();
	private TongJiSpendTime pTongJiSpendTime;
	@TargetApi(5)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Et.UiMar.onCreate(this);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();
        Et.Log.otherLog(mContext, EtLog.OtherLogAction.onResume);
		Et.UiMar.onResume(this);
	}
	@Override
	protected void onPostResume() {
		super.onPostResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@TargetApi(5)
	@Override
	protected void onPause() {
		super.onPause();
        Et.Log.otherLog(mContext, EtLog.OtherLogAction.onPause);
		Et.UiMar.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void startActivity(Intent intent) {
		// Launches made through the group itself are redirected the same way as in BaseActivity;
		// an Intent with no explicit component passes unchanged.
		super.startActivity(AopClass.getInstance().aopIntent(intent));
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(AopClass.getInstance().aopIntent(intent), requestCode);
	}
	@TargetApi(16)
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(AopClass.getInstance().aopIntent(intent), requestCode,options);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Et.UiMar.onDestroy(this);
		// Pending work on mHandler is dropped once the group is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
	@Override
	public Resources getResources() {
		// Resource lookups made through the group go to the EtResources singleton.
		return EtResources.getInstance();
	}
}
