/*
 * Receives Baidu cloud push callbacks and turns each one into a logcat line plus a timestamped
 * entry appended to the shared PushLog.logContent text. On a successful bind it starts PushService
 * and posts the channel id, with the cached login token, to the app server. On a failed bind it
 * starts the service through the overload that also takes 120. A clicked notification whose custom
 * JSON has "type" equal to "1" opens ConditionActivity. The callbacks finish by calling appendLog,
 * so the log text grows by one entry per callback.
 */
package com.dalritix.lichengbao.core.pushreceiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.config.Constants;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.network.NetClient;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.core.BaseBean;
import com.dalritix.lichengbao.core.carcondition.activity.ConditionActivity;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度云推送的回调receiver：处理绑定、透传消息、通知到达与点击、tag操作及解绑的回调。
 */
public class PushMessageReceiver extends com.baidu.android.pushservice.PushMessageReceiver {
	
	/**
	 * Logcat tag used by this receiver's Log calls; only ChannelBindHandler's failure log uses its
	 * own "DDD" tag.
	 */
	public static final String TAG = PushMessageReceiver.class.getSimpleName();

	/**
	 * 绑定请求的结果回调。绑定成功时启动推送服务并把channel id上传到应用server。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		// Zero is the only value treated as success; only then is the channel id sent to the app
		// server.
		if (errorCode == 0) {
			Log.d(TAG, "绑定成功");
			// The service is started before the upload, so it runs even if the later network post
			// fails.
			PushServiceStarter.startPushService(context, PushService.class,
					"com.dalritix.lichengbao.core.pushreceiver.PushService");
			uploadChannelId(context, channelId);
		} else {
			// On any nonzero errorCode nothing is uploaded and the service is started through the
			// overload that takes 120 as an extra argument.
			PushServiceStarter.startPushService(context, 120,
					PushService.class,
					"com.dalritix.lichengbao.core.pushreceiver.PushService");
		}
		// Logged on both the success and the failure path.
		appendLog(context, responseString);
	}

	/**
	 * Builds the bind request body from the cached login and sends it asynchronously through
	 * NetClient; the result arrives in ChannelBindHandler.
	 */
	private void uploadChannelId(final Context context, String channelId) {
		// Expects a LoginData to be cached under "login_data" before the bind callback arrives,
		// since its token is read directly.
		LoginData loginData = (LoginData)BaseActivity.getmCache().getAsObject("login_data");
		JSONObject object = new JSONObject();
		// A JSONException stops filling the object partway through, but whatever was put so far is
		// still posted.
		try {
			object.put("effect", 1);
			object.put("token", loginData.token);
			object.put("channelid", channelId);
			object.put("type", "0");
		} catch (JSONException e1) {
			
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole JSON goes in one form field named "json", e.g.
		// json={"effect":1,"token":"…","channelid":"…","type":"0"}.
		params.put("json", object.toString());
		NetClient.post(Constants.CHANNEL_BIND, params, new ChannelBindHandler());
	}
	/**
	 * Response handler for the channel-bind post; a success response is accepted without any
	 * action.
	 */
	class ChannelBindHandler extends CustomHttpResponseHandler<BaseBean>{

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				BaseBean response) {
			
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String errorResponse) {
			// Only the raw error body is logged; there is no retry.
			Log.e("DDD", errorResponse);
		}

		/**
		 * Returns null when the body is not valid JSON for BaseBean.
		 */
		@Override
		public BaseBean parseJson(String
				rawJsonData) {
			BaseBean response = null;
	        try {
	            Gson gson = new Gson();
	            response = gson.fromJson(rawJsonData, BaseBean.class);
	        } catch (JsonSyntaxException e) {
	            e.printStackTrace();
	        }

	        return response;
		}
	}
	

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		Log.d(TAG, messageString);

		// 自定义内容获取方式，mykey和myvalue对应透传消息推送时自定义内容中设置的键和值
		if (!TextUtils.isEmpty(customContentString)) {
			// A malformed custom string is caught below, so the message is still appended to the
			// log.
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				// isNull is true both for a missing key and for an explicit JSON null, so
				// getString is reached only when "mykey" holds a value.
				if (!customJson.isNull("mykey")) {
					String myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		appendLog(context, messageString);
	}

	/**
	 * 接收通知到达的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		String notifyString = "onNotificationArrived  title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Log.d(TAG, notifyString);

		// 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				// Same parsing as in onMessage; bad JSON only prints a stack trace and the arrival
				// is still logged.
				customJson = new JSONObject(customContentString);
				if (!customJson.isNull("mykey")) {
					String myvalue = customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		appendLog(context, notifyString);
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		Log.d(TAG, notifyString);

		// Notifications with empty custom content only get logged and open nothing.
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				// Only payloads carrying a non-null "type" go on to openConditionPage, which then
				// decides by its value.
				if (!customJson.isNull("type")) {
					openConditionPage(context, customJson);
				}
			} catch (JSONException e) {
				// Catches both a parse failure here and the JSONException that openConditionPage
				// declares.
				e.printStackTrace();
			}
		}
		appendLog(context, notifyString);
	}

	/**
	 * @param data
	 *            自定义内容<br>
	 *            type = 1 时打开车况页面<br>
	 *            
	 * @throws JSONException
	 */
	private void openConditionPage(Context context, JSONObject data) throws JSONException {
		// Cannot throw for a missing key here, because the caller already checked isNull("type").
		String type = data.getString("type");
		// The comparison is on the string "1"; any other type value opens nothing.
		if("1".equals(type)){
			Intent intent = new Intent();
			intent.setClass(context, ConditionActivity.class);
			// NEW_TASK is needed because the context belongs to a broadcast receiver, not an
			// Activity, and Android requires this flag to start an activity from it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 设置tag的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param successTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + successTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		// Tag results are only logged; nothing here retries the failed tags.
		appendLog(context, responseString);
	}

	/**
	 * 删除tag的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param successTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + successTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);

		appendLog(context, responseString);
	}

	/**
	 * 列举tag的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            列举出的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(TAG, responseString);

		appendLog(context, responseString);
	}

	/**
	 * 解绑的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示解绑成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		// Success and failure differ only in this extra log line; no other state changes on
		// unbind.
		if (errorCode == 0) {
			Log.d(TAG, "解绑成功");
		}

		appendLog(context, responseString);
	}

	/**
	 * Rebuilds PushLog.logContent as the old text plus one new line of the form "HH-mm-ss: msg",
	 * e.g. "14-05-09: onUnbind errorCode=0 requestId = 7".
	 */
	private void appendLog(Context context, String msg) {
		Log.d(TAG, "updateContent");
		String logText = "" + PushLog.logContent;

		// The newline separator is added only when earlier entries exist, so the first entry has
		// no leading blank line.
		if (!logText.equals("")) {
			logText += "\n";
		}

		// Only the time of day is recorded, so entries from different days cannot be told apart by
		// timestamp.
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		logText += sdf.format(new Date());
		logText += ": ";
		logText += msg;
		// The static field is overwritten with the longer string; each call adds one entry and
		// never trims old ones.
		PushLog.logContent = logText;
	}

}
