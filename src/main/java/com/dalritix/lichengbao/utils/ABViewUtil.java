/*
 * Measures a view with no size limit in either direction, so its natural content width is
 * available even before it has been laid out.
 */
package com.dalritix.lichengbao.utils;

import android.view.View;

public class ABViewUtil {

	/** 未布局的 view 先测量再取宽度 */
	public static int getViewMeasuredWidth(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredWidth();
	}
}
