/*
 * Reports whether a service whose component class name equals the given name is among the services
 * the ActivityManager lists as running.
 */
package com.dalritix.appupdate.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

import java.util.List;

/**
 * 服务运行状态
 */
public class ServiceRunUtils {

	/**
	 * 类名为 className 的服务是否正在运行
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service rather than a capped number; a null
		// list counts as not running.
		List<RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		if (services == null) {
			return false;
		}
		for (RunningServiceInfo info : services) {
			// Compares the full class name, so a simple name such as "DownloadService" never
			// matches.
			if (info.service != null && className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
