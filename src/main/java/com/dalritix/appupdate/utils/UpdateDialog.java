/*
 * Shows the upgrade prompt as an animated modal dialog and hands the user's choice back through
 * the DialogDeal callback. The optional variant offers update and cancel buttons, while the forced
 * variant offers only an update button. Both dialogs refuse back-press and outside-touch
 * cancellation, so a button press is the only way to close them.
 */
package com.dalritix.appupdate.utils;

import android.content.Context;
import android.view.View;

import com.dalritix.appupdate.R;

import lib.niftymodaldialogeffects.Effectstype;
import lib.niftymodaldialogeffects.NiftyDialogBuilder;

public class UpdateDialog {
	
	/**
	 * For an optional upgrade, the first button dismisses the dialog and then calls dealUpdate,
	 * and the second only dismisses it, so declining leaves the callback uncalled.
	 */
	public void showDialogNoForce(final Context context, String desc,final DialogDeal dialogDeal) {
		String title = "检测到新版本，是否更新？";
		final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(context);
		dialogBuilder.setCancelable(false);
		dialogBuilder.isCancelableOnTouchOutside(false);
		dialogBuilder.setCanceledOnTouchOutside(false);
		dialogBuilder.withMessage(desc);
		dialogBuilder.withTitle(title)
		.withButton1Text("更新")
		.withButton1Bg(context.getResources().getColor(R.color.common_orange))
		.withButton1TextColor(context.getResources().getColor(R.color.white))
		.withButton2Text("取消")
		.withButton2Bg(context.getResources().getColor(R.color.common_btn_unable))
		.withButton2TextColor(context.getResources().getColor(R.color.common_tv_gray))
		.withEffect(Effectstype.RotateBottom)
		.withEffect(Effectstype.RotateBottom)
		.withDuration(200)
		.setButton1Click(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				dialogDeal.dealUpdate();
			}
		}).setButton2Click(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();					
			}
		}).show();
	}
	
	/**
	 * For a forced upgrade, there is no second button and cancellation is off, so the dialog can
	 * only leave the screen through the update button, which always ends in dealUpdate.
	 */
	public void showDialogForce(final Context context, String desc,final DialogDeal dialogDeal) {
		String title = "检测到新版本，是否更新？";
		final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(context);
		dialogBuilder.setCancelable(false);
		dialogBuilder.isCancelableOnTouchOutside(false);
		dialogBuilder.setCanceledOnTouchOutside(false);
		dialogBuilder.withMessage(desc);
		dialogBuilder.withTitle(title)
		.withButton1Text("立即更新")
		.withButton1Bg(context.getResources().getColor(R.color.common_orange))
		.withButton1TextColor(context.getResources().getColor(R.color.white))
		.withMessage(desc)
		.withEffect(Effectstype.RotateBottom)
		.withDuration(200)
		.setButton1Click(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				dialogDeal.dealUpdate();
			}
		}).show();
	}
	/**
	 * execute after click update button 
	 */
	public interface DialogDeal {
        /**
         * Called after the dialog has been dismissed, once for each press of the update button.
         */
        public void dealUpdate();
    }
}
