/* Stand-in for the Baidu Push SDK's PushConstants, plus the action and extras the stand-in uses to hand
   results to the app's PushMessageReceiver (one broadcast action; the "method" extra names the callback). */
package com.baidu.android.pushservice;

public class PushConstants {

	public static final int LOGIN_TYPE_API_KEY = 0;

	/** 推送结果广播，接收者在 manifest 中注册此 action */
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

	/** 回调名："onBind"、"onNotificationArrived"、"onNotificationClicked" */
	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "error_code"; // int
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
}
