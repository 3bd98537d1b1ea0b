package net.ot24.et.utils;

public class IOUtils {
	/** CRLF and CR become LF. */
	public static String toUnixString(String s) {
		return s == null ? null : s.replace("\r\n", "\n").replace('\r', '\n');
	}
}
