/* Stand-in for the Baidu auto-update SDK (an app store): the check answers "no update" unless a test set one
   with setUpdate; download fetches the info's URL into the cache folder; install opens the package installer.
   Callbacks come on the main looper. */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class BDAutoUpdateSDK {

	private static AppUpdateInfo sInfo;
	private static AppUpdateInfoForInstall sInfoForInstall;

	/** 测试用：商店里有新版本（null 为没有） */
	public static void setUpdate(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
		sInfo = info;
		sInfoForInstall = infoForInstall;
	}

	public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
		Handler handler = new Handler(Looper.getMainLooper());
		final AppUpdateInfo info = sInfo;
		final AppUpdateInfoForInstall infoForInstall = sInfoForInstall;
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onCheckUpdateCallback(info, infoForInstall);
			}
		});
	}

	public static void cpUpdateDownload(Context context, final AppUpdateInfo info,
			final CPUpdateDownloadCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		final File file = new File(context.getCacheDir(), "update.apk");
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URLConnection connection = new URL(info.getAppUrl()).openConnection();
					final long size = connection.getContentLength();
					long received = 0;
					byte[] buffer = new byte[8192];
					try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
							received += n;
						}
					}
					final long total = received;
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onPercent(100, total / 1024, size > 0 ? size : total);
							callback.onDownloadComplete(file.getAbsolutePath());
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFail(e, e.toString());
						}
					});
				}
			}
		}).start();
	}

	public static void cpUpdateInstall(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
