/* Part of the stand-in for the app's backend (carservice): payment (weChatPay/weChatPayRequest and the payment notifications alipay/pay_notify, weChatPay/pay_notify). */
package carservice;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付：微信预支付参数；支付平台的异步通知（普通表单，不是 json 字段）把订单标为已支付。
 * 支付宝通知地址就是 App 订单串里的 notify_url（Constants.ALIPAY_RETURN）。
 */
public class PayApi {

	private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String WECHAT_PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
	private static final String WECHAT_API_KEY = "YOUR_WECHAT_API_KEY";

	public void register(CarServer server) {
		server.route("weChatPay/weChatPayRequest", this::weChatPayRequest);
		server.route("alipay/pay_notify", this::alipayNotify);
		server.route("weChatPay/pay_notify", this::weChatNotify);
	}

	/** {orderNo} → {appid, partnerid, prepayid, package, noncestr, timestamp, sign}（小写键，App 手工读） */
	private JsonObject weChatPayRequest(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Domain d = Domain.get();
		Order o = d.orderOf(u, c.str("orderNo"));
		if (o == null || o.type == Order.REIMBURSE) return c.fail("订单不存在");
		if (o.paid()) return c.fail("订单已支付");
		Map<String, String> p = new TreeMap<>();
		p.put("appid", WECHAT_APP_ID);
		p.put("partnerid", WECHAT_PARTNER_ID);
		// The prepay id is made up here from random characters, and nothing is sent to WeChat Pay.
		// In the real WeChat Pay app-payment flow, the merchant server gets the prepayid back from
		// WeChat Pay's unified order call before it signs these fields.
		p.put("prepayid", "wx" + Store.randomId(14));
		p.put("package", "Sign=WXPay");
		p.put("noncestr", Store.randomId(16));
		p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
		p.put("sign", md5(s + "key=" + WECHAT_API_KEY));
		d.prepays.put(p.get("prepayid"), o.orderNO);
		JsonObject r = c.ok();
		for (Map.Entry<String, String> e : p.entrySet()) r.addProperty(e.getKey(), e.getValue());
		return r;
	}

	/** 支付宝异步通知（表单）：out_trade_no, total_fee（元）, trade_status；TRADE_SUCCESS/TRADE_FINISHED 时付款 */
	private JsonObject alipayNotify(Call c) {
		Domain d = Domain.get();
		Order o = d.orders.get(String.valueOf(c.field("out_trade_no")).trim());
		if (o == null) return c.fail("订单不存在");
		String status = c.field("trade_status");
		if (!"TRADE_SUCCESS".equals(status) && !"TRADE_FINISHED".equals(status)) return c.ok(); // 其他状态只需应答
		try {
			if (new BigDecimal(c.field("total_fee").trim()).compareTo(BigDecimal.valueOf(o.price)) != 0) {
				return c.fail("支付金额与订单不符");
			}
		} catch (NumberFormatException | NullPointerException e) {
			return c.fail("支付金额与订单不符");
		}
		if (!o.paid()) d.pay(o, "2", null);
		return c.ok();
	}

	/** 微信支付结果通知（表单）：prepayid（weChatPayRequest 给出的），result_code=SUCCESS，transaction_id */
	private JsonObject weChatNotify(Call c) {
		Domain d = Domain.get();
		String orderNO = d.prepays.get(String.valueOf(c.field("prepayid")));
		Order o = orderNO == null ? null : d.orders.get(orderNO);
		if (o == null) return c.fail("预支付交易不存在");
		if ("SUCCESS".equals(c.field("result_code")) && !o.paid()) d.pay(o, "1", c.field("transaction_id"));
		return c.ok();
	}

	private static String md5(String s) {
		try {
			byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : h) sb.append(String.format("%02X", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
