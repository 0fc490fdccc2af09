/*
 * Converts text to lowercase toneless pinyin, one character at a time, for alphabetical sorting
 * and search.
 */
package com.cn.minelin.jd.view.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(小写, 不带声调), 用于按首字母排序和检索
 */
public class ToPinYin {

	public static String getPinYin(String src) throws BadHanyuPinyinOutputFormatCombination {
		// Null input gives an empty string rather than an exception.
		if (src == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// Characters with more than one reading use the first; characters with no pinyin, such
			// as Latin letters or digits, are kept lowercased. Example: "Li 3" becomes "li 3".
			if (py != null && py.length > 0) {
				sb.append(py[0]);
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
