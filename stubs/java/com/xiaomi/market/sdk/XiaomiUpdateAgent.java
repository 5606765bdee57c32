/*
 * Stand-in for the Xiaomi market SDK's XiaomiUpdateAgent: there is no app store here, so
 * update() answers status 1 (no update) with no response. A test may set another answer with
 * setTestResult; arrange() then reports the response as downloaded (status 5).
 * Answers come on the main looper.
 */
package com.xiaomi.market.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XiaomiUpdateAgent {

	private static XiaomiUpdateListener listener;
	private static int testStatus = 1;
	private static UpdateResponse testResponse;

	/** Test code only: what update() answers next. */
	public static void setTestResult(int status, UpdateResponse response) {
		testStatus = status;
		testResponse = response;
	}

	public static void setCheckUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(XiaomiUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		answer(testStatus, testResponse);
	}

	// 下载新版本：下载完成即回调 5
	public static void arrange() {
		if (testResponse != null) {
			answer(5, testResponse);
		}
	}

	private static void answer(final int status, final UpdateResponse response) {
		final XiaomiUpdateListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onUpdateReturned(status, response);
			}
		});
	}
}
