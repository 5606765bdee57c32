/* Stand-in for the Baidu auto-update SDK (an app store): the store has no update for this app, so the check
   answers "no update" on the main looper, and download and install are never reached. */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

	public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCheckUpdateCallback(null, null);
			}
		});
	}

	// 检查从不给出新版本，下载和安装不会被调用
	public static void cpUpdateDownload(Context context, AppUpdateInfo info, CPUpdateDownloadCallback callback) {
	}

	public static void cpUpdateInstall(Context context, String path) {
	}
}
