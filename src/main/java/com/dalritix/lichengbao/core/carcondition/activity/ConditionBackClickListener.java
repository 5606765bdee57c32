/*
 * Title-bar back handler for the car-condition screen; a click closes the activity passed in
 * through UITool.closeWindowRightOut.
 */
package com.dalritix.lichengbao.core.carcondition.activity;

import android.app.Activity;
import android.view.View;

import com.dalritix.lichengbao.utils.UITool;

/**
 * 车况页标题栏返回
 */
public class ConditionBackClickListener implements View.OnClickListener {

	private final Activity activity;

	public ConditionBackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UITool.closeWindowRightOut(activity);
	}
}
