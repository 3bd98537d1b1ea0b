/*
 * Turns app-internal links that begin with "ejump", in any letter case, into screens or the phone
 * dialer, and starts them from the given Context. Each exact link opens a fixed activity. Most of
 * those links open the main activity with a "what" extra that names the page to show.
 */
package net.ot24.et.liminbao.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.ot24.et.Et;
import net.ot24.et.liminbao.ui.login.RegisterManuActivity;
import net.ot24.et.liminbao.ui.setting.account.PackageShopActivity;
import net.ot24.et.liminbao.ui.setting.other.ChargeAdvisoryActivity;
import net.ot24.util.Strings;

/**
 * Covers the toLowerCase call in jump, which uses no explicit Locale.
 */
@SuppressLint("DefaultLocale")
public class EJump {
	/**
	 * 解析地址
	 * 
	 * @return 解析成功
	 */
	public static boolean jump(String urlOfipfor, Context ctx) {
		// Any non-empty link whose lowercase form starts with "ejump" returns true, even one that
		// matches no branch below; only empty links and links with another prefix return false.
		boolean success = true;
		if (Strings.notEmpty(urlOfipfor) && urlOfipfor.toLowerCase().indexOf("ejump") == 0) {
			if ("EJump://activity.prefer".equalsIgnoreCase(urlOfipfor)) {
				Intent in = new Intent(ctx, ChargeAdvisoryActivity.class);
				ctx.startActivity(in);
			} else if ("EJump://activity.pay".equalsIgnoreCase(urlOfipfor)) {
				Intent in = new Intent(ctx, Et.Lazy.getMainActivityClass());
				in.putExtra("what", "activity.pay");
				ctx.startActivity(in);
			} else if ("EJump://activity.persional".equalsIgnoreCase(urlOfipfor)) {
				Intent in = new Intent(ctx, Et.Lazy.getMainActivityClass());
				in.putExtra("what", "activity.persional");
				ctx.startActivity(in);
			} else if ("EJump://activity.task".equalsIgnoreCase(urlOfipfor)) {
				Intent in = new Intent(ctx, Et.Lazy.getMainActivityClass());
				in.putExtra("what", "activity.task");
				ctx.startActivity(in);
			} else if ("EJump://activity.registed".equalsIgnoreCase(urlOfipfor)) {
				Intent in = new Intent(ctx, RegisterManuActivity.class);
				in.putExtra("what", "activity.task");
				ctx.startActivity(in);
			} else if ("EJump://activity.dial".equalsIgnoreCase(urlOfipfor)) {
				Intent in = new Intent(ctx, Et.Lazy.getMainActivityClass());
				in.putExtra("what", "dial");
				ctx.startActivity(in);
			} else if ("EJump://activity.shop".equalsIgnoreCase(urlOfipfor)) {
				Et.Log.onEvent(ctx, "sqt092");
				Intent in = new Intent(ctx, PackageShopActivity.class);
				in.putExtra("type", "billing");
				ctx.startActivity(in);
			} else if (urlOfipfor.startsWith("ejump://get/phone/")) {
				String phone = urlOfipfor.replace("ejump://get/phone/", "");
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone,
						null));
				ctx.startActivity(phoneIntent);

			} else if (urlOfipfor.startsWith("ejump://get/location/")) {

			}
		} else {
			success = false;
		}
		return success;
	}

}
