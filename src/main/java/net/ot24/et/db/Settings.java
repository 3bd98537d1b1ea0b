/*
 * Static wrapper around one private SharedPreferences file, ipcall_main_prefer. init has to be
 * called before any get or put, because every accessor dereferences the static prefer field. Each
 * accessor first requires a non-empty key through Contract.require. Writes use commit(), which
 * saves synchronously on the calling thread. The strictModeBegin and strictModeEnd calls bracket
 * each access but currently leave the thread policy unchanged.
 */
package net.ot24.et.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import net.ot24.util.Contract;
import net.ot24.util.Strings;

@TargetApi(9)
public final class Settings {

	/**
	 * Stays null until init runs, and is shared by every accessor.
	 */
	static SharedPreferences prefer = null;

	Settings() {
	}

	public static void init(Context ctx) {
		// Only the first call opens the preferences. Later calls keep the first file and ignore
		// their context.
		if (prefer == null) {
			prefer = ctx.getSharedPreferences("ipcall_main_prefer", Context.MODE_PRIVATE);
		}

	}

	/**
	 * Does nothing with old. It is paired with strictModeBegin so each accessor restores whatever
	 * policy begin changed.
	 */
	private static void strictModeEnd(StrictMode.ThreadPolicy old) {
	}

	// 当前不调整StrictMode策略
	private static StrictMode.ThreadPolicy strictModeBegin() {
		return null;
	}

	public static String getString(String key, String defValue) {
		Contract.require(Strings.notEmpty(key), "key is nullOrEmpty");
		StrictMode.ThreadPolicy old = strictModeBegin();
		String re = prefer.getString(key, defValue);
		strictModeEnd(old);
		return re;
	}

	public static int getInt(String key, int defValue) {
		Contract.require(Strings.notEmpty(key), "key is nullOrEmpty");
		StrictMode.ThreadPolicy old = strictModeBegin();
		int re = prefer.getInt(key, defValue);
		strictModeEnd(old);
		return re;
	}

	public static boolean getBoolean(String key, boolean defValue) {
		Contract.require(Strings.notEmpty(key), "key is nullOrEmpty");
		StrictMode.ThreadPolicy old = strictModeBegin();
		boolean re = prefer.getBoolean(key, defValue);
		strictModeEnd(old);
		return re;
	}

	public static long getLong(String key, long defValue) {
		Contract.require(Strings.notEmpty(key), "key is nullOrEmpty");
		StrictMode.ThreadPolicy old = strictModeBegin();
		long re = prefer.getLong(key, defValue);
		strictModeEnd(old);
		return re;
	}

	public static void putString(String key, String value) {
		Contract.require(Strings.notEmpty(key), "key is nullOrEmpty");
		// Unlike the other setters, putString also rejects a null value, so a string key cannot be
		// cleared by storing null.
		Contract.require(value != null, "value == null");
		StrictMode.ThreadPolicy old = strictModeBegin();
		// commit() returns only after the write finishes, so a get right afterwards sees the new
		// value.
		prefer.edit().putString(key, value).commit();
		strictModeEnd(old);
	}

	public static void putInt(String key, int value) {
		Contract.require(Strings.notEmpty(key), "key is nullOrEmpty");
		StrictMode.ThreadPolicy old = strictModeBegin();
		prefer.edit().putInt(key, value).commit();
		strictModeEnd(old);
	}

	public static void putBoolean(String key, boolean value) {
		Contract.require(Strings.notEmpty(key), "key is nullOrEmpty");
		StrictMode.ThreadPolicy old = strictModeBegin();
		prefer.edit().putBoolean(key, value).commit();
		strictModeEnd(old);
	}

	public static void putLong(String key, long value) {
		Contract.require(Strings.notEmpty(key), "key is nullOrEmpty");
		StrictMode.ThreadPolicy old = strictModeBegin();
		prefer.edit().putLong(key, value).commit();
		strictModeEnd(old);
	}

}
