package net.ot24.et.ui.utils;

import android.content.Context;
import android.content.Intent;

import net.ot24.et.utils.EtR;

public class ShortcutUtil {

	/**
	 * Asks the launcher for a home-screen shortcut that opens the app.
	 */
	public static void addShortcut(Context c) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, c.getString(EtR.getStringId("app_name")));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				c.getPackageManager().getLaunchIntentForPackage(c.getPackageName()));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(c, EtR.getDrawableId("ic_launcher")));
		c.sendBroadcast(shortcut);
	}
}
