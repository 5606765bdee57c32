/*
 * Covers three flows reached from the settings screen: changing the password through the code and
 * new-password screens, logging out from the home slide menu, and sending feedback. Each test logs
 * in first and drives the screens with the shared click, type and follow helpers. It then checks
 * the fake server's store under its lock, along with the app's cached login data and shared
 * preferences.
 */
package com.dalritix.lichengbao.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.setting.activity.FeedbackActivity;
import com.dalritix.lichengbao.core.setting.activity.SettingActivity;
import com.dalritix.lichengbao.core.user.activity.LoginActivity;
import com.dalritix.lichengbao.core.user.activity.RegisterActivity;
import com.dalritix.lichengbao.core.user.activity.RegisterResetActivity;
import com.dalritix.lichengbao.core.user.mode.LoginData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import carservice.CarServer;
import carservice.Domain;

/** A7 修改密码、A8 退出登录、P9 意见反馈 */
public class SettingActivityTest extends AppTest {

	/**
	 * Builds the settings activity without an intent and runs it through setup; callers log in
	 * beforehand.
	 */
	private static SettingActivity openSetting() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void changedPasswordLogsInAgain() {
		LoginData old = loginAs(PHONE);
		SettingActivity setting = openSetting();
		click(setting, R.id.tv_change_psd);
		RegisterResetActivity reset = follow(setting, RegisterResetActivity.class);
		// When the password is being changed, the phone field is locked to the logged-in number.
		assertFalse(reset.findViewById(R.id.et_phone_number).isEnabled());
		click(reset, R.id.tv_get_checknumber);
		// The code exists in the server's store only once the request is answered, so the reply is
		// awaited before lastCode is read.
		waitForReply();
		synchronized (CarServer.store()) {
			type(reset, R.id.et_check_number, Domain.get().lastCode(PHONE));
		}
		click(reset, R.id.btn_next);
		RegisterActivity register = follow(reset, RegisterActivity.class);
		type(register, R.id.et_psd, "12345");
		click(register, R.id.btn_confirm);
		// A five-character password is refused locally with the 6 to 16 length message, and the
		// screen stays open for a second try.
		assertEquals("请输入6～16位密码", ShadowToast.getTextOfLatestToast());
		type(register, R.id.et_psd, "newpass88");
		click(register, R.id.btn_confirm);
		follow(register, HomeActivity.class);
		synchronized (CarServer.store()) {
			assertEquals("newpass88", CarServer.store().account(PHONE).password);
		}
		// A successful change logs in again, so the cached login data holds a new token and the
		// saved password is replaced.
		LoginData loginData = (LoginData) BaseActivity.getmCache().getAsObject("login_data");
		assertNotEquals(old.token, loginData.token);
		assertEquals("newpass88", MainApplication.getInstance().getPrefs().getString("sp_user_psd", ""));
	}

	@Test
	public void logoutRevokesTheTokenAndShowsLogin() {
		LoginData loginData = loginAs(PHONE);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		ListView menu = (ListView) home.get().findViewById(R.id.slide_memu_list);
		// Position 7 of the slide menu opens settings; the id passed equals the position.
		menu.performItemClick(null, 7, 7);
		SettingActivity setting = follow(home.get(), SettingActivity.class);
		// Home is paused and stopped as if covered by settings, so the later restart shows how it
		// reacts to the logout.
		home.pause().stop();
		click(setting, R.id.btn_logout);
		assertEquals("是否确认退出登录？", ((TextView) dialogView("message")).getText().toString());
		// button1 is the dialog's positive button; confirming it finishes settings.
		dialogView("button1").performClick();
		waitFor(setting::isFinishing);
		// After the logout, restarting home sends it to the login screen and finishes it.
		home.restart();
		follow(home.get(), LoginActivity.class);
		assertTrue(home.get().isFinishing());
		synchronized (CarServer.store()) {
			// The old token no longer maps to an account and the token and password prefs are
			// emptied, but the phone is kept.
			assertNull(CarServer.store().accountByToken(loginData.token));
		}
		SharedPreferences prefs = MainApplication.getInstance().getPrefs();
		assertEquals("", prefs.getString("sp_token", null));
		assertEquals("", prefs.getString("sp_user_psd", null));
		assertEquals(PHONE, prefs.getString("sp_user_phone", null));
	}

	@Test
	public void feedbackIsSentOnlyWithText() {
		loginAs(PHONE);
		SettingActivity setting = openSetting();
		click(setting, R.id.tv_feedback);
		FeedbackActivity feedback = follow(setting, FeedbackActivity.class);
		assertFalse(feedback.findViewById(R.id.btn_commit).isEnabled());
		// Text of only spaces still leaves submit disabled.
		type(feedback, R.id.et_feedback, "   ");
		assertFalse(feedback.findViewById(R.id.btn_commit).isEnabled());
		type(feedback, R.id.et_feedback, "行程里程偏少");
		assertTrue(feedback.findViewById(R.id.btn_commit).isEnabled());
		click(feedback, R.id.btn_commit);
		waitForToast("您的意见已经反馈成功");
		assertTrue(feedback.isFinishing());
		synchronized (CarServer.store()) {
			Domain d = Domain.get();
			// The user's feedback list holds exactly the one submitted text.
			assertEquals("[行程里程偏少]", d.user(CarServer.store().account(PHONE).userId).feedback.toString());
		}
	}
}
