package net.ot24.util;

import java.io.Closeable;

public final class IOUtils {
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				Exceptions.ignore(e);
			}
		}
	}
}
