/*
 * Turns a string into lowercase pinyin without tone marks, character by character, for indexing by
 * initial letter. Characters with no pinyin reading are copied unchanged, so mixed text keeps its
 * letters and digits in place.
 */
package com.dalritix.lichengbao.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于首字母索引
 */
public class FastIndexUtils {

	public static String convertWordGroup(String words) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : words.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				// A character with several readings yields several entries; only the first is
				// used, so such a character is always indexed under the same reading.
				sb.append(pinyin[0]);
			} else {
				// Non-Chinese characters give null from pinyin4j and are appended as they are.
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
