package net.ot24.et.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {
	final Context mContext;

	public ResourceUtils(Context c) {
		mContext = c;
	}

	/** The whole raw file as UTF-8 text. */
	public String getStringFromRawResource(int rawResId) {
		try (InputStream in = mContext.getResources().openRawResource(rawResId)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
