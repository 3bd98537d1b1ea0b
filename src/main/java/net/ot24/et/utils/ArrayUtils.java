package net.ot24.et.utils;

public class ArrayUtils {
	public static boolean isEmpty(String[] a) {
		return a == null || a.length == 0;
	}
}
