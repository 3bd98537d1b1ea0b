package net.ot24.et.utils;

public class VerifyUtils {
	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean checkPhone(String s) {
		return s.matches("1\\d{10}");
	}
}
