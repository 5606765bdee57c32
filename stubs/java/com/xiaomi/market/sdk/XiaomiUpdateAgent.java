/*
 * Stand-in for the Xiaomi market SDK's XiaomiUpdateAgent: there is no app store here, so
 * update() answers status 1 (no update) with no response, on the main looper, and there is
 * nothing for arrange() to download.
 */
package com.xiaomi.market.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XiaomiUpdateAgent {

	private static XiaomiUpdateListener listener;

	public static void setCheckUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(XiaomiUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		final XiaomiUpdateListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onUpdateReturned(1, null);
			}
		});
	}

	// 没有新版本可下载
	public static void arrange() {
	}
}
