package net.ot24.et.utils;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Hanzi become lower-case toneless pinyin (first reading), each syllable set apart by a space
 * ("张三" gives "zhang san"); other characters stay. A name without Hanzi gives "".
 */
public class PinyinUtil {
	public static String toPinyin(Context c, String chineseName) {
		if (chineseName == null) {
			return "";
		}
		HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
		f.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		f.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		boolean hanzi = false, last = false;
		for (char ch : chineseName.toCharArray()) {
			String[] p = null;
			try {
				p = PinyinHelper.toHanyuPinyinStringArray(ch, f);
			} catch (Exception e) {
				D.e("toPinyin " + e);
			}
			boolean h = p != null && p.length > 0;
			if (sb.length() > 0 && (h || last) && ch != ' ' && sb.charAt(sb.length() - 1) != ' ') {
				sb.append(' ');
			}
			sb.append(h ? p[0] : String.valueOf(ch));
			hanzi |= h;
			last = h;
		}
		return hanzi ? sb.toString() : "";
	}
}
