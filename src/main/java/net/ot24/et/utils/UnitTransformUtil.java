package net.ot24.et.utils;

import android.content.Context;

public class UnitTransformUtil {
	public static int dip2px(Context c, float dp) {
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context c, float px) {
		return (int) (px / c.getResources().getDisplayMetrics().density + 0.5f);
	}
}
