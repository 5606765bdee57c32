/*
 * Converts sp to pixels with scaledDensity, which includes the user's font size setting, rounding
 * by adding 0.5: 14sp at 2.0 gives 28.
 */
package com.dalritix.lichengbao.utils;

import android.content.Context;

public class DisplayUtil {

	/** sp 转 px */
	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
