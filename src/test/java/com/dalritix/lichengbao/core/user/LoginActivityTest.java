package com.dalritix.lichengbao.core.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.user.activity.LoginActivity;
import com.dalritix.lichengbao.core.user.mode.LoginData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A3 登录 */
public class LoginActivityTest extends AppTest {

	private LoginActivity login(String phone, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.et_username, phone);
		type(activity, R.id.et_userpsd, password);
		click(activity, R.id.btn_login);
		return activity;
	}

	@Test
	public void rightPasswordOpensHomeAndKeepsTheLogin() {
		LoginActivity activity = login("138 0000 0001", PASSWORD);
		follow(activity, HomeActivity.class);
		LoginData loginData = (LoginData) BaseActivity.getmCache().getAsObject("login_data");
		assertEquals("10001", loginData.userId);
		assertEquals(loginData.token, MainApplication.getInstance().getPrefs().getString("sp_token", ""));
		assertEquals(PHONE, MainApplication.getInstance().getPrefs().getString("sp_user_phone", ""));
		assertEquals(PASSWORD, MainApplication.getInstance().getPrefs().getString("sp_user_psd", ""));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		login(PHONE, "654321");
		waitForToast("用户名或密码错误");
		assertNull(BaseActivity.getmCache().getAsObject("login_data"));
	}

	@Test
	public void malformedPhoneIsCheckedLocally() {
		LoginActivity activity = login("1380000", PASSWORD);
		assertEquals(activity.getString(R.string.login_input_userphone), ShadowToast.getTextOfLatestToast());
	}
}
