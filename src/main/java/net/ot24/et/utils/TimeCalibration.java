package net.ot24.et.utils;

import java.text.ParseException;
import java.util.Date;

/** Keeps the server-minus-device clock offset. */
public class TimeCalibration {
	static final TimeCalibration INSTANCE = new TimeCalibration();
	volatile long mOffset;

	public static TimeCalibration getInstance() {
		return INSTANCE;
	}

	/** serverTime as "yyyy-MM-dd HH:mm:ss"; an unreadable one keeps the old offset. */
	public void setServiceTime(String serverTime) {
		try {
			mOffset = DateUtil.StrToDate("yyyy-MM-dd HH:mm:ss", serverTime).getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			// keep the old offset
		}
	}

	public Date getNowTime() {
		return new Date(System.currentTimeMillis() + mOffset);
	}
}
