package net.ot24.et.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class SmallUtilsTest {
	@Test
	public void md5KnownDigests() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMD5(new byte[0]));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5("abc".getBytes()));
	}

	@Test
	public void pinyinOfNames() {
		assertEquals("zhang san", PinyinUtil.toPinyin(null, "张三"));
		assertEquals("li a1", PinyinUtil.toPinyin(null, "李 a1"));
		assertEquals("", PinyinUtil.toPinyin(null, "Tom"));
	}

	@Test
	public void checkPhone() {
		assertTrue(VerifyUtils.checkPhone("13800138000"));
		assertFalse(VerifyUtils.checkPhone("1380013800"));
		assertFalse(VerifyUtils.checkPhone("138001380001"));
		assertFalse(VerifyUtils.checkPhone("23800138000"));
		assertFalse(VerifyUtils.checkPhone("1380013800a"));
		assertFalse(VerifyUtils.checkPhone(""));
	}

	@Test
	public void dateFormats() throws Exception {
		Date d = DateUtil.StrToDate("yyyy-MM-dd HH:mm:ss", "2015-03-09 07:05:04");
		assertEquals("2015-03-09 07:05:04", DateUtil.DateToStr("yyyy-MM-dd HH:mm:ss", d));
		assertEquals("20150309", DateUtil.DateToStr("yyyyMMdd", d));
		Date b = DateUtil.StrToBeginDate("yyyy-MM-dd HH:mm:ss", "2015-03-09 07:05:04");
		assertEquals("2015-03-09 00:00:00.000", DateUtil.DateToStr("yyyy-MM-dd HH:mm:ss.SSS", b));
		assertNull(DateUtil.StrToBeginDate("yyyy-MM-dd", "bad"));
	}

	@Test(expected = java.text.ParseException.class)
	public void strToDateRejectsBadText() throws Exception {
		DateUtil.StrToDate("yyyy-MM-dd", "not a date");
	}

	@Test
	public void relativityDateOffsetsFromNow() {
		Calendar want = Calendar.getInstance();
		want.add(Calendar.DAY_OF_MONTH, -3);
		want.add(Calendar.MINUTE, -10);
		long got = DateUtil.getRelativityDate(0, 0, -3, 0, -10, 0).getTime();
		assertTrue(Math.abs(got - want.getTimeInMillis()) < 2000);
	}

	@Test
	public void timeCalibrationUsesServerOffset() {
		TimeCalibration t = new TimeCalibration();
		t.setServiceTime(DateUtil.DateToStr("yyyy-MM-dd HH:mm:ss", DateUtil.getRelativityDate(0, 0, 0, 1, 0, 0)));
		long diff = t.getNowTime().getTime() - System.currentTimeMillis();
		assertTrue(Math.abs(diff - 3600000) < 2000);
		t.setServiceTime("garbage");
		assertTrue(Math.abs(t.getNowTime().getTime() - System.currentTimeMillis() - 3600000) < 2000);
	}
}
