/* Part of the stand-in for the app's backend (carservice): SMS / voice verification codes (verifyCode/getsmsCode, user/getCode). */
package carservice;

import com.google.gson.JsonObject;

/** 验证码：发到发件箱（替身发不了短信，打印出来；测试用 Domain.lastCode 读取），核对后把手机号记进会话 */
public class SmsApi {

	public void register(CarServer server) {
		server.route("verifyCode/getsmsCode", this::getSmsCode);
		server.route("user/getCode", this::checkCode);
	}

	/** {mobile, type "0" 短信 / "1" 语音, callType "0" 注册 / "1" 找回或修改密码} */
	private JsonObject getSmsCode(Call c) {
		String mobile = c.str("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}")) return c.fail("请输入正确的手机号");
		boolean registered = CarServer.store().account(mobile) != null;
		if ("0".equals(c.str("callType")) && registered) return c.fail("10003", "该手机号已注册");
		if ("1".equals(c.str("callType")) && !registered) return c.fail("10004", "该手机号未注册");
		Domain.get().sendCode(mobile, "1".equals(c.str("type")) ? "1" : "0");
		return c.ok();
	}

	/** {mobile, code}：核对验证码，对了记下本会话已验证的手机号 */
	private JsonObject checkCode(Call c) {
		String mobile = c.str("mobile");
		String bad = Domain.get().checkCode(mobile, c.str("code"));
		if (bad != null) return c.fail("10005", bad);
		c.session().put(UserApi.VERIFIED_MOBILE, mobile);
		return c.ok();
	}
}
