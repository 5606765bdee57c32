/*
 * Robolectric tests for the customer-service chat: the app's ChatActivity, opened from the home
 * side menu or an order detail, and the easemob module's ChatActivity, opened directly with an
 * EaseMobUser extra. Each test logs in or builds an intent, then treats the EaseChatFragment
 * appearing in R.id.container as the sign that chat login finished. Several tests hold the
 * EMChatManager instance's monitor so that login stays pending while they press back, close the
 * activity or leave it, and then check what happens once the lock is released. Registration errors
 * are injected through the static setTestRegisterError, which is reset in a finally block.
 */
package com.dalritix.lichengbao.core.onlineservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.orderform.activity.OrderDetailActivity;
import com.dalritix.lichengbao.view.DiscView;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.ui.EaseChatFragment;
import com.mivavel.easemob.EaseMobUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import carservice.CarServer;
import carservice.Domain;
import carservice.Order;

/** X1 在线客服（首页菜单、订单详情）、X2 环信模块的 ChatActivity */
public class ChatActivityTest extends AppTest {

	/** 首页侧边菜单第 3 项：在线客服 */
	private static HomeActivity clickMenuChat() {
		HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		DiscView disc = (DiscView) home.findViewById(R.id.disc_view);
		// Waits for the disc view to show its second content value, so the home page has loaded
		// before the menu is touched.
		waitFor(() -> disc.contentValueText2.length() > 0);
		ListView menu = (ListView) home.findViewById(R.id.slide_memu_list);
		// Index 3 is passed as the child, the position and the id, so the list's click listener
		// sees the same item whichever argument it reads.
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		return home;
	}

	private static ChatActivity fromMenu() {
		return follow(clickMenuChat(), ChatActivity.class);
	}

	/** 等登录成功、聊天页加进 container */
	private static View chatView(FragmentActivity chat) {
		// Both checks are needed: the fragment can be in the container before onCreateView has
		// run, and in that case getView would still return null on the next line.
		waitFor(() -> chat.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EaseChatFragment
				&& chat.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
		return chat.getSupportFragmentManager().findFragmentById(R.id.container).getView();
	}

	@Test
	public void menuOpensServiceChatWhereASentMessageShowsAndBackLeaves() {
		String userId = loginAs("13800000002").userId;
		ChatActivity chat = fromMenu();
		View page = chatView(chat);
		// The chat logs in under the app user's own id, which is the userId that loginAs returned.
		assertEquals(userId, EMChatManager.getInstance().getCurrentUser());
		assertEquals("在线客服", ((TextView) page.findViewWithTag("ease_title")).getText().toString());

		((EditText) page.findViewWithTag("ease_input")).setText("请问怎么激活盒子？");
		page.findViewWithTag("ease_send").performClick();
		ListView list = (ListView) page.findViewWithTag("ease_list");
		// A sent message becomes the last item of the message list, and the input box is cleared
		// afterwards.
		assertEquals("请问怎么激活盒子？", list.getItemAtPosition(list.getCount() - 1));
		assertEquals("", ((EditText) page.findViewWithTag("ease_input")).getText().toString());

		chat.onBackPressed();
		// Once login has finished, back closes the chat. Compare the pending-login case below,
		// where back is ignored.
		assertTrue(chat.isFinishing());
	}

	@Test
	public void orderDetailOpensTheChatOfTheAccountMadeFromTheMenu() {
		loginAs("13800000003");
		// Opens the chat once from the menu, so that the chat reached through the order detail is
		// shown to log in as the same account.
		ChatActivity first = fromMenu();
		chatView(first);
		first.onBackPressed();

		Order order;
		synchronized (CarServer.store()) {
			Domain d = Domain.get();
			// User "10003" is the account that was just logged in, and the test uses its first
			// order.
			order = d.ordersOf(d.user("10003")).get(0);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
		intent.putExtra("orderNO", order.orderNO);
		intent.putExtra("orderType", order.type);
		OrderDetailActivity detail = open(OrderDetailActivity.class, intent);
		waitFor(() -> detail.findViewById(R.id.tv_orderNO) != null);
		// The detail page's top-right button is the way into the chat.
		assertEquals("在线客服", text(detail, R.id.tv_right));
		click(detail, R.id.tv_right);
		ChatActivity chat = follow(detail, ChatActivity.class);
		chatView(chat);
		assertEquals("10003", EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void backBeforeLoginIsIgnoredAndAWrongPasswordShowsLoginFailed() {
		loginAs("13800000004");
		HomeActivity home = clickMenuChat();
		ChatActivity chat;
		synchronized (EMChatManager.getInstance()) { // 环信替身忙：注册、登录还没回来
			chat = follow(home, ChatActivity.class);
			chat.onBackPressed();
			// Back is pressed while this thread still holds the lock, so it arrives before login
			// can complete and the activity must stay open.
			assertFalse(chat.isFinishing());
		}
		// Releasing the lock lets login finish. The fragment then appears, and back now leaves the
		// page.
		chatView(chat);
		chat.onBackPressed();

		// 同一账号换了密码：登录失败，提示，不加聊天页
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		// The id already has a chat account from the steps above, so a different password makes
		// login fail rather than creating a new account.
		intent.putExtra("user", new EaseMobUser("10004", "wrong", null, "x"));
		ChatActivity failed = open(ChatActivity.class, intent);
		waitForToast("登录失败：用户名或密码错误");
		// A failed login adds no chat fragment to the container.
		assertEquals(null, failed.getSupportFragmentManager().findFragmentById(R.id.container));
	}

	@Test
	public void easemobChatOpensWithAUserExtraAndBackBeforeLoginDoesNotCrash() {
		// This is the easemob module's own ChatActivity, not the one in this package. It needs no
		// app login and takes its account only from the "user" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.mivavel.easemob.ui.ChatActivity.class);
		intent.putExtra("user", new EaseMobUser("x2-user", "secret", null, "访客"));
		com.mivavel.easemob.ui.ChatActivity chat;
		synchronized (EMChatManager.getInstance()) { // 登录还没回来时按返回
			chat = open(com.mivavel.easemob.ui.ChatActivity.class, intent);
			chat.onBackPressed();
			assertFalse(chat.isFinishing());
		}
		View page = chatView(chat);
		assertEquals("x2-user", EMChatManager.getInstance().getCurrentUser());
		assertEquals("在线客服", ((TextView) page.findViewWithTag("ease_title")).getText().toString());
		chat.onBackPressed();
		assertTrue(chat.isFinishing());
	}

	private static Intent chatIntent(Class<?> cls, String userId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Each caller passes its own userId, while the password stays fixed.
		intent.putExtra("user", new EaseMobUser(userId, "123456", null, "x"));
		return intent;
	}

	@Test
	public void aFailedRegistrationClosesTheLoadingDialogOfBothChats() {
		// The test expects -1001 to end in the network-error toast and -1021 in the no-permission
		// toast. The same "reg-fail" id is used for both chats.
		EMChatManager.setTestRegisterError(-1001);
		try {
			ChatActivity chat = open(ChatActivity.class, chatIntent(ChatActivity.class, "reg-fail"));
			waitForToast("网络异常，请稍后重试");
			// The loading dialog must be dismissed on failure. Otherwise the blank page under it
			// would be stuck.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertNull(chat.getSupportFragmentManager().findFragmentById(R.id.container));
			chat.onBackPressed(); // 关了加载框的空白页，返回能离开
			assertTrue(chat.isFinishing());

			EMChatManager.setTestRegisterError(-1021);
			com.mivavel.easemob.ui.ChatActivity other = open(com.mivavel.easemob.ui.ChatActivity.class,
					chatIntent(com.mivavel.easemob.ui.ChatActivity.class, "reg-fail"));
			waitForToast("注册失败，没有权限");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			other.onBackPressed();
			assertTrue(other.isFinishing());
		} finally {
			// Resets the static error in finally so that a failed assertion does not leave
			// registration broken for later tests.
			EMChatManager.setTestRegisterError(0);
		}
	}

	/** 登录成功前一页已关闭、另一页已离开（Home 键，状态已保存）：不崩溃，离开的那页回来时聊天页在 */
	private static <T extends FragmentActivity> void loginEndsAfterTheChatWasClosedOrLeft(Class<T> cls, String prefix) {
		// Under the lock the first chat is set up, finished and destroyed before its login can
		// return.
		synchronized (EMChatManager.getInstance()) {
			ActivityController<T> closed = Robolectric.buildActivity(cls, chatIntent(cls, prefix + "-closed")).setup();
			closed.get().finish();
			closed.pause().stop().destroy();
		}
		// After the lock is released, the login of the closed chat still completes. Reaching this
		// point without a crash shows that the late callback is harmless to a destroyed activity.
		waitFor(() -> (prefix + "-closed").equals(EMChatManager.getInstance().getCurrentUser()));

		ActivityController<T> left;
		synchronized (EMChatManager.getInstance()) {
			left = Robolectric.buildActivity(cls, chatIntent(cls, prefix + "-left")).setup();
			// The second chat is paused, has its state saved and is stopped while login is
			// pending. The fragment is therefore added after onSaveInstanceState.
			left.pause().saveInstanceState(new Bundle()).stop();
		}
		// The fragment still lands in the stopped activity, and it is there again after start and
		// resume.
		waitFor(() -> left.get().getSupportFragmentManager().findFragmentById(R.id.container) != null);
		View page = chatView(left.start().resume().get());
		assertEquals("在线客服", ((TextView) page.findViewWithTag("ease_title")).getText().toString());
	}

	@Test
	public void loginEndingAfterTheChatWasClosedOrLeftDoesNotCrash() {
		// The same scenario runs for both ChatActivity classes, with different id prefixes so that
		// their accounts do not collide.
		loginEndsAfterTheChatWasClosedOrLeft(ChatActivity.class, "x1");
		loginEndsAfterTheChatWasClosedOrLeft(com.mivavel.easemob.ui.ChatActivity.class, "x2");
	}
}
