package net.ot24.et.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils {
	/** Opens the url (any scheme) in the app that takes it; tells the user when none does. */
	public static void open(Context c, String url) {
		try {
			c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			D.t(c, "没有可以打开此链接的应用");
		}
	}
}
