/*
 * Covers logging in: a right password opens home and stores the login, a wrong one shows the
 * server's message, and a malformed phone is refused before any request. One test posts the login
 * request straight through the network client to check the error code in the reply and the
 * messages mapped to several codes.
 */
package com.dalritix.lichengbao.core.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.config.ErrorCode;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.user.activity.LoginActivity;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A3 登录 */
public class LoginActivityTest extends AppTest {

	/**
	 * Opens a fresh login screen, types phone and password and presses login; the caller checks
	 * what follows.
	 */
	private LoginActivity login(String phone, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.et_username, phone);
		type(activity, R.id.et_userpsd, password);
		click(activity, R.id.btn_login);
		return activity;
	}

	@Test
	public void rightPasswordOpensHomeAndKeepsTheLogin() {
		// The phone is typed with spaces, yet the saved phone must equal PHONE.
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
		// A failed login leaves no cached login data.
		assertNull(BaseActivity.getmCache().getAsObject("login_data"));
	}

	@Test
	public void errorCodesHoldTheServersCodesAndTheirMessages() throws Exception {
		RequestParams params = new RequestParams();
		// The body is a single form field named json that holds the JSON object as text.
		params.put("json", new JSONObject().put("effect", 1).put("mobile", PHONE).put("password", "654321").toString());
		// A one-element array lets the anonymous handler hand the parsed reply back to the test.
		LoginData[] reply = new LoginData[1];
		NetClient.post(Constants.URL_USER_LOGIN, params, new CustomHttpResponseHandler<LoginData>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, LoginData response) {
				reply[0] = response;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
			}

			@Override
			public LoginData parseJson(String src) {
				// Parses the raw reply body into LoginData with Gson.
				return new Gson().fromJson(src, LoginData.class);
			}
		});
		waitFor(() -> reply[0] != null);
		// The wrong password yields the INVALIDE_PASSWORD code in the reply's errorcode field.
		assertEquals(ErrorCode.INVALIDE_PASSWORD, reply[0].errorcode);
		assertEquals("账号密码有误，请检查后重新输入", ErrorCode.findStringByCode(ErrorCode.INVALIDE_PASSWORD));
		assertEquals("短信验证码错误", ErrorCode.findStringByCode(ErrorCode.SHORT_MSG_CODE_INVALID));
		assertEquals("非授权用户", ErrorCode.findStringByCode(ErrorCode.NO_AUTH_ACCOUNT));
		assertEquals("加入家庭失败，家庭成员已经满了~", ErrorCode.findStringByCode(ErrorCode.JOIN_FAMILY_HASFULL_ERROR));
	}

	@Test
	public void malformedPhoneIsCheckedLocally() {
		LoginActivity activity = login("1380000", PASSWORD);
		// The 7-digit phone is refused locally with the app's prompt string.
		assertEquals(activity.getString(R.string.login_input_userphone), ShadowToast.getTextOfLatestToast());
	}
}
