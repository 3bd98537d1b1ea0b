package net.ot24.et.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

import net.ot24.et.EtBuildConfig;

/**
 * Debug log and toasts.
 */
public class D {
	static final String TAG = "ET";

	/** Written only when EtBuildConfig.DEBUG_LOG is on: callers log requests that hold the password. */
	public static void i(Object... msgs) {
		if (!EtBuildConfig.DEBUG_LOG) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (Object o : msgs) {
			sb.append(o).append(' ');
		}
		Log.i(TAG, sb.toString().trim());
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void t(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
	}

	public static void tl(Context c, String msg) {
		Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
	}

	public static void tl(Context c, int resId) {
		tl(c, c.getString(resId));
	}

	/** Shown only when the app is debuggable. */
	public static void td(Context c, String msg) {
		if ((c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			t(c, msg);
		}
	}

	/** Class.method(line) of the frame depth levels up: 1 = the method calling m. */
	public static String m(int depth) {
		StackTraceElement[] st = Thread.currentThread().getStackTrace();
		int i = 0;
		while (i < st.length - 1 && !(D.class.getName().equals(st[i].getClassName()) && "m".equals(st[i].getMethodName()))) {
			i++;
		}
		i = Math.min(st.length - 1, i + depth);
		StackTraceElement e = st[i];
		return e.getClassName() + "." + e.getMethodName() + "(" + e.getLineNumber() + ") ";
	}

	public static String getStackTraceElements(StackTraceElement[] st) {
		StringBuilder sb = new StringBuilder();
		if (st != null) {
			for (StackTraceElement e : st) {
				sb.append("\tat ").append(e).append('\n');
			}
		}
		return sb.toString();
	}
}
