/*
 * Maps weather codes and dates to Android resources for display. getCodeImgId groups codes into
 * image ranges, and getCodeString looks up the text for a code. getWeek and getDayText turn a
 * yyyy-MM-dd start day plus a day offset into a weekday label or a short date text. All lookups
 * are static; an instance only keeps the Activity.
 */
package net.ot24.et.liminbao.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import net.ot24.et.liminbao.R;
import net.ot24.et.logic.task.WeatherTask;
import net.ot24.et.utils.DateUtil;

public class WeatherMar {
	Activity context;
	ListView mWeatherList;
	Dialog mDlgList;
	WeatherTask mWeatherTask;

	/**
	 * Index 0 holds 0, which is returned for codes that have no image.
	 */
	static int codeImgWhiteId[] = { 0,// code为0的图片
			R.drawable.weather_w_1,
			R.drawable.weather_w_2,
			R.drawable.weather_w_3,
			R.drawable.weather_w_4,
			R.drawable.weather_w_5
	};

	public enum CodeImgColor {
		white, black
	}

	/**
	 * Code码与Text文字。
	 * 
	 * 下标对应code
	 */
	static int codeSringId[] = { 0,
			R.string.weather_code1,
			R.string.weather_code2,
			R.string.weather_code3,
			R.string.weather_code4,
			R.string.weather_code5,
			R.string.weather_code6,
			R.string.weather_code7,
			R.string.weather_code8,
			R.string.weather_code9,
			R.string.weather_code10,
			R.string.weather_code11,
			R.string.weather_code12,
			R.string.weather_code13,
			R.string.weather_code14,
			R.string.weather_code15,
			R.string.weather_code16,
			R.string.weather_code17,
			R.string.weather_code18,
			R.string.weather_code19,
			R.string.weather_code20,
			R.string.weather_code21,
			R.string.weather_code22,
			R.string.weather_code23,
			R.string.weather_code24,
			R.string.weather_code25,
			R.string.weather_code26,
			R.string.weather_code27,
			R.string.weather_code28,
			R.string.weather_code29,
			R.string.weather_code30,
			R.string.weather_code31,
			R.string.weather_code32,
			R.string.weather_code33
	};

	/**
	 * getWeek indexes this table with DAY_OF_WEEK plus the offset, modulo 7. Saturday (7) lands on
	 * 0, Sunday (1) on 1 and Monday (2) on 2, which is why the order is rotated; weekType2Id
	 * follows the same order.
	 */
	static int weekType1Id[] = {
	R.string.weather_type1_week6,// 周几
			R.string.weather_type1_week7,
			R.string.weather_type1_week1,
			R.string.weather_type1_week2,
			R.string.weather_type1_week3,
			R.string.weather_type1_week4,
			R.string.weather_type1_week5, };

	static int weekType2Id[] = { R.string.weather_type2_week6,// 周几
			R.string.weather_type2_week7,
			R.string.weather_type2_week1,
			R.string.weather_type2_week2,
			R.string.weather_type2_week3,
			R.string.weather_type2_week4,
			R.string.weather_type2_week5, };

	public enum WeekType {
		type1, type2
	}

	public WeatherMar(Activity context) {
		this.context = context;
	}

	/**
	 * 获取Code对应的图片
	 * 
	 * @param color
	 *            图片的颜色
	 * @param code
	 *            要获取的code
	 */
	public static int getCodeImgId(CodeImgColor color, int code) {
		// Code 1 uses image 1, codes 2 to 3 use image 2, 4 to 11 image 3, 12 to 16 image 4 and 17
		// to 22 image 5. Code 0, negative codes and codes from 23 upward get 0.
		int id = 0;
		if (code == 1) {
			id = codeImgWhiteId[1];
		} else if (code == 2 || code == 3) {
			id = codeImgWhiteId[2];
		} else if (code > 3 && code < 12) {
			id = codeImgWhiteId[3];
		} else if (code > 11 && code < 17) {
			id = codeImgWhiteId[4];
		} else if (code > 16 && code < 23) {
			id = codeImgWhiteId[5];
		} else {
			id = codeImgWhiteId[0];
		}
		return id;
	}

	/**
	 * 获取Code对应的文字
	 */
	public static String getCodeString(Context context, int code) {
		// Code 0 gives an empty string, codes 1 to 33 index the table, and any other code throws
		// ArrayIndexOutOfBoundsException.
		return (code == 0) ? "" : context.getString(codeSringId[code]);
	}

	public static String getWeek(Context context, WeekType type,
			String startDay, int add) throws ParseException {
		// A start day that does not match the pattern throws ParseException to the caller.
		Date endDate = DateUtil.StrToBeginDate("yyyy-MM-dd", startDay);
		Calendar endDateCalendar = Calendar.getInstance();
		endDateCalendar.setTime(endDate);
		int week = endDateCalendar.get(Calendar.DAY_OF_WEEK);// 1-7
		// For example, a Friday (6) with add 2 gives 8 % 7 = 1, which is the Sunday entry. add
		// must keep the sum non-negative, or the index falls below 0.
		week = (week + add) % 7;
		int[] weekStrId = null;
		if (type == WeekType.type1) {
			weekStrId = weekType1Id;
		} else if (type == WeekType.type2) {
			weekStrId = weekType2Id;
		}

		return context.getString(weekStrId[week]);
	}

	public static String getDayText(Context mContext, String startDay, int add)
			throws ParseException {
		String daytext;
		// An offset of 0 returns the today text without parsing startDay.
		if (add == 0) {
			daytext = mContext.getString(R.string.weather_daytext_today);
		} else {
			Date endDate = DateUtil.StrToBeginDate("yyyy-MM-dd", startDay);
			Calendar endDateCalendar = Calendar.getInstance();
			endDateCalendar.setTime(endDate);
			// Calendar rolls an overflowing day into the next month, so day 30 plus 3 in a 30-day
			// month becomes day 3 of the following month, and the month field changes too.
			endDateCalendar.set(Calendar.DATE,
					endDateCalendar.get(Calendar.DATE) + add);
			int startDate = endDateCalendar.get(Calendar.DATE);
			int startMonth = endDateCalendar.get(Calendar.MONTH) + 1;
			// The format receives the month first and then the day of the month.
			daytext = mContext.getString(R.string.weather_daytext, startMonth,
					startDate);
		}

		return daytext;
	}
}
