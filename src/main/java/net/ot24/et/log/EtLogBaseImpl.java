/*
 * Logs each action through D.i as the action name, the spend time and the text on separate lines;
 * one instance is created lazily and reused.
 */
package net.ot24.et.log;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import net.ot24.et.etinterface.EtLog;
import net.ot24.et.utils.D;

public class EtLogBaseImpl extends EtLog {

	private static EtLogBaseImpl etLogBaseImpl = null;

	private EtLogBaseImpl(Context context) {
		super(context);
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static EtLogBaseImpl getInstance(Context context) {
		if (etLogBaseImpl == null) {
			etLogBaseImpl = new EtLogBaseImpl(context);
		}
		return etLogBaseImpl;
	}


	@Override
	public void log(LogAction action, String log, long spendTime) {
		D.i(action.name() + "\nspendTime:" + spendTime + "\n" + log);
	}

	@Override
	public void launcherOpenApp(Activity activity,Bundle savedInstanceState){
	}

	@Override
	public void mainOnDestory() {
	}
}
