package net.ot24.et.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Phone, SMS and mail links from web pages go to the system apps (true = handled).
 */
public class EtJump {
	public static boolean startActivity(Context c, String url) {
		String u = url.toLowerCase();
		if (!(u.startsWith("tel:") || u.startsWith("sms:") || u.startsWith("smsto:") || u.startsWith("mailto:"))) {
			return false;
		}
		c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}
}
