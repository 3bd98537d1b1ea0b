package net.ot24.et.utils;

public class ReflectionUtils {
	public static boolean isFieldExist(Class<?> cls, String fieldName) {
		try {
			cls.getField(fieldName);
			return true;
		} catch (NoSuchFieldException e) {
			return false;
		}
	}
}
