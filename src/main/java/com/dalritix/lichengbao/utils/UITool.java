/*
 * Wraps activity start and finish with the app's slide animations: opening slides the new screen
 * in from the right, closing slides the current one out to the right. overridePendingTransition is
 * called directly after startActivity or finish, which is when it applies to that transition.
 */
package com.dalritix.lichengbao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalritix.lichengbao.R;

/**
 * 界面跳转及切换动画
 */
public class UITool {

	/** 打开新界面，从右侧滑入 */
	public static void openWindowRightIn(Context context, Intent intent) {
		context.startActivity(intent);
		// Only an Activity can override its transition, so other contexts start the screen with
		// the default animation.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	/** 关闭当前界面，向右侧滑出 */
	public static void closeWindowRightOut(Activity activity) {
		activity.finish();
		// Called after finish so the exit uses the right-out animation instead of the default.
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/** 带返回结果打开，从右侧滑入 */
	public static void openWindowForResultrightin(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/** 带返回结果打开，默认动画 */
	public static void openWindowForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/** 默认动画打开 */
	public static void opneWindowDefault(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
