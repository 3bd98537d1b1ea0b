package net.ot24.et.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Lists {
	@SafeVarargs
	public static <T> List<T> of(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}
}
