/* Part of the stand-in for the app's backend (carservice): the user/ endpoints (accounts, login, profile). */
package carservice;

import com.google.gson.JsonObject;

/** 用户接口 */
public class UserApi {

	public void register(CarServer server) {
		server.route("user/login", this::login);
		server.route("user/getUserInfo", this::getUserInfo);
	}

	/** {mobile, password} → LoginData {token, userId, headPic, nickName} */
	private JsonObject login(Call c) {
		Store store = CarServer.store();
		Store.Account a = store.account(c.str("mobile"));
		String password = c.str("password");
		if (a == null || password == null || !password.equals(a.password)) {
			return c.fail("10001", "用户名或密码错误");
		}
		JsonObject r = c.ok();
		r.addProperty("token", store.login(a));
		r.addProperty("userId", a.userId);
		r.addProperty("headPic", a.headPic);
		r.addProperty("nickName", a.nickName == null ? "" : a.nickName);
		return r;
	}

	/** {token} → UserInfoData {userId, headURL, nickName, address, cardState, policyURL} */
	private JsonObject getUserInfo(Call c) {
		Store.Account a = c.user();
		if (a == null) return c.notLoggedIn();
		JsonObject r = c.ok();
		r.addProperty("userId", a.userId);
		r.addProperty("headURL", a.headPic);
		r.addProperty("nickName", a.nickName == null ? "" : a.nickName);
		r.addProperty("address", "");
		r.addProperty("cardState", "0");
		r.addProperty("policyURL", "");
		return r;
	}
}
