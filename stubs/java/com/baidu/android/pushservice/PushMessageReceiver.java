/* Stand-in for the Baidu Push SDK's PushMessageReceiver: a BroadcastReceiver that turns the stand-in's
   PushConstants.ACTION_RECEIVE broadcasts into the callbacks the app overrides (the stand-in sends onBind,
   onNotificationArrived and onNotificationClicked; the other callbacks are never called). */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only ACTION_RECEIVE broadcasts are dispatched here, and the callback is picked by the
		// method extra. The real SDK receiver also handles its MESSAGE and notification CLICK
		// actions, which this stub drops.
		if (!PushConstants.ACTION_RECEIVE.equals(intent.getAction())) {
			return;
		}
		String method = intent.getStringExtra(PushConstants.EXTRA_METHOD);
		if ("onBind".equals(method)) {
			onBind(context, intent.getIntExtra(PushConstants.EXTRA_ERROR_CODE, 0),
					intent.getStringExtra(PushConstants.EXTRA_APP_ID),
					intent.getStringExtra(PushConstants.EXTRA_USER_ID),
					intent.getStringExtra(PushConstants.EXTRA_CHANNEL_ID),
					intent.getStringExtra(PushConstants.EXTRA_REQUEST_ID));
		} else if ("onNotificationArrived".equals(method)) {
			onNotificationArrived(context, intent.getStringExtra(PushConstants.EXTRA_TITLE),
					intent.getStringExtra(PushConstants.EXTRA_DESCRIPTION),
					intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
		} else if ("onNotificationClicked".equals(method)) {
			onNotificationClicked(context, intent.getStringExtra(PushConstants.EXTRA_TITLE),
					intent.getStringExtra(PushConstants.EXTRA_DESCRIPTION),
					intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT));
		}
	}
}
