/*
 * Click handler for the PublicWebView title-bar back button; a click closes the given activity
 * through UITool.closeWindowRightOut.
 */
package com.dalritix.lichengbao;

import android.app.Activity;
import android.view.View;

import com.dalritix.lichengbao.utils.UITool;

/**
 * PublicWebView 标题栏返回：关闭当前界面
 */
public class PublicWebBackListener implements View.OnClickListener {

	private Activity activity;

	public PublicWebBackListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UITool.closeWindowRightOut(activity);
	}
}
