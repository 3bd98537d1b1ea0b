package net.ot24.et.contact.img;

import android.net.Uri;

/**
 * 对Uri的各种判断和操作
 * 
 **/
public class UriUtils {

	private UriUtils() {

	}

	/**
	 * 判断两个Uri在语义上是否相等, 由于在某些情况下可以为空.
	 * 
	 * @param uri1
	 *            第一个Uri
	 * @param uri2
	 *            第二个Uri
	 * @return 如果两个Uri都为空, 或都不为空且uri1.equals(uri2)则为true, 否则为false
	 */
	public static boolean areEqual(Uri uri1, Uri uri2) {
		// Two nulls count as equal, and exactly one null is never equal. This means equals is only
		// called when uri1 is non-null.
		return (uri1 == null && uri2 == null ? true : (uri1 != null && uri2 != null ? uri1
				.equals(uri2) : false));
	}

	/**
	 * 从Uri的字符串中解析出Uri
	 * 
	 * @param uriString
	 *            Uri的字符串
	 * @return 如果传入是null则返回null, 否则返回解析出的Uri
	 * @see Uri#parse(String)
	 */
	public static Uri parseUriOrNull(String uriString) {
		// An empty string is still parsed rather than turned into null.
		return uriString == null ? null : Uri.parse(uriString);
	}

	/**
	 * 把Uri转换成字符串, 如果输入为null则返回null.
	 * 
	 * @param uri
	 *            Uri
	 */
	public static String uriToString(Uri uri) {
		return uri == null ? null : uri.toString();
	}

}
