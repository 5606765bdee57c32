/*
 * Title-bar back handler for the transaction history screen; a click closes the given activity
 * through UITool.closeWindowRightOut.
 */
package com.dalritix.lichengbao.core.carcondition.activity;

import android.app.Activity;
import android.view.View;

import com.dalritix.lichengbao.utils.UITool;

/**
 * 异动历史页标题栏返回
 */
public class HistoryBackClickListener implements View.OnClickListener {

	private final Activity activity;

	public HistoryBackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UITool.closeWindowRightOut(activity);
	}
}
