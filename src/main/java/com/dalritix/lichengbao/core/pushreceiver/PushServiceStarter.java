/*
 * Starts a push service from a given class, first checking by its name whether it already runs.
 * The second overload starts it the same way and also sets a one-shot wakeup alarm that starts the
 * service again after the given number of seconds.
 */
package com.dalritix.lichengbao.core.pushreceiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dalritix.appupdate.utils.ServiceRunUtils;

/**
 * 启动推送保活服务
 */
public class PushServiceStarter {

	/**
	 * 服务没在运行时启动它
	 *
	 * @param cls         服务类
	 * @param serviceName 服务的完整类名，用来判断是否已在运行
	 */
	public static void startPushService(Context context, Class<?> cls, String serviceName) {
		if (!ServiceRunUtils.isServiceRunning(context, serviceName)) {
			context.startService(new Intent(context, cls));
		}
	}

	/**
	 * 启动服务，并用 AlarmManager 在 seconds 秒后再启动一次（绑定失败时重试）
	 */
	public static void startPushService(Context context, int seconds, Class<?> cls, String serviceName) {
		startPushService(context, cls, serviceName);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on repeated calls,
		// so a new alarm replaces the earlier one instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				new Intent(context, cls), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Computing seconds * 1000L in long avoids int overflow; for example, 30 seconds fires
		// 30000 ms later on the elapsed-realtime clock and wakes the device.
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + seconds * 1000L, pendingIntent);
	}
}
