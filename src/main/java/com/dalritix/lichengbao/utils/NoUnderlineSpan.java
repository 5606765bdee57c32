/*
 * Extends UnderlineSpan but clears the underline flag when drawing, so text under this span is
 * drawn without an underline.
 */
package com.dalritix.lichengbao.utils;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * 链接文字去掉下划线
 */
public class NoUnderlineSpan extends UnderlineSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
