package net.ot24.et.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app package (0 when missing).
 */
public class EtR {
	static Context sContext;

	public static void init(Context c) {
		sContext = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	static int get(String name, String type) {
		Context c = sContext != null ? sContext : Runtimes.getContext();
		return c.getResources().getIdentifier(name, type, c.getPackageName());
	}

	public static int getStringId(String name) {
		return get(name, "string");
	}

	public static int getLayoutId(String name) {
		return get(name, "layout");
	}

	public static int getId(String name) {
		return get(name, "id");
	}

	public static int getDrawableId(String name) {
		return get(name, "drawable");
	}

	public static int getStyleId(String name) {
		return get(name, "style");
	}
}
