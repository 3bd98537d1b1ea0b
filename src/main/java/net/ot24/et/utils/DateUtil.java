package net.ot24.et.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	public static String DateToStr(String pattern, Date d) {
		return new SimpleDateFormat(pattern).format(d);
	}

	public static Date StrToDate(String pattern, String s) throws ParseException {
		return new SimpleDateFormat(pattern).parse(s);
	}

	/** Midnight at the start of the parsed day; null when s does not parse. */
	public static Date StrToBeginDate(String pattern, String s) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(StrToDate(pattern, s));
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			return c.getTime();
		} catch (ParseException e) {
			return null;
		}
	}

	/** Now plus the given offsets. */
	public static Date getRelativityDate(int years, int months, int days, int hours, int minutes, int seconds) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, years);
		c.add(Calendar.MONTH, months);
		c.add(Calendar.DAY_OF_MONTH, days);
		c.add(Calendar.HOUR_OF_DAY, hours);
		c.add(Calendar.MINUTE, minutes);
		c.add(Calendar.SECOND, seconds);
		return c.getTime();
	}
}
