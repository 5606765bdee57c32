/*
 * Sends debug messages to logcat under one fixed tag, so all of them can be filtered together.
 */
package com.dalritix.lichengbao.utils;

import android.util.Log;

/**
 * 日志
 */
public class LcbLog {
	private static final String TAG = "lichengbao";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
