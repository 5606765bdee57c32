/*
 * Formats numeric strings for display, treating null or empty input as zero: one method rounds
 * half-up to one decimal place, the other rounds to the nearest whole number.
 */
package com.dalritix.lichengbao.core.orderform.orderutils;

import java.math.BigDecimal;

public class DotOne {
	/**
	 * 显示一位小数点
	 */
	public static String dealDot_one(String str) {
		if(str == null|| str.length() == 0) {
			str = "0.00";
		} 
		double dd = Double.parseDouble(str);
		BigDecimal bd1 = BigDecimal.valueOf(dd);
		bd1 = bd1.setScale(1,BigDecimal.ROUND_HALF_UP);
		return String.valueOf(bd1.doubleValue());
	}

	public static String dealDot_No(String str) {
		if(str == null|| str.length() == 0) {
			str = "0";
		} 
		float dd = Float.parseFloat(str);
		int number = Math.round(dd);
		return String.valueOf(number);
	}

}
