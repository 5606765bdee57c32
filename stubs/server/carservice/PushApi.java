/* Part of the stand-in for the app's backend (carservice): push settings and the push channel (push/pushSettings, push/setPushSetting, user/channelBind). */
package carservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** 推送：每个用户一组开关（默认值来自种子），百度推送 channel id 的绑定 */
public class PushApi {

	public void register(CarServer server) {
		server.route("push/pushSettings", this::list);
		server.route("push/setPushSetting", this::toggle);
		server.route("user/channelBind", this::bind);
	}

	/** → PushSettingsResponse.datas[{id, message, desc, btnState}] */
	private JsonObject list(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		JsonArray list = new JsonArray();
		u.push.forEach((id, s) -> {
			JsonObject j = new JsonObject();
			j.addProperty("id", id);
			j.addProperty("message", s[0]);
			j.addProperty("desc", s[1]);
			j.addProperty("btnState", s[2]);
			list.add(j);
		});
		JsonObject r = c.ok();
		r.add("datas", list);
		return r;
	}

	/** {id, btnState "0"/"1"}：设为传来的状态 */
	private JsonObject toggle(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		String[] s = c.str("id") == null ? null : u.push.get(c.str("id"));
		if (s == null) return c.fail("该推送设置不存在");
		String state = c.str("btnState");
		if (!"0".equals(state) && !"1".equals(state)) return c.fail("开关状态不正确");
		s[2] = state;
		return c.ok();
	}

	/** {channelid, type "0" Android}：记下推送通道 */
	private JsonObject bind(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		String id = c.str("channelid");
		if (id == null || id.trim().isEmpty()) return c.fail("channelid 不能为空");
		u.channelId = id.trim();
		u.channelType = c.str("type") == null ? "" : c.str("type");
		return c.ok();
	}
}
