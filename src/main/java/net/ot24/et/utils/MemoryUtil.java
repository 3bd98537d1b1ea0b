package net.ot24.et.utils;

import android.os.Environment;
import android.os.StatFs;

public class MemoryUtil {
	static final long LOW_BYTES = 10L * 1024 * 1024;

	/** True when free internal storage is at least 10 MB; under that, Et shows its memory-low dialog. */
	public static boolean isEnoughSize() {
		StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
		return fs.getAvailableBytes() >= LOW_BYTES;
	}
}
