/* Stand-in for the Baidu Push SDK's PushManager: startWork "binds" at once, with a channel id and user id
   kept per install in SharedPreferences, and broadcasts onBind to the app's receiver. notify plays the push
   server sending a notification (deliverNotification): the SDK tells the receiver it arrived and shows it; a click on it tells the
   receiver it was clicked. */
package com.baidu.android.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public class PushManager {

	private static final String PREFS = "baidu_push_stand_in";
	private static int sNotifications;

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String channelId = sp.getString("channel_id", null);
		String userId = sp.getString("user_id", null);
		if (channelId == null || userId == null) {
			Random random = new Random();
			channelId = String.valueOf(1000000000000000000L + (random.nextLong() >>> 1) % 8000000000000000000L);
			userId = String.valueOf(100000000000000000L + (random.nextLong() >>> 1) % 800000000000000000L);
			sp.edit().putString("channel_id", channelId).putString("user_id", userId).commit();
		}
		Intent intent = callback(context, "onBind");
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushConstants.EXTRA_APP_ID, String.valueOf(apiKey == null ? 0 : apiKey.hashCode() & 0x7fffffff));
		intent.putExtra(PushConstants.EXTRA_USER_ID, userId);
		intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, channelId);
		intent.putExtra(PushConstants.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
		context.sendBroadcast(intent);
	}

	/** 启动器用：推送服务器发来一条通知，customContent 为自定义内容（JSON） */
	public static void deliverNotification(Context context, String title, String description, String customContent) {
		context.sendBroadcast(notification(context, "onNotificationArrived", title, description, customContent));
		int id = ++sNotifications;
		PendingIntent click = PendingIntent.getBroadcast(context, id,
				notification(context, "onNotificationClicked", title, description, customContent),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification shown = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title)
				.setContentText(description).setContentIntent(click).setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, shown);
	}

	/** 交给应用 receiver 的广播，method 为回调名 */
	private static Intent callback(Context context, String method) {
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, method);
		return intent;
	}

	private static Intent notification(Context context, String method, String title, String description,
			String customContent) {
		Intent intent = callback(context, method);
		intent.putExtra(PushConstants.EXTRA_TITLE, title);
		intent.putExtra(PushConstants.EXTRA_DESCRIPTION, description);
		intent.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, customContent);
		return intent;
	}
}
