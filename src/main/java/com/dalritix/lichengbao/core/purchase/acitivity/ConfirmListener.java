/*
 * "Yes" choice of the save-changes dialog: dismisses the dialog, then performs a click on the
 * activity's R.id.btn_confirm so the same code as the confirm button runs.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import android.app.Activity;
import android.view.View;

import com.dalritix.lichengbao.R;

import lib.niftymodaldialogeffects.NiftyDialogBuilder;

/**
 * “数据更改，是否保存？”选“是”：关掉对话框，同确认按钮一样带回套餐
 */
class ConfirmListener implements View.OnClickListener {

	private final Activity activity;
	private final NiftyDialogBuilder dialog;

	ConfirmListener(Activity activity, NiftyDialogBuilder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.findViewById(R.id.btn_confirm).performClick();
	}
}
