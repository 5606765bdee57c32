/* Part of the stand-in for the app's backend (carservice): coupons and redeem codes (order/myCouponList, order/exchangeCode). */
package carservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/** 优惠券：type "1" 我的全部券，"0" 下单可用的券；兑换码每个只能兑换一次 */
public class CouponApi {

	public void register(CarServer server) {
		server.route("order/myCouponList", this::list);
		server.route("order/exchangeCode", this::exchange);
	}

	/** {type} → CouponListData.couponList[{couponId, couponType, couponValue, ratio, pic_url, float_text}]，新的在前 */
	private JsonObject list(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		boolean usableOnly = "0".equals(c.str("type"));
		JsonArray list = new JsonArray();
		for (int i = u.coupons.size() - 1; i >= 0; i--) {
			Coupon cp = u.coupons.get(i);
			if (usableOnly && !cp.usable()) continue;
			JsonObject j = new JsonObject();
			j.addProperty("couponId", cp.id);
			j.addProperty("couponType", cp.couponType);
			j.addProperty("couponValue", String.valueOf(cp.value));
			j.addProperty("ratio", "3.2"); // 券图 320×100
			j.addProperty("pic_url", CarServer.fileUrl(cp.isKm() ? "coupon_km.png" : "coupon_money.png"));
			String what = cp.isKm() ? cp.value + "公里里程券" : cp.value + "元代金券";
			String state = cp.usedBy != null ? "已使用" : LocalDate.now().isAfter(cp.expire) ? "已过期"
					: "有效期至" + cp.expire.format(Domain.DAY);
			j.addProperty("float_text", what + " " + state);
			list.add(j);
		}
		JsonObject r = c.ok();
		r.add("couponList", list);
		return r;
	}

	/** {code}（空格已去掉）：种子里的兑换码换一张券 */
	private JsonObject exchange(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		String bad = Domain.get().redeem(u, c.str("code"));
		return bad == null ? c.ok() : c.fail("10006", bad);
	}
}
