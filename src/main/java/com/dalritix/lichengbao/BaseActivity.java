/*
 * Base for the app's screens: from onCreate to onDestroy each activity is registered with
 * AppManager, and resume and pause are reported to Umeng MobclickAgent. It also gives helpers for
 * loading and progress dialogs, toasts, the version name, screen width and new photo files.
 * mContext and mainApplication are set only in onCreate, so subclasses read them after calling
 * super.onCreate.
 */
package com.dalritix.lichengbao;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritix.lichengbao.utils.ObjectCache;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * Activity 基类
 */
public class BaseActivity extends FragmentActivity {

	/** 登录入口，取值见 Constants.INTENT_ACTION_LOGIN_* */
	public static int loginAction;
	/** 密码操作，取值见 Constants.INTENT_ACTION_REGISTER/FORGET/CHANGE_PSD */
	public static int psdAction;

	protected MainApplication mainApplication;
	protected Context mContext;
	/**
	 * Text view of the most recent dialog built by getLoadingDialog; setLoadingDialogText changes
	 * only that one.
	 */
	private TextView loadingText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mainApplication = (MainApplication) getApplication();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	public static ObjectCache getmCache() {
		return ObjectCache.get(MainApplication.getInstance());
	}

	/**
	 * Returns the manifest versionName of the given context's package, or "" when the package
	 * lookup fails.
	 */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public Dialog getLoadingDialog(Context context) {
		// Default loading dialog: shows the R.string.loading text and can be cancelled with the
		// back key.
		return getLoadingDialog(context, getString(R.string.loading), true);
	}

	/**
	 * 加载框，需调用方 show/dismiss
	 */
	public Dialog getLoadingDialog(Context context, String msg, boolean cancelable) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 16dp turned into pixels, e.g. density 2.0 gives 32px on all four sides.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		// Each call replaces loadingText, so building a second dialog moves setLoadingDialogText
		// over to it.
		loadingText = new TextView(context);
		loadingText.setPadding(padding, 0, 0, 0);
		loadingText.setText(msg);
		layout.addView(loadingText);
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		// Touches outside never close the dialog; only the back key, when cancelable, or the
		// caller's dismiss does.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public void setLoadingDialogText(String text) {
		if (loadingText != null) {
			loadingText.setText(text);
		}
	}

	public Dialog initProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public Dialog initDialog(Context context, int style, int layout) {
		Dialog dialog = new Dialog(context, style);
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * 新的图片文件，用于拍照、裁剪、压缩
	 */
	public File getNextFileName() {
		// Folder "lichengbao" at the external storage root, created with any missing parents.
		File dir = new File(Environment.getExternalStorageDirectory(), "lichengbao");
		dir.mkdirs();
		// The name comes from the current millisecond, so two calls in the same millisecond return
		// the same file.
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	public int getWindowWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public synchronized void displayToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public synchronized void displayToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
