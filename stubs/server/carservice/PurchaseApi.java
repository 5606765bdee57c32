/* Part of the stand-in for the app's backend (carservice): buying a plan and recharging mileage (order/checkStatus, produceOrder, getCommercialPrice, submitPrivateCustom, submitOrder, car/remainderRange, order/placeRechargeOrder). */
package carservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

/** 购买：能否购买/充值，车型匹配和报价，提交保险订单（可用优惠券），定制需求，里程充值 */
public class PurchaseApi {

	public void register(CarServer server) {
		server.route("order/checkStatus", this::checkStatus);
		server.route("order/produceOrder", this::produceOrder);
		server.route("order/getCommercialPrice", this::commercialPrice);
		server.route("order/submitPrivateCustom", this::privateCustom);
		server.route("order/submitOrder", this::submitOrder);
		server.route("car/remainderRange", this::remainderRange);
		server.route("order/placeRechargeOrder", this::placeRecharge);
	}

	/** → PurchaseInfo.datas[0] {buyInsStatus, rechargeStatus}：没有未过期的套餐可购买（"1"，否则 "0"）；有则可充值 */
	private JsonObject checkStatus(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		boolean live = Domain.live(Domain.get().pkg(u));
		JsonObject o = new JsonObject();
		o.addProperty("buyInsStatus", live ? "0" : "1");
		o.addProperty("rechargeStatus", live ? "1" : "0");
		JsonArray list = new JsonArray();
		list.add(o);
		JsonObject r = c.ok();
		r.add("datas", list);
		return r;
	}

	/**
	 * {claimTimesId, cityId, year, month, price, level, exhaustScaleId, carItemIds} → ModelsMatch。
	 * 匹配时给出保险公司、里程包、三者险额度、默认项和默认报价；不匹配时给出原因（Catalog.matchRefusal）。
	 */
	private JsonObject produceOrder(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Domain d = Domain.get();
		Catalog cat = d.catalog;
		Catalog.Car car = cat.car(c.str("level"), c.str("exhaustScaleId"));
		if (car == null) return c.fail("请选择车型");
		JsonObject city = cat.city(c.str("cityId"));
		if (city == null) return c.fail("请选择投保城市");
		JsonObject defaults = d.seed.getAsJsonObject("planDefaults");
		Catalog.Plan plan;
		try {
			plan = cat.plan(k -> defaults.has(k) ? defaults.get(k).getAsString() : c.str(k), true);
		} catch (Catalog.Bad e) {
			return c.fail(e.getMessage());
		}
		JsonObject r = c.ok();
		String[] refusal = cat.matchRefusal(car, city, c.str("carItemIds"));
		User.Address a = u.address;
		Store.Account acc = c.user();
		r.addProperty("usrName", a != null ? a.userName : acc.nickName);
		r.addProperty("phone", a != null ? a.mobile : acc.mobile);
		r.addProperty("matchStatus", refusal == null ? "1" : "0");
		r.addProperty("reason", refusal == null ? "" : refusal[0]);
		r.addProperty("reason_type", refusal == null ? "0" : refusal[1]);
		r.add("companyList", pick(cat.list("companies"), refusal, "companyId", "companyName"));
		r.add("mileages", pick(cat.list("mileages"), refusal, "mileageId", "mileage", "cxtDesc"));
		r.add("packageList", pick(cat.list("amounts"), refusal, "amountId", "amount", "cxtDesc"));
		r.addProperty("tci", String.valueOf(plan.tci));
		r.addProperty("vvt", String.valueOf(plan.vvt));
		r.addProperty("managementCost", String.valueOf(plan.management));
		r.addProperty("commericalPrice", String.valueOf(plan.commercial));
		int usable = 0;
		for (Coupon cp : u.coupons) {
			if (cp.usable()) usable++;
		}
		r.addProperty("couponText", usable > 0 ? "有" + usable + "张可用优惠券" : "暂无可用优惠券");
		r.addProperty("chooseJQX", plan.chooseJQX ? 1 : 0);
		JsonObject map = new JsonObject();
		map.addProperty("defaultCompanyId", defaults.get("companyId").getAsString());
		map.addProperty("defaultMileageId", defaults.get("mileageId").getAsString());
		map.addProperty("defaultPackageId", defaults.get("amountId").getAsString());
		r.add("defaultMap", map);
		return r;
	}

	/** 匹配时拷出列表的几个字段；不匹配时为 [] */
	private static JsonArray pick(JsonArray list, String[] refusal, String... keys) {
		return refusal != null ? new JsonArray() : CatalogApi.fields(list, keys);
	}

	/**
	 * {companyId, mileageId, amountId, claimTimesId, exhaustScaleId, level?, year, month, price} → {commericalPrice}；
	 * 套餐编辑页（PackageSelect）不发 amountId，三者险额度在险种字段 thirdPartyPartId 里，另带 cityId，
	 * 玻璃险 glassPartId、不计免赔 sdewPartIds（Catalog.plan 计价）
	 */
	private JsonObject commercialPrice(Call c) {
		if (c.user() == null) return c.notLoggedIn();
		try {
			Catalog.Plan p = Domain.get().catalog.plan(
					k -> "amountId".equals(k) && c.str(k) == null ? c.str("thirdPartyPartId") : c.str(k), false);
			JsonObject r = c.ok();
			r.addProperty("commericalPrice", String.valueOf(p.commercial));
			return r;
		} catch (Catalog.Bad e) {
			return c.fail(e.getMessage());
		}
	}

	/** 没匹配上时留下的联系方式和车的信息，存下等客服联系 */
	private JsonObject privateCustom(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		String name = c.str("userName");
		String phone = c.str("phone");
		if (name == null || name.trim().isEmpty()) return c.fail("请填写联系人");
		if (phone == null || !phone.trim().matches("1\\d{10}")) return c.fail("请填写正确的手机号");
		String level = c.str("level");
		String model = c.str("user_carmodel");
		if (("2".equals(level) || "3".equals(level)) && (model == null || model.trim().isEmpty())) {
			return c.fail("请填写您的车型");
		}
		JsonObject req = c.json().deepCopy();
		req.remove("token");
		req.addProperty("userId", u.userId);
		req.addProperty("time", LocalDateTime.now().format(Domain.TIME));
		Domain.get().privateCustoms.add(req);
		return c.ok();
	}

	/**
	 * {companyId, mileageId, amountId, claimTimesId, exhaustScaleId, level?, cityId, year, month, price, couponId, chooseJQX}
	 * → InsuredOrder {orderNO, orderInfo, orderPrice}：待支付的保险订单，金额减去代金券，优惠券随即用掉。
	 */
	private JsonObject submitOrder(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Domain d = Domain.get();
		if (Domain.live(d.pkg(u))) return c.fail("您的里程保套餐还在有效期内，不能重复购买");
		Catalog.Plan plan;
		try {
			plan = d.catalog.plan(c::str, true);
		} catch (Catalog.Bad e) {
			return c.fail(e.getMessage());
		}
		String[] refusal = d.catalog.matchRefusal(plan.car, d.catalog.city(plan.cityId), null);
		if (refusal != null) return c.fail(refusal[0]);
		Coupon coupon = null;
		String couponId = c.str("couponId");
		if (couponId != null && !couponId.trim().isEmpty()) {
			for (Coupon cp : u.coupons) {
				if (String.valueOf(cp.id).equals(couponId.trim())) coupon = cp;
			}
			if (coupon == null || !coupon.usable()) return c.fail("该优惠券不可用");
		}
		Order o = d.newOrder(Order.INSURANCE, u, LocalDateTime.now());
		o.plan = plan;
		o.coupon = coupon;
		if (coupon != null) coupon.usedBy = o.orderNO;
		o.price = plan.total() - o.discount();
		JsonObject r = c.ok();
		r.addProperty("orderNO", o.orderNO);
		r.addProperty("orderInfo", o.detail());
		r.addProperty("orderPrice", String.valueOf(o.price));
		return r;
	}

	/** → RechargeInfo {pricePerUnit, minRecharge, remainMile} */
	private JsonObject remainderRange(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Domain d = Domain.get();
		Order p = d.pkg(u);
		if (!Domain.live(p)) return c.fail("您还没有有效的里程保套餐");
		JsonObject rc = d.seed.getAsJsonObject("recharge");
		JsonObject r = c.ok();
		r.addProperty("pricePerUnit", rc.get("pricePerUnit").getAsInt());
		r.addProperty("minRecharge", rc.get("minRecharge").getAsInt());
		r.addProperty("remainMile", HomeApi.num(d.remainKm(u, p)));
		return r;
	}

	/** {mileage}：minRecharge 的整数倍，不超过 maxRecharge → RechargeOrder {orderNO} */
	private JsonObject placeRecharge(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Domain d = Domain.get();
		if (!Domain.live(d.pkg(u))) return c.fail("您还没有有效的里程保套餐，无法充值");
		JsonObject rc = d.seed.getAsJsonObject("recharge");
		int min = rc.get("minRecharge").getAsInt();
		int km = Call.intOr(c.str("mileage"), -1);
		if (km <= 0 || km % min != 0) return c.fail("充值里程须为" + min + "公里的整数倍");
		if (km > rc.get("maxRecharge").getAsInt()) return c.fail("单次最多充值" + rc.get("maxRecharge").getAsInt() + "公里");
		Order o = d.newOrder(Order.RECHARGE, u, LocalDateTime.now());
		o.mileage = km;
		o.price = d.rechargePrice(km);
		JsonObject r = c.ok();
		r.addProperty("orderNO", o.orderNO);
		return r;
	}
}
