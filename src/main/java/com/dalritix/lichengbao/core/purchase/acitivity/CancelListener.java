/*
 * "No" choice of the save-changes dialog: dismisses the dialog first, then closes the activity
 * through UITool.closeWindowRightOut, so the changes are left unsaved.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import android.app.Activity;
import android.view.View;

import com.dalritix.lichengbao.utils.UITool;

import lib.niftymodaldialogeffects.NiftyDialogBuilder;

/**
 * “数据更改，是否保存？”选“否”：关掉对话框，不保存离开
 */
class CancelListener implements View.OnClickListener {

	private final Activity activity;
	private final NiftyDialogBuilder dialog;

	CancelListener(Activity activity, NiftyDialogBuilder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		UITool.closeWindowRightOut(activity);
	}
}
