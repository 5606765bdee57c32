/* Part of the stand-in for the app's backend (carservice): the user/ endpoints (accounts, login, password, profile, feedback, driving rating). */
package carservice;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

/** 用户接口。register / pwdBack / updatePwd 不带验证码：要求本会话先用 user/getCode 验证过该手机号 */
public class UserApi {

	/** 会话里已验证的手机号（SmsApi 写入） */
	static final String VERIFIED_MOBILE = "verifiedMobile";

	public void register(CarServer server) {
		server.route("user/login", this::login);
		server.route("user/getUserInfo", this::getUserInfo);
		server.route("user/register", this::registerUser);
		server.route("user/pwdBack", this::pwdBack);
		server.route("user/updatePwd", this::updatePwd);
		server.route("user/userLogout", this::logout);
		server.route("user/uploadHead", this::uploadHead);
		server.route("user/updateNickName", this::updateNickName);
		server.route("user/feedback", this::feedback);
		server.route("user/driveLevel", this::driveLevel);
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
		r.addProperty("nickName", a.nickName);
		return r;
	}

	/** {token} → UserInfoData {userId, headURL, nickName, address, cardState, policyURL} */
	private JsonObject getUserInfo(Call c) {
		Store.Account a = c.user();
		if (a == null) return c.notLoggedIn();
		Domain d = Domain.get();
		User u = d.user(a.userId);
		JsonObject r = c.ok();
		r.addProperty("userId", a.userId);
		r.addProperty("headURL", a.headPic);
		r.addProperty("nickName", a.nickName);
		r.addProperty("address", u.address == null ? "" : u.address.text());
		r.addProperty("cardState", u.cardState());
		r.addProperty("policyURL", d.policyUrl(d.pkg(u)));
		return r;
	}

	/** 本会话验证过的手机号是否就是 mobile */
	private static boolean verified(Call c, String mobile) {
		return mobile != null && mobile.equals(c.session().get(VERIFIED_MOBILE));
	}

	private static String checkPassword(String password) {
		if (password == null || password.length() < 6 || password.length() > 16) return "密码长度为6-16位";
		return null;
	}

	/** {mobile, password}：为验证过的手机号建账号 */
	private JsonObject registerUser(Call c) {
		String mobile = c.str("mobile");
		String password = c.str("password");
		if (!verified(c, mobile)) return c.fail("10002", "请先验证手机号");
		String bad = checkPassword(password);
		if (bad != null) return c.fail(bad);
		if (CarServer.store().addAccount(mobile, password) == null) return c.fail("10003", "该手机号已注册");
		c.session().remove(VERIFIED_MOBILE);
		return c.ok();
	}

	/** {mobile, password}：验证过的手机号重设密码 */
	private JsonObject pwdBack(Call c) {
		String mobile = c.str("mobile");
		String password = c.str("password");
		if (!verified(c, mobile)) return c.fail("10002", "请先验证手机号");
		Store.Account a = CarServer.store().account(mobile);
		if (a == null) return c.fail("10004", "该手机号未注册");
		String bad = checkPassword(password);
		if (bad != null) return c.fail(bad);
		a.password = password;
		c.session().remove(VERIFIED_MOBILE);
		return c.ok();
	}

	/** {token, newpwd}：登录用户改密码，须先验证本人手机号 */
	private JsonObject updatePwd(Call c) {
		Store.Account a = c.user();
		if (a == null) return c.notLoggedIn();
		if (!verified(c, a.mobile)) return c.fail("10002", "请先验证手机号");
		String bad = checkPassword(c.str("newpwd"));
		if (bad != null) return c.fail(bad);
		a.password = c.str("newpwd");
		c.session().remove(VERIFIED_MOBILE);
		return c.ok();
	}

	/** {token}：令牌作废 */
	private JsonObject logout(Call c) {
		if (c.user() == null) return c.notLoggedIn();
		CarServer.store().logout(c.str("token"));
		return c.ok();
	}

	/** multipart {token, file, fileName} → UploadHeadData {headUrl} */
	private JsonObject uploadHead(Call c) {
		Store.Account a = c.user();
		if (a == null) return c.notLoggedIn();
		Call.Upload f = c.file("file");
		if (f == null || f.data.length == 0) return c.fail("请选择头像图片");
		a.headPic = CarServer.store().saveFile(f.data, f.ext());
		JsonObject r = c.ok();
		r.addProperty("headUrl", a.headPic);
		return r;
	}

	/** {token, nickName (URL 编码的 UTF-8)} */
	private JsonObject updateNickName(Call c) {
		Store.Account a = c.user();
		if (a == null) return c.notLoggedIn();
		String raw = c.str("nickName");
		String name = raw == null ? "" : URLDecoder.decode(raw, StandardCharsets.UTF_8).trim();
		if (name.isEmpty()) return c.fail("昵称不能为空");
		if (name.length() > 16) return c.fail("昵称不能超过16个字");
		a.nickName = name;
		return c.ok();
	}

	/** {token, feedback} 存下 */
	private JsonObject feedback(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		String text = c.str("feedback");
		if (text == null || text.trim().isEmpty()) return c.fail("请输入反馈内容");
		u.feedback.add(text.trim());
		return c.ok();
	}

	/**
	 * {token} → DriveLevelInfo：由全部行程算出。夜间（22:00-6:00）驾驶秒数、最长一次连续驾驶秒数、最高车速、
	 * 急加速/急刹车/急转弯次数；得分 = 100 - 每百公里急加速急刹车数 × 2 - 每百公里急转弯数 × 0.5 - 夜间占比 × 20；
	 * 等级 ≥90 "4"，≥80 "3"，≥70 "2"，其余 "1"；dayCount = 没有急加速急刹车的行车天数。
	 */
	private JsonObject driveLevel(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		long night = 0, longest = 0, total = 0;
		int maxSpeed = 0, speedups = 0, brakes = 0, turns = 0;
		double km = 0;
		Set<String> days = new HashSet<>(), badDays = new HashSet<>();
		for (Trip t : u.trips) {
			for (LocalDateTime m = t.start; m.isBefore(t.end); m = m.plusMinutes(1)) {
				if (m.getHour() >= 22 || m.getHour() < 6) night += 60;
			}
			longest = Math.max(longest, t.duration());
			total += t.duration();
			maxSpeed = Math.max(maxSpeed, t.maxSpeed);
			speedups += t.speedups;
			brakes += t.brakes;
			turns += t.turns;
			km += t.mileage;
			String day = t.start.toLocalDate().toString();
			days.add(day);
			if (t.speedups + t.brakes > 0) badDays.add(day);
		}
		int score = 0;
		if (km > 0) {
			double s = 100 - (speedups + brakes) * 100.0 / km * 2 - turns * 100.0 / km * 0.5 - (double) night / total * 20;
			score = (int) Math.max(0, Math.round(s));
		}
		days.removeAll(badDays);
		JsonObject r = c.ok();
		r.addProperty("userLevel", score >= 90 ? "4" : score >= 80 ? "3" : score >= 70 ? "2" : "1");
		r.addProperty("nightHour", night);
		r.addProperty("continueHour", longest);
		r.addProperty("maxSpeed", maxSpeed);
		r.addProperty("speedupNum", speedups);
		r.addProperty("breakNum", brakes);
		r.addProperty("turnNum", turns);
		r.addProperty("driveLevel", score);
		r.addProperty("dayCount", days.size());
		return r;
	}
}
