/*
 * Base class for the app's activities. It reports lifecycle steps to Et.UiMar and Et.Log, sends
 * every launch through AopClass so redirected classes are swapped in, and serves resources from
 * EtResources. onDestroy clears mHandler so work posted by a finished activity does not run, and
 * sets the flag that isDestoryed reports.
 */
package net.ot24.et.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import net.ot24.et.Et;
import net.ot24.et.etinterface.EtLog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.TongJiSpendTime;

@TargetApi(5)
public class BaseActivity extends Activity {
	private static final boolean DEBUG_CYCLE_SHOW = false;
	private static final boolean DEBUG_CYCLE_TIME = false;
	public BaseActivity mContext = this;
	public Handler mHandler = new Handler();
	private TongJiSpendTime pTongJiSpendTime;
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
        Et.Log.log(EtLog.LogAction.onResume, getClass().getSimpleName(),0);
		Et.UiMar.onResume(this);
	}
	@Override
	protected void onPostResume() {
		super.onPostResume();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onPause() {
		super.onPause();
        Et.Log.otherLog(mContext, EtLog.OtherLogAction.onPause);
		Et.UiMar.onPause(this);
	}
	@TargetApi(5)
	@Override
	protected void onStop() {
		super.onStop();
		// get(0) expects getRunningTasks(1) to return the front task. Only when its top activity
		// comes from another package is that package name logged as the stop.
		ActivityManager.RunningTaskInfo nowTaskinfo = ((ActivityManager) getSystemService(
				Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
		if(!getPackageName().equals(nowTaskinfo.topActivity.getPackageName())){
			D.i(nowTaskinfo.topActivity.getPackageName());
			Et.Log.log(EtLog.LogAction.onStop, nowTaskinfo.topActivity.getPackageName());
		}
	}
	/**
	 * Plain field behind isDestoryed; it turns true only in onDestroy and is never reset.
	 */
	boolean isDestoryed = false;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestoryed = true;
		
		Et.UiMar.onDestroy(this);
		// Removing all callbacks and messages keeps runnables posted on mHandler from touching the
		// destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
	}
	@TargetApi(5)
	@Override
	public void startActivity(Intent intent) {
		// All three launch overloads pass their Intent through aopIntent; an Intent with no
		// explicit component goes through unchanged.
		super.startActivity(AopClass.getInstance().aopIntent(intent));
	}
	@TargetApi(5)
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(AopClass.getInstance().aopIntent(intent), requestCode);
	}
	@TargetApi(16)
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(AopClass.getInstance().aopIntent(intent), requestCode, options);
	}
	public void hideSoftKeyboard() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The decor view's window token identifies this activity's window to the input method
		// manager.
		if(im!=null&&im.isActive()) { 
			im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 		
		} 		
	}
	
	
	public boolean isDestoryed(){
		return isDestoryed;
	}
	@Override
	public Resources getResources() {
		// Every resource lookup made through this activity goes to the EtResources singleton
		// instead of the system Resources.
		return EtResources.getInstance();
	}
}
