// Stand-in for Umeng analytics' MobclickAgent (an outside analytics service): reports nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void setCatchUncaughtExceptions(boolean catchThem) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
