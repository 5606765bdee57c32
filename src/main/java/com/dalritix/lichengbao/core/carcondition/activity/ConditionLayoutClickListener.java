/*
 * Click handler for the condition bar; each click builds an intent for TransactionHistoryActivity
 * and opens it through UITool.openWindowRightIn from the activity given to the constructor.
 */
package com.dalritix.lichengbao.core.carcondition.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalritix.lichengbao.utils.UITool;

/**
 * 点击车况栏：打开异动历史
 */
public class ConditionLayoutClickListener implements View.OnClickListener {

	private final Activity activity;

	public ConditionLayoutClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, TransactionHistoryActivity.class);
		UITool.openWindowRightIn(activity, intent);
	}
}
