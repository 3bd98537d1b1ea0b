/*
 * Builds an encoded user-info token from a phone number and a card number. getenuserinfo joins a
 * seconds.milliseconds timestamp, the phone, the card number and a double MD5 of
 * "phone|-|cardnum", with "|-|" between them. baencode then encodes the joined string with base64,
 * places one key character after each leading character and replaces "=", "+" and "/". md5 returns
 * 32 lowercase hex digits.
 */
package net.ot24.n2d.lib.ui.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BookaskEncode {
	/*
	 * 加密密钥
	 */
	private static String _skey = "YOUR_BOOKASK_KEY";
	/*
	 * 分隔符
	 */
	private static String _l = "|-|";

	public static String getenuserinfo(String phone, String cardnum) {
		String _userinfo = phone + _l + cardnum;
		long time = System.currentTimeMillis(); // 获得当前时间与1970-01-01
												// 00:00:00GMT 之间的毫秒数
		String _time = String.valueOf(time / 1000);
		_time = _time
				+ "."
				+ String.valueOf(time).substring(
						String.valueOf(time).length() - 3);
		String _str = String.valueOf(_time) + _l + _userinfo + _l
				+ md5(md5(_userinfo));
		return baencode(_str, _skey);
	}

	/**
	 * Example: base64 "QUJD" with key "xy" gives "QxUyJD". Only the first min(key length, base64
	 * length) characters each get one key character after them, and the rest of the string is
	 * unchanged.
	 */
	public static String baencode(String str, String k) {

		char[] temp = Base64.encodeToString(str.getBytes(), Base64.NO_WRAP)
				.toCharArray();
		String[] s_temp = new String[temp.length];
		for (int i = 0; i < temp.length; i++) {
			s_temp[i] = String.valueOf(temp[i]);
		}
		int _strCount = temp.length;
		String s = "";

		char[] keys = k.toCharArray();

		for (int i = 0; i < keys.length; i++) {
			if (i < _strCount) {
				s_temp[i] = s_temp[i] + String.valueOf(keys[i]);
			}
		}

		for (int i = 0; i < s_temp.length; i++) {
			s += s_temp[i];
		}
		if (s.contains("=")) {
			s = s.replaceAll("=", "O0O0O");
		}

		// replace is used here because "+" is a regex quantifier. The other two characters work as
		// literals in replaceAll.
		if (s.contains("+")) {
			s = s.replace("+", "o000o");
		}

		if (s.contains("/")) {
			s = s.replaceAll("/", "oo00o");
		}
		return s;

	}

	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Zero-pads bytes below 0x10, so byte 0x0a gives "0a" and the result always has two
			// digits per byte.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

}
