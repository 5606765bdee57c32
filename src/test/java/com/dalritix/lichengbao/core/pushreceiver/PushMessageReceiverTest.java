package com.dalritix.lichengbao.core.pushreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.android.pushservice.PushConstants;
import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.carcondition.activity.ConditionActivity;

import org.junit.Test;

import carservice.CarServer;
import carservice.Domain;
import carservice.User;

/** D7 推送：绑定后上传 channel id；点击类型 1 的通知打开车况 */
public class PushMessageReceiverTest extends AppTest {

	private static User user(String userId) {
		synchronized (CarServer.store()) {
			return Domain.get().user(userId);
		}
	}

	@Test
	public void bindAtStartWithASavedLoginStoresTheChannel() {
		// MainApplication.onCreate 调了 PushManager.startWork，绑定结果还在主线程排队：
		// 如同带着已保存的登录启动应用
		loginAs("13800000002");
		String channelId = MainApplication.getInstance().getSharedPreferences("baidu_push_stand_in",
				Context.MODE_PRIVATE).getString("channel_id", null);
		waitFor(() -> channelId.equals(user("10002").channelId));
		assertEquals("0", user("10002").channelType);
	}

	@Test
	public void bindWithoutALoginUploadsNothing() {
		PushLog.logContent = ""; // 启动时的绑定结果还没送达
		waitFor(() -> PushLog.logContent.contains("onBind errorCode=0"));
		synchronized (CarServer.store()) {
			for (String id : new String[] {"10001", "10002", "10003", "10004", "10005"}) {
				assertEquals("", Domain.get().user(id).channelId);
			}
		}
	}

	private static Intent clicked(String customContent) {
		return new Intent(PushConstants.ACTION_RECEIVE)
				.putExtra(PushConstants.EXTRA_METHOD, "onNotificationClicked")
				.putExtra(PushConstants.EXTRA_TITLE, "车况提醒")
				.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, customContent);
	}

	@Test
	public void clickOfTypeOneOpensTheCarCondition() {
		loginAs("13800000002");
		MainApplication app = MainApplication.getInstance();
		app.sendBroadcast(clicked("{\"type\":\"2\"}"));
		app.sendBroadcast(clicked("not json"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		app.sendBroadcast(clicked("{\"type\":\"1\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ConditionActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		ConditionActivity condition = open(ConditionActivity.class, intent);
		waitFor(() -> "您的车辆发生异动".equals(text(condition, R.id.tv_shake_result)));
	}
}
