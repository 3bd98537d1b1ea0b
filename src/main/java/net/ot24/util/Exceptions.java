package net.ot24.util;

import android.util.Log;

/**
 * toRuntime throws the wrapped exception itself: its callers use it as a statement.
 */
public final class Exceptions {
	static final String TAG = "Exceptions";

	public static void ignore(Exception e) {
		Log.w(TAG, "ignored", e);
	}

	public static void print(Exception e) {
		Log.e(TAG, "error", e);
	}

	public static RuntimeException create(String msg) {
		return new RuntimeException(msg);
	}

	public static RuntimeException toRuntime(Exception e) {
		if (e instanceof RuntimeException) {
			throw (RuntimeException) e;
		}
		throw new RuntimeException(e);
	}

	public static RuntimeException toRuntime(String msg, Exception e) {
		throw new RuntimeException(msg, e);
	}
}
