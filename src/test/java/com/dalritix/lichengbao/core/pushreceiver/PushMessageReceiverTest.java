/*
 * Covers push handling. A first login from the login page leads home, which binds push and uploads
 * the channel id and type to the server. A tapped notification opens the car-condition screen only
 * when its custom content is JSON with type 1. pushAndTap posts a notification through PushManager
 * and fires the content intent of the newest active one.
 */
package com.dalritix.lichengbao.core.pushreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.baidu.android.pushservice.PushManager;
import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.carcondition.activity.ConditionActivity;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.user.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import carservice.CarServer;
import carservice.Domain;
import carservice.User;

/** D7 推送：首次登录后绑定并上传 channel id；点击类型 1 的通知打开车况 */
public class PushMessageReceiverTest extends AppTest {

	/**
	 * Reads the server's user record under the store lock.
	 */
	private static User user(String userId) {
		synchronized (CarServer.store()) {
			return Domain.get().user(userId);
		}
	}

	@Test
	public void firstLoginBindsAndStoresTheChannel() {
		// 之前没有保存登录：在登录页登录，首页打开后绑定推送并上传 channel id
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, "13800000002");
		type(login, R.id.et_userpsd, PASSWORD);
		click(login, R.id.btn_login);
		follow(login, HomeActivity.class);
		// The upload happens after home opens and asynchronously, so the test waits for a
		// non-empty channel id.
		waitFor(() -> !user("10002").channelId.isEmpty());
		// The uploaded id must equal the channel id the push side stored in the app's preferences.
		assertEquals(MainApplication.getInstance().getSharedPreferences("baidu_push_stand_in",
				Context.MODE_PRIVATE).getString("channel_id", null), user("10002").channelId);
		assertEquals("0", user("10002").channelType);
	}

	/** 推送服务器发来一条通知，用户在通知栏点它 */
	private static void pushAndTap(String customContent) throws Exception {
		MainApplication app = MainApplication.getInstance();
		PushManager.deliverNotification(app, "车况提醒", "您的车辆发生异动", customContent);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		StatusBarNotification[] shown = manager.getActiveNotifications();
		// The newest notification is last in the array. Sending its content intent stands for the
		// tap, and idling runs what it triggers.
		shown[shown.length - 1].getNotification().contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void clickOfTypeOneOpensTheCarCondition() throws Exception {
		loginAs("13800000002");
		MainApplication app = MainApplication.getInstance();
		// Type 2 and content that is not JSON must both start nothing.
		pushAndTap("{\"type\":\"2\"}");
		pushAndTap("not json");
		assertNull(shadowOf(app).getNextStartedActivity());

		pushAndTap("{\"type\":\"1\"}");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ConditionActivity.class.getName(), intent.getComponent().getClassName());
		// NEW_TASK is set because the start comes from the application context, not from an
		// activity.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		ConditionActivity condition = open(ConditionActivity.class, intent);
		// The opened screen shows the notification's text as the result.
		waitFor(() -> "您的车辆发生异动".equals(text(condition, R.id.tv_shake_result)));
	}
}
