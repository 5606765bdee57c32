/*
 * Text helpers for forms: styled label-plus-value strings for display, plus spacing and checks for
 * phone numbers and passwords typed by the user.
 */
package com.dalritix.lichengbao.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.regex.Pattern;

/**
 * 字符串处理
 */
public class StringUtil {

	/**
	 * 标签 + 数值，两段各自的颜色，同一字号(px)
	 */
	public static CharSequence getDealString(String label, String value, int labelColor,
			int valueColor, int size) {
		// Same size for both parts and no bold.
		return getDealString(label, value, labelColor, valueColor, size, size, false, false);
	}

	/**
	 * 标签 + 数值，两段各自的颜色、字号(px)和是否加粗
	 */
	public static CharSequence getDealString(String label, String value, int labelColor,
			int valueColor, int labelSize, int valueSize, boolean labelBold, boolean valueBold) {
		// Null parts become empty strings so the span ranges stay valid; an empty label gives
		// zero-length label spans.
		if (label == null) {
			label = "";
		}
		if (value == null) {
			value = "";
		}
		SpannableString s = new SpannableString(label + value);
		// The label covers [0, end) and the value [end, all): label "Total: " and value "12.5"
		// give end 7 and all 11.
		int end = label.length();
		int all = s.length();
		s.setSpan(new ForegroundColorSpan(labelColor), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// AbsoluteSizeSpan takes pixels here, not sp.
		s.setSpan(new AbsoluteSizeSpan(labelSize), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new ForegroundColorSpan(valueColor), end, all, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new AbsoluteSizeSpan(valueSize), end, all, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (labelBold) {
			s.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (valueBold) {
			s.setSpan(new StyleSpan(Typeface.BOLD), end, all, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}

	/**
	 * 手机号按 3-4-4 加空格，如 138 0000 0001
	 */
	public static StringBuilder dealPhoneNumber(CharSequence s) {
		// Spaces are stripped first, so reformatting is stable: "138 0000 0001" and "13800000001"
		// both give "138 0000 0001". Other characters are not checked, and anything past the 11th
		// is appended to the last group.
		String digits = s.toString().replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// A space goes before index 3 and index 7, giving the 3-4-4 grouping.
			if (i == 3 || i == 7) {
				sb.append(' ');
			}
			sb.append(digits.charAt(i));
		}
		return sb;
	}

	/**
	 * 每 4 位加一个空格
	 */
	public static StringBuilder dealPsd(CharSequence s) {
		// Same re-spacing in groups of four: "abcdefghij" becomes "abcd efgh ij".
		String chars = s.toString().replace(" ", "");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chars.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(chars.charAt(i));
		}
		return sb;
	}

	/** 11 位手机号 */
	public static boolean isPhoneForm(String phone) {
		// Exactly 11 digits starting with 1; spaced text such as "138 0000 0001" fails, so spaces
		// must be removed before checking.
		return phone != null && Pattern.matches("^1\\d{10}$", phone);
	}

	/** 6～16 位密码 */
	public static boolean isLcbPsd(String psd) {
		// Only the length is checked, 6 to 16 inclusive; any characters are accepted.
		return psd != null && psd.length() >= 6 && psd.length() <= 16;
	}
}
