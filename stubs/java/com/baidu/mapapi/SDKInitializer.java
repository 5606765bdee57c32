/* Stand-in for the Baidu Map SDK's SDKInitializer: nothing to start, it only remembers that it was called. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	/** 测试用：是否已初始化 */
	public static boolean isInitialized() {
		return sContext != null;
	}
}
