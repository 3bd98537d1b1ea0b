/*
 * Provides the EtLog hooks that MwallManager.init passes to Mwall.init. Every logging and event
 * callback is empty, so messages sent through it are dropped.
 */
package net.ot24.mwall;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import net.ot24.et.etinterface.EtLog;

public class WallLogImpl extends EtLog {

	private static WallLogImpl etLogBaseImpl;
 
	private WallLogImpl(Context con) {
		super(con);
	}
 
	/**
	 * The Context is used only on the first call, and later calls return the same instance
	 * whatever context they pass.
	 */
	public static EtLog getInstance(Context con) {
		if (etLogBaseImpl == null) {
			etLogBaseImpl = new WallLogImpl(con);
		}
		return etLogBaseImpl;
	}

	@Override
	public void err(LogAction logAction, Throwable ex) {
	}
 

	@Override
	public void log(LogAction logAction, String msg, long time) {
	}

	@Override
	public void mainOnDestory() {
	}

	@Override
	public void launcherOpenApp(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onEvent(Context context, String msg) {
	}

	@Override
	public void onEventBegin(Context context, String msg) {
	}

	@Override
	public void onEventEnd(Context context, String msg) {
	}

	public void sendDelayed() {
	}

	public void sendNow() {
	}

	 
}
