package net.ot24.et.utils;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/** Hanzi become lower-case toneless pinyin (first reading); other characters stay. */
public class PinyinUtil {
	public static String toPinyin(Context c, String chineseName) {
		if (chineseName == null) {
			return "";
		}
		HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
		f.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		f.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char ch : chineseName.toCharArray()) {
			String[] p = null;
			try {
				p = PinyinHelper.toHanyuPinyinStringArray(ch, f);
			} catch (Exception e) {
				D.e("toPinyin " + e);
			}
			if (p != null && p.length > 0) {
				sb.append(p[0]);
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}
}
