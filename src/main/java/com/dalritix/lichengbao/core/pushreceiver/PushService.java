/*
 * Does no work and allows no binding. Returning START_STICKY asks the system to recreate the
 * service after it is killed.
 */
package com.dalritix.lichengbao.core.pushreceiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 保持应用进程存活以接收推送的后台服务，被系统杀掉后重启
 */
public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
