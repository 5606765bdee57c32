/*
 * Downloads an update package named by the start intent's "upgradePKG" extra on a worker thread,
 * then hands the finished file back to the main thread to open the system package installer.
 * onStartCommand reads the "version" and "upgradePKG" extras and starts the thread. download
 * writes to a ".tmp" sibling and renames it into place only after the whole body is copied. The
 * handler made in onCreate is the one bridge back to the main thread, and each request stops
 * itself with its own startId.
 */
package com.dalritix.appupdate.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.dalritix.appupdate.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，下载完成后打开安装界面。
 * 启动参数："version" 版本号，"upgradePKG" 安装包地址
 */
public class DownloadService extends Service {

	private static final String TAG = "DownloadService";

	/**
	 * Bound to the main looper in onCreate; install and stopSelf are posted through it from the
	 * download thread.
	 */
	private Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent == null) {
			// With no intent there are no extras to read, so this start is ended at once.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String version = intent.getStringExtra("version");
		final String upgradePKG = intent.getStringExtra("upgradePKG");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apkFile = download(upgradePKG, version);
				// 安装和停止放回主线程
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (apkFile != null) {
							install(apkFile);
						}
						// Stopping with this request's startId leaves the service running if a
						// later request has started since.
						stopSelf(startId);
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * 下载到临时文件，完整下载后改名为 包名+版本号.apk；失败返回 null
	 */
	private File download(String upgradePKG, String version) {
		// The name joins package name and version with no separator, e.g. package "a.b" and
		// version "2.1" give "a.b2.1.apk" in the download folder.
		File apkFile = new File(FileUtils.createFolders(), getPackageName() + version + ".apk");
		File tempFile = new File(apkFile.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(upgradePKG).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200, redirects included, ends the download with null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "download failed, http " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tempFile);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// An older file of the same name is removed first so the rename has a free target.
			if (apkFile.exists()) {
				apkFile.delete();
			}
			if (!tempFile.renameTo(apkFile)) {
				return null;
			}
			return apkFile;
		} catch (Exception e) {
			Log.w(TAG, "download failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			// Runs on every path; after a successful rename the temp file no longer exists, so
			// this only removes partial downloads.
			if (tempFile.exists()) {
				tempFile.delete();
			}
		}
	}

	/**
	 * 打开系统安装界面
	 */
	private void install(File apkFile) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
	}
}
