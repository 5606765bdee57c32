/*
 * Exercises the shared code screen used both to register and to reset a password, opened from the
 * login page's two links. Helpers count the codes in the fake server's outbox and read the latest
 * code under the store's lock, so the tests can type a real code. The tests cover a full
 * registration, the rules for sending SMS and voice codes, the 60-second resend countdown, the
 * terms page, and a password reset that ends on the login screen.
 */
package com.dalritix.lichengbao.core.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.user.activity.LoginActivity;
import com.dalritix.lichengbao.core.user.activity.RegisterActivity;
import com.dalritix.lichengbao.core.user.activity.RegisterDealActivity;
import com.dalritix.lichengbao.core.user.activity.RegisterResetActivity;
import com.dalritix.lichengbao.core.user.mode.LoginData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import carservice.CarServer;
import carservice.Domain;
import carservice.Store;

/** A4 注册（短信、语音验证码）、A5 注册协议、A6 忘记密码 */
public class RegisterResetActivityTest extends AppTest {

	/**
	 * A number the tests register, which must not belong to any seeded account.
	 */
	private static final String NEW_PHONE = "13900000009";

	/** 从登录页点“新用户注册”或“忘记密码” */
	private RegisterResetActivity openFromLogin(int link) {
		// The link id picks the mode, and the screen's title shows which one.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, link);
		return follow(login, RegisterResetActivity.class);
	}

	/** 发件箱里这个手机号的验证码条数 */
	private static int codesSent(String mobile, String type) {
		synchronized (CarServer.store()) {
			int n = 0;
			for (String[] m : Domain.get().outbox) {
				if (m[0].equals(mobile) && m[2].equals(type)) n++;
			}
			return n;
		}
	}

	private static String lastCode(String mobile) {
		synchronized (CarServer.store()) {
			return Domain.get().lastCode(mobile);
		}
	}

	/**
	 * Earlier toasts are cleared first, so the wait can match only a toast raised by this action.
	 */
	private static void expectToast(Runnable action, String toast) {
		ShadowToast.reset();
		action.run();
		waitForToast(toast);
	}

	@Test
	public void registerWithSmsCodeOpensHome() {
		RegisterResetActivity reset = openFromLogin(R.id.tv_new_register);
		assertEquals("注册", text(reset, R.id.tv_title_name));
		type(reset, R.id.et_phone_number, NEW_PHONE);
		click(reset, R.id.tv_get_checknumber);
		// The first countdown value shown on the button is 59.
		waitFor(() -> text(reset, R.id.tv_get_checknumber).equals("重新发送(59)"));
		type(reset, R.id.et_check_number, lastCode(NEW_PHONE));
		click(reset, R.id.cb);
		click(reset, R.id.btn_next);
		RegisterActivity register = follow(reset, RegisterActivity.class);
		type(register, R.id.et_psd, "abc12345");
		click(register, R.id.btn_confirm);
		follow(register, HomeActivity.class);
		Store.Account account;
		synchronized (CarServer.store()) {
			account = CarServer.store().account(NEW_PHONE);
		}
		assertEquals("abc12345", account.password);
		LoginData loginData = (LoginData) BaseActivity.getmCache().getAsObject("login_data");
		assertEquals(account.userId, loginData.userId);
		assertEquals(NEW_PHONE, MainApplication.getInstance().getPrefs().getString("sp_user_phone", ""));
	}

	@Test
	public void codeRulesAndTheVoiceCode() {
		RegisterResetActivity reset = openFromLogin(R.id.tv_new_register);
		// 已注册的号码不能注册；出错后语音按钮还能再用
		type(reset, R.id.et_phone_number, PHONE);
		expectToast(() -> click(reset, R.id.tv_get_checknumber), "该手机号已注册");
		// After the error the voice button can still be used and gives the same message.
		expectToast(() -> click(reset, R.id.tv_voice), "该手机号已注册");
		type(reset, R.id.et_phone_number, NEW_PHONE);
		click(reset, R.id.tv_voice);
		waitForReply();
		// One voice code went out, and the SMS button kept its label, so the voice code started no
		// countdown.
		assertEquals(1, codesSent(NEW_PHONE, "1"));
		assertEquals("获取验证码", text(reset, R.id.tv_get_checknumber));
		// 短信验证码：60 秒倒计时，期间按钮不可用
		click(reset, R.id.tv_get_checknumber);
		waitFor(() -> text(reset, R.id.tv_get_checknumber).equals("重新发送(59)"));
		assertFalse(reset.findViewById(R.id.tv_get_checknumber).isEnabled());
		// Advancing the main looper 60 seconds runs the whole countdown, which restores the label
		// and enables the button; one SMS code was sent in all.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", text(reset, R.id.tv_get_checknumber));
		assertTrue(reset.findViewById(R.id.tv_get_checknumber).isEnabled());
		assertEquals(1, codesSent(NEW_PHONE, "0"));
		// 没勾选协议在本地拦下；验证码错误显示服务端的话
		type(reset, R.id.et_check_number, "000000".equals(lastCode(NEW_PHONE)) ? "111111" : "000000");
		click(reset, R.id.btn_next);
		// Without the terms ticked, the click is refused locally before the code is checked.
		assertEquals("请勾选里程保用户注册协议", ShadowToast.getTextOfLatestToast());
		click(reset, R.id.cb);
		expectToast(() -> click(reset, R.id.btn_next), "验证码错误");
		// A wrong code starts no next screen.
		assertNull(shadowOf(reset).getNextStartedActivity());
		// 找回密码：没注册的号码拿不到验证码
		RegisterResetActivity forgot = openFromLogin(R.id.tv_forget_psd);
		type(forgot, R.id.et_phone_number, "13900000008");
		expectToast(() -> click(forgot, R.id.tv_get_checknumber), "该手机号未注册");
		// No code was generated for the unregistered number.
		assertNull(lastCode("13900000008"));
	}

	@Test
	public void countdownKeepsItsPaceAfterTheScreenWasLeftBriefly() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_new_register);
		ActivityController<RegisterResetActivity> controller =
				Robolectric.buildActivity(RegisterResetActivity.class, waitForStarted(login)).setup();
		RegisterResetActivity reset = controller.get();
		type(reset, R.id.et_phone_number, NEW_PHONE);
		click(reset, R.id.tv_get_checknumber);
		waitFor(() -> text(reset, R.id.tv_get_checknumber).equals("重新发送(59)"));
		controller.pause().resume(); // 按 Home 键又回来：回来时先走一格，之后一秒一格
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// From 59, one tick on resume gives 58, and ten one-second ticks then give 48.
		assertEquals("重新发送(48)", text(reset, R.id.tv_get_checknumber));
	}

	@Test
	public void agreementOpensTheTermsPage() {
		RegisterResetActivity reset = openFromLogin(R.id.tv_new_register);
		click(reset, R.id.tv_register_tip);
		RegisterDealActivity deal = follow(reset, RegisterDealActivity.class);
		WebView webView = (WebView) deal.findViewById(R.id.webview);
		// The terms page loads a fixed address over plain http.
		assertEquals("http://www.service-terms.example/app/register", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void forgottenPasswordIsResetThenLoginShown() {
		// Saving a phone and password first lets the test check that the phone is prefilled and
		// the password is cleared.
		MainApplication.getInstance().getPrefs().edit().putString("sp_user_phone", PHONE)
				.putString("sp_user_psd", PASSWORD).commit();
		RegisterResetActivity reset = openFromLogin(R.id.tv_forget_psd);
		assertEquals("重置密码", text(reset, R.id.tv_title_name));
		// The prefilled phone is shown grouped 3-4-4.
		assertEquals("138 0000 0001", text(reset, R.id.et_phone_number));
		click(reset, R.id.tv_get_checknumber);
		waitForReply();
		type(reset, R.id.et_check_number, lastCode(PHONE));
		click(reset, R.id.btn_next);
		RegisterActivity register = follow(reset, RegisterActivity.class);
		type(register, R.id.et_psd, "654321");
		click(register, R.id.btn_confirm);
		// A reset ends on the login screen rather than home, and the saved password is emptied.
		waitForToast("用户密码修改成功");
		follow(register, LoginActivity.class);
		synchronized (CarServer.store()) {
			assertEquals("654321", CarServer.store().account(PHONE).password);
		}
		assertEquals("", MainApplication.getInstance().getPrefs().getString("sp_user_psd", null));
	}
}
