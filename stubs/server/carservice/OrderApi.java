/* Part of the stand-in for the app's backend (carservice): order lists and details of the four kinds, the pay screen's order info, the order check after paying, and the box's shipment (order/*, user/logisticsInfo). */
package carservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** 我的订单、各类订单详情、支付页的订单信息、支付后的下一步（btnMsg）、物流 */
public class OrderApi {

	/** 与 App 的 R.string.upload_information / open_orders 一致 */
	static final String UPLOAD_INFORMATION = "上传资料";
	static final String OPEN_ORDERS = "查看订单";

	public void register(CarServer server) {
		server.route("order/orderRecords", this::records);
		server.route("order/insuranceOrderInfo", c -> detail(c, Order.INSURANCE));
		server.route("order/rechargeOrderInfo", c -> detail(c, Order.RECHARGE));
		server.route("order/addOrderInfo", c -> detail(c, Order.FETCH_UP));
		server.route("order/backOrderInfo", c -> detail(c, Order.REIMBURSE));
		server.route("order/insuranceOrderDetail", c -> payDetail(c, true));
		server.route("order/mileageOrderInfo", c -> payDetail(c, false));
		server.route("order/checkOrderStatus", this::checkOrderStatus);
		server.route("user/logisticsInfo", this::logistics);
	}

	/** → OrderRecordsData.orderRecords，新的在前 */
	private JsonObject records(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Domain d = Domain.get();
		JsonArray list = new JsonArray();
		for (Order o : d.ordersOf(u)) {
			JsonObject j = new JsonObject();
			j.addProperty("orderNO", o.orderNO);
			j.addProperty("orderDetail", o.detail());
			j.addProperty("orderPrice", String.valueOf(o.price));
			j.addProperty("statusDesc", d.statusDesc(o));
			j.addProperty("orderType", o.type);
			j.addProperty("orderStatus", d.status(o));
			j.addProperty("orderTime", o.time.format(Domain.TIME));
			list.add(j);
		}
		JsonObject r = c.ok();
		r.add("orderRecords", list);
		return r;
	}

	/** {orderNO} → InsuranceOrderInfo / RechargeOrderInfo / FetchUpInfo / ReimburseInfo */
	private JsonObject detail(Call c, int type) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Domain d = Domain.get();
		Order o = d.orderOf(u, c.str("orderNO"));
		if (o == null || o.type != type) return c.fail("订单不存在");
		JsonObject r = c.ok();
		r.addProperty("orderNO", o.orderNO);
		r.addProperty("orderTime", o.time.format(Domain.TIME));
		r.addProperty("statusDesc", d.statusDesc(o));
		r.addProperty("orderStatus", d.status(o));
		r.addProperty("totalPrice", String.valueOf(o.price));
		String payTime = o.paid() ? o.payTime.format(Domain.TIME) : "";
		String payPrice = o.paid() ? String.valueOf(o.price) : "";
		r.addProperty("payTime", payTime);
		r.addProperty("payPrice", payPrice);
		r.addProperty("payType", o.payType);
		r.addProperty(type == Order.FETCH_UP ? "payNo" : "payNO", o.payNO);
		JsonArray items = new JsonArray();
		if (type == Order.INSURANCE) {
			insurance(d, u, o, r, items);
		} else if (type == Order.RECHARGE) {
			r.addProperty("orderPrice", String.valueOf(o.price));
			items.add(item("0", "里程充值", o.mileage + "公里", "", String.valueOf(o.price)));
		} else {
			for (String[] i : o.items) {
				JsonObject j = item(i[0], i[1], i[2], i[3], "");
				j.addProperty("forePrice", i[4]);
				j.addProperty("realPrice", i[5]);
				items.add(j);
			}
			if (type == Order.REIMBURSE) {
				r.addProperty("backStyle", o.backStyle);
				r.addProperty("backConut", o.backConut);
				r.addProperty("backBank", o.backBank);
				r.addProperty("backName", o.backName);
			}
		}
		r.add("orderItems", items);
		return r;
	}

	private static JsonObject item(String type, String name, String desc, String node, String price) {
		JsonObject j = new JsonObject();
		j.addProperty("itemType", type);
		j.addProperty("itemName", name);
		j.addProperty("itemDesc", desc);
		j.addProperty("itemNode", node);
		j.addProperty("price", price);
		return j;
	}

	/** 保险订单的地址、投保人、保单和明细 */
	private static void insurance(Domain d, User u, Order o, JsonObject r, JsonArray items) {
		Catalog.Plan p = o.plan;
		Store.Account a = d.account(u);
		r.addProperty("address", u.address == null ? "" : u.address.text());
		r.addProperty("orderPrice", String.valueOf(p.commercial));
		r.addProperty("tci", String.valueOf(p.chooseJQX ? p.tci : 0));
		r.addProperty("vvt", String.valueOf(p.chooseJQX ? p.vvt : 0));
		r.addProperty("managementFee", String.valueOf(p.management));
		r.addProperty("policyName", u.address != null ? u.address.userName : a == null ? "" : a.nickName);
		r.addProperty("policyPhone", u.address != null ? u.address.mobile : a == null ? "" : a.mobile);
		r.addProperty("carNumber", "");
		String policy = d.policyUrl(o);
		r.addProperty("policyNO", policy.isEmpty() ? "" : "PDAA" + o.orderNO);
		r.addProperty("effectTime", o.effect == null ? "" : o.effect.format(Domain.DAY));
		r.addProperty("invalidTime", o.invalid == null ? "" : o.invalid.format(Domain.DAY));
		r.addProperty("bssInsUrl", policy);
		r.addProperty("bssBigInsUrl", policy);
		r.addProperty("forceInsUrl", p.chooseJQX ? policy : "");
		r.addProperty("forceBigInsUrl", p.chooseJQX ? policy : "");
		String company = p.company.get("companyName").getAsString();
		items.add(item("0", "商业险", "三者险" + p.amount.get("amount").getAsString() + "万/" + p.mileage.get("mileage").getAsString() + "公里",
				company + "，" + p.car.name(), String.valueOf(p.commercial)));
		if (p.chooseJQX) {
			items.add(item("0", "交强险", "", company, String.valueOf(p.tci)));
			items.add(item("0", "车船税", "", "", String.valueOf(p.vvt)));
		}
		items.add(item("0", "管理费", "", "", String.valueOf(p.management)));
		if (o.coupon != null) {
			items.add(item("1", "优惠券", o.coupon.isKm() ? "赠送" + o.coupon.value + "公里" : "", "",
					o.coupon.isKm() ? "0" : "-" + o.discount()));
		}
	}

	/**
	 * 支付页：{orderNO}。保险订单 → OrderDetails {orderInfo, orderNO, orderPrice, orderItems[{itemName, itemDesc, itemPrice}], payTypeList}；
	 * 充值、补款订单 → RechargeOrderInfo {orderPrice, mileage, payTypeList}。已支付的不能再付。
	 */
	private JsonObject payDetail(Call c, boolean insurance) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Domain d = Domain.get();
		Order o = d.orderOf(u, c.str("orderNO"));
		if (o == null || (insurance ? o.type != Order.INSURANCE : o.type != Order.RECHARGE && o.type != Order.FETCH_UP)) {
			return c.fail("订单不存在");
		}
		if (o.paid()) return c.fail("订单已支付");
		JsonObject r = c.ok();
		r.addProperty("orderNO", o.orderNO);
		r.addProperty("orderPrice", String.valueOf(o.price));
		if (insurance) {
			r.addProperty("orderInfo", o.detail());
			JsonArray items = new JsonArray();
			JsonArray full = new JsonArray();
			insurance(d, u, o, new JsonObject(), full);
			for (int i = 0; i < full.size(); i++) {
				JsonObject f = full.get(i).getAsJsonObject();
				JsonObject j = new JsonObject();
				String desc = f.get("itemDesc").getAsString();
				j.addProperty("itemName", f.get("itemName").getAsString());
				j.addProperty("itemDesc", desc.isEmpty() ? f.get("itemNode").getAsString() : desc);
				j.addProperty("itemPrice", f.get("price").getAsString());
				items.add(j);
			}
			r.add("orderItems", items);
		} else {
			r.addProperty("mileage", String.valueOf(o.mileage));
		}
		JsonArray pays = new JsonArray();
		pays.add(payType("1", "微信支付"));
		pays.add(payType("2", "支付宝支付"));
		r.add("payTypeList", pays);
		return r;
	}

	private static JsonObject payType(String id, String name) {
		JsonObject j = new JsonObject();
		j.addProperty("payId", id);
		j.addProperty("payName", name);
		return j;
	}

	/** {orderNo} → CheckOrder {btnMsg}：付款后还要填地址或传证件时为“上传资料”，否则“查看订单” */
	private JsonObject checkOrderStatus(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Domain d = Domain.get();
		Order o = d.orderOf(u, c.str("orderNo"));
		if (o == null) return c.fail("订单不存在");
		int s = d.status(o);
		JsonObject r = c.ok();
		r.addProperty("btnMsg", o.type == Order.INSURANCE && (s == 4 || s == 6) ? UPLOAD_INFORMATION : OPEN_ORDERS);
		return r;
	}

	/** → LogisticsList.logisticsList：已支付套餐的盒子，填了地址才发货；激活或发货两天后为已签收 */
	private JsonObject logistics(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Domain d = Domain.get();
		Order p = d.pkg(u);
		JsonArray list = new JsonArray();
		if (Domain.live(p) && u.address != null) {
			boolean received = d.box(u) != null || java.time.LocalDateTime.now().isAfter(p.payTime.plusDays(2));
			JsonObject j = new JsonObject();
			j.addProperty("id", p.orderNO);
			j.addProperty("progress", received ? "已签收" : "运输中");
			j.addProperty("waybil", "SF" + p.orderNO.substring(p.orderNO.length() - 10));
			j.addProperty("company", "顺丰速运");
			j.addProperty("deliveryDate", p.payTime.plusDays(1).format(Domain.DAY));
			j.addProperty("goodsType", "里程宝车载盒子");
			j.addProperty("proDescription", "OBD车载智能终端一台，寄往" + u.address.text());
			j.addProperty("goodsDescription", "含安装说明书一份");
			list.add(j);
		}
		JsonObject r = c.ok();
		r.add("logisticsList", list);
		return r;
	}
}
