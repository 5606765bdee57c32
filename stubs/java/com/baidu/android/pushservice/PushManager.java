/* Stand-in for the Baidu Push SDK's PushManager: startWork "binds" at once, with a channel id and user id
   kept per install in SharedPreferences, and broadcasts onBind to the app's receiver. */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public class PushManager {

	private static final String PREFS = "baidu_push_stand_in";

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
		Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.EXTRA_METHOD, "onBind");
		intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushConstants.EXTRA_APP_ID, String.valueOf(apiKey == null ? 0 : apiKey.hashCode() & 0x7fffffff));
		intent.putExtra(PushConstants.EXTRA_USER_ID, userId);
		intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, channelId);
		intent.putExtra(PushConstants.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
		context.sendBroadcast(intent);
	}
}
