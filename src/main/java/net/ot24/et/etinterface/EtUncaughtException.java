package net.ot24.et.etinterface;

import android.content.Context;

/**
 * Default handler for uncaught exceptions. handleException returning true ends the process
 * quietly; false hands the exception on to the handler that was set before init.
 */
public abstract class EtUncaughtException implements Thread.UncaughtExceptionHandler {
	private Context mContext;
	private Thread.UncaughtExceptionHandler mSystemHandler;

	public void init(Context context) {
		mContext = context;
		mSystemHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(mContext, ex) && mSystemHandler != null) {
			mSystemHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	protected abstract boolean handleException(Context context, Throwable ex);
}
