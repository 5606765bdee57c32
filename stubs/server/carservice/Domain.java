/* Part of the stand-in for the app's backend (carservice): the shared domain every area reads and changes (users, orders, packages, boxes, coupons, SMS codes), loaded from seed.json. */
package carservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 服务端的业务数据。Domain.get() 取当前的一份（Store.reset() 后从种子重新载入）。
 * 测试在接口之外读写时先 synchronized (CarServer.store()) { ... }。
 * 套餐 = 用户最近一笔已支付的保险订单：买的里程 + 里程券 + 之后已支付的充值和补款里程，
 * 激活盒子后次日生效、一年有效；生效期内的行程算已用里程。
 */
public class Domain {

	public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	/** 验证码有效期（分钟） */
	static final int CODE_MINUTES = 10;

	private static final SecureRandom RANDOM = new SecureRandom();

	public static Domain get() {
		Store s = CarServer.store();
		return s.state("domain", () -> new Domain(s));
	}

	/** 当前请求的用户；token 无效为 null */
	public static User of(Call c) {
		Store.Account a = c.user();
		return a == null ? null : get().user(a.userId);
	}

	public final Catalog catalog;
	final JsonObject seed;
	private final Store store;
	private final Map<String, User> users = new HashMap<>();
	/** 所有订单，按下单先后 */
	public final Map<String, Order> orders = new LinkedHashMap<>();
	/** 所有盒子（SN → 盒子） */
	public final Map<String, Box> boxes = new LinkedHashMap<>();
	/** 兑换码 → 种子里的券；redeemed 记下已兑换的码 */
	final Map<String, JsonObject> redeemCodes = new HashMap<>();
	final Set<String> redeemed = new HashSet<>();
	/** 短信/语音验证码发件箱：{mobile, code, type "0" 短信 / "1" 语音} */
	public final List<String[]> outbox = new ArrayList<>();
	private final Map<String, String[]> codes = new HashMap<>();
	/** 没匹配上时用户留下的定制需求 */
	public final List<JsonObject> privateCustoms = new ArrayList<>();
	/** 微信预支付号 → 订单号 */
	final Map<String, String> prepays = new HashMap<>();
	private long seq = 1;

	Domain(Store store) {
		this.store = store;
		this.seed = store.seed();
		this.catalog = new Catalog(seed);
		load();
	}

	/* ---------- 用户 ---------- */

	public User user(String userId) {
		return users.computeIfAbsent(userId, id -> {
			User u = new User(id);
			for (JsonElement e : catalog.list("pushSettings")) {
				JsonObject p = e.getAsJsonObject();
				u.push.put(p.get("id").getAsString(), new String[] {p.get("message").getAsString(),
						p.get("desc").getAsString(), p.get("btnState").getAsString()});
			}
			return u;
		});
	}

	public Store.Account account(User u) {
		for (Store.Account a : store.accounts()) {
			if (a.userId.equals(u.userId)) return a;
		}
		return null;
	}

	/* ---------- 验证码 ---------- */

	/** 生成验证码，记入发件箱并打印（替身发不了短信） */
	public String sendCode(String mobile, String type) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		LocalDateTime now = LocalDateTime.now();
		codes.put(mobile, new String[] {code, now.plusMinutes(CODE_MINUTES).format(TIME)});
		outbox.add(new String[] {mobile, code, type});
		System.out.println("[carservice] " + ("1".equals(type) ? "语音" : "短信") + "验证码 " + mobile + ": " + code);
		return code;
	}

	/** 测试用：发给这个手机号的最后一个验证码；没有为 null */
	public String lastCode(String mobile) {
		for (int i = outbox.size() - 1; i >= 0; i--) {
			if (outbox.get(i)[0].equals(mobile)) return outbox.get(i)[1];
		}
		return null;
	}

	/** 核对验证码，对了就作废它；返回错误信息，正确为 null */
	public String checkCode(String mobile, String code) {
		String[] c = mobile == null ? null : codes.get(mobile);
		if (c == null) return "请先获取验证码";
		if (LocalDateTime.now().isAfter(LocalDateTime.parse(c[1], TIME))) return "验证码已过期，请重新获取";
		if (code == null || !c[0].equals(code.trim())) return "验证码错误";
		codes.remove(mobile);
		return null;
	}

	/* ---------- 订单与套餐 ---------- */

	public Order newOrder(int type, User u, LocalDateTime time) {
		String no = time.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + type + String.format("%05d", seq++);
		Order o = new Order(no, type, u.userId, time);
		orders.put(no, o);
		return o;
	}

	/** 这个用户的订单，新的在前 */
	public List<Order> ordersOf(User u) {
		List<Order> list = new ArrayList<>();
		for (Order o : orders.values()) {
			if (o.userId.equals(u.userId)) list.add(0, o);
		}
		return list;
	}

	/** 用户的这笔订单；不是他的为 null */
	public Order orderOf(User u, String orderNO) {
		Order o = orderNO == null ? null : orders.get(orderNO.trim());
		return o != null && o.userId.equals(u.userId) ? o : null;
	}

	/** 套餐：最近一笔已支付的保险订单（种子固定状态的除外）；没有为 null */
	public Order pkg(User u) {
		for (Order o : ordersOf(u)) {
			if (o.type == Order.INSURANCE && o.paid() && o.fixedStatus == 0) return o;
		}
		return null;
	}

	/** 套餐还没过期 */
	public static boolean live(Order p) {
		return p != null && (p.invalid == null || !LocalDate.now().isAfter(p.invalid));
	}

	/** 最近一笔某类未支付的订单；没有为 null */
	public Order unpaid(User u, int type) {
		for (Order o : ordersOf(u)) {
			if (o.type == type && !o.paid() && o.fixedStatus == 0) return o;
		}
		return null;
	}

	/** 套餐的总里程：买的 + 里程券 + 之后已支付的充值和补款 */
	public int totalKm(User u, Order p) {
		int km = p.plan.km() + p.bonusKm();
		for (Order o : ordersOf(u)) {
			if ((o.type == Order.RECHARGE || o.type == Order.FETCH_UP) && o.paid() && !o.time.isBefore(p.time)) {
				km += o.mileage;
			}
		}
		return km;
	}

	/** 套餐生效期内的行程里程 */
	public double usedKm(User u, Order p) {
		double km = 0;
		for (Trip t : tripsIn(u, p)) km += t.mileage;
		return Trip.round1(km);
	}

	public List<Trip> tripsIn(User u, Order p) {
		List<Trip> list = new ArrayList<>();
		if (p == null || p.effect == null) return list;
		for (Trip t : u.trips) {
			LocalDate d = t.start.toLocalDate();
			if (!d.isBefore(p.effect) && !d.isAfter(p.invalid)) list.add(t);
		}
		return list;
	}

	public double remainKm(User u, Order p) {
		return Trip.round1(totalKm(u, p) - usedKm(u, p));
	}

	public Box box(User u) {
		for (Box b : boxes.values()) {
			if (u.userId.equals(b.userId)) return b;
		}
		return null;
	}

	/** 盒子上报一个位置（WGS84），地址取离它最近的已知地点；没有这个盒子为 null */
	public Box.Fix report(String sn, double lat, double lon) {
		Box b = boxes.get(sn.trim().toUpperCase());
		if (b == null) return null;
		String address = null;
		double best = Double.MAX_VALUE;
		for (JsonElement e : seed.getAsJsonObject("places").asMap().values()) {
			double[] p = latLon(e.getAsJsonArray());
			double d = Math.hypot(p[0] - lat, p[1] - lon);
			if (d < best) {
				best = d;
				address = e.getAsJsonArray().get(2).getAsString();
			}
		}
		return b.addFix(lat, lon, address);
	}

	/**
	 * 保险订单的状态（1..13）：未付 1；种子固定的 2/3/10；已付时依次看
	 * 4 地址没填、6 证件没传齐或被驳回、5 证件审核中、7 盒子未激活、11 未到生效日、13 已过期、12 生效中。
	 */
	public int insuranceStatus(Order o) {
		if (o.fixedStatus != 0) return o.fixedStatus;
		if (!o.paid()) return 1;
		User u = user(o.userId);
		if (o != pkg(u)) return 13; // 被新套餐取代
		if (u.address == null) return 4;
		if (u.cardsToUpload()) return 6;
		if (u.cardsInReview()) return 5;
		if (o.effect == null) return 7;
		LocalDate today = LocalDate.now();
		if (today.isBefore(o.effect)) return 11;
		if (today.isAfter(o.invalid)) return 13;
		return 12;
	}

	public int status(Order o) {
		switch (o.type) {
			case Order.INSURANCE:
				return insuranceStatus(o);
			case Order.RECHARGE:
				return o.paid() ? 15 : 14;
			case Order.FETCH_UP:
				return o.paid() ? 17 : 16;
			default:
				return o.fixedStatus;
		}
	}

	public String statusDesc(Order o) {
		String[] names = {"", "待支付", "理赔中", "已代偿", "信息不完善", "待认证", "待重编辑", "待激活", "待投保", "投保中",
				"待补偿", "已保险", "保险生效中", "保险已失效", "待支付", "充值成功", "", "已补款", "退款中", "已退款"};
		int s = status(o);
		if (s == 16) return o.type == Order.FETCH_UP ? "待补款" : "充值失败";
		return s > 0 && s < names.length ? names[s] : "";
	}

	/** 保单（已保险、生效中）图片地址；没出单为 "" */
	public String policyUrl(Order o) {
		if (o == null || o.type != Order.INSURANCE) return "";
		int s = insuranceStatus(o);
		return s == 11 || s == 12 ? CarServer.fileUrl("policy.png") : "";
	}

	/** 订单付款成功（支付宝通知、微信通知、种子、测试）；payNO 为空时按方式编一个 */
	public void pay(Order o, String payType, String payNO) {
		o.payTime = LocalDateTime.now();
		o.payType = payType;
		o.payNO = payNO == null || payNO.isEmpty() ? (payType.equals("1") ? "WX" : "ALI") + o.orderNO : payNO;
	}

	/** 绑定并激活盒子；套餐次日生效，一年有效。返回错误信息，成功为 null */
	public String activate(User u, String sn, String name, LocalDateTime when) {
		Order p = pkg(u);
		if (!live(p)) return "您还没有购买里程保，请先购买";
		if (box(u) != null) return "您的设备已激活";
		Box b = sn == null ? null : boxes.get(sn.trim().toUpperCase());
		if (b == null) return "设备号不存在，请核对后重新输入";
		if (b.userId != null) return "该设备已被其他用户绑定";
		b.userId = u.userId;
		b.holderName = name == null ? "" : name;
		p.effect = when.toLocalDate().plusDays(1);
		p.invalid = p.effect.plusYears(1).minusDays(1);
		return null;
	}

	/* ---------- 优惠券 ---------- */

	public Coupon addCoupon(User u, String type, int value, int validDays) {
		Coupon c = new Coupon(seq++, type, value, LocalDate.now().plusDays(validDays));
		u.coupons.add(c);
		return c;
	}

	/** 兑换码换券；返回错误信息，成功为 null */
	public String redeem(User u, String code) {
		String key = code == null ? "" : code.replaceAll("\\s", "").toUpperCase();
		JsonObject r = redeemCodes.get(key);
		if (r == null) return "兑换码无效，请核对后重新输入";
		if (!redeemed.add(key)) return "该兑换码已被使用";
		addCoupon(u, r.get("couponType").getAsString(), r.get("couponValue").getAsInt(), r.get("validDays").getAsInt());
		return null;
	}

	/* ---------- 种子 ---------- */

	private void load() {
		LocalDateTime now = LocalDateTime.now();
		for (JsonElement e : catalog.list("devices")) boxes.put(e.getAsString(), new Box(e.getAsString()));
		for (JsonElement e : catalog.list("redeemCodes")) {
			JsonObject r = e.getAsJsonObject();
			redeemCodes.put(r.get("code").getAsString().toUpperCase(), r);
		}
		JsonObject places = seed.getAsJsonObject("places");
		JsonObject rates = seed.getAsJsonObject("rates");
		for (JsonElement e : catalog.list("users")) {
			JsonObject s = e.getAsJsonObject();
			User u = user(s.get("userId").getAsString());
			if (s.has("address")) u.address = new com.google.gson.Gson().fromJson(s.get("address"), User.Address.class);
			loadCards(u, s.get("cards"));
			for (JsonElement ce : arr(s, "coupons")) {
				JsonObject c = ce.getAsJsonObject();
				addCoupon(u, c.get("couponType").getAsString(), c.get("couponValue").getAsInt(), c.get("validDays").getAsInt());
			}
			for (JsonElement oe : arr(s, "orders")) loadOrder(u, oe.getAsJsonObject(), now);
			// 今天还没开完的行程：全部行程挪前一天，先后次序不变
			int shift = 0;
			for (JsonElement te : arr(s, "trips")) {
				JsonObject t = te.getAsJsonObject();
				if (t.get("daysAgo").getAsInt() == 0 && LocalTime.parse(t.get("at").getAsString())
						.plusMinutes(t.get("minutes").getAsInt()).isAfter(now.toLocalTime())) shift = 1;
			}
			for (JsonElement te : arr(s, "trips")) {
				JsonObject t = te.getAsJsonObject();
				int minutes = t.get("minutes").getAsInt();
				LocalDateTime start = LocalDateTime.of(now.toLocalDate().minusDays(t.get("daysAgo").getAsInt() + shift),
						LocalTime.parse(t.get("at").getAsString()));
				JsonArray from = places.getAsJsonArray(t.get("from").getAsString());
				JsonArray to = places.getAsJsonArray(t.get("to").getAsString());
				Trip trip = new Trip(t.get("id").getAsLong(), start, minutes, latLon(from), from.get(2).getAsString(),
						latLon(to), to.get(2).getAsString(), t.get("km").getAsDouble(),
						rates.get("costPerKm").getAsDouble(), rates.get("savingPerKm").getAsDouble());
				JsonArray ev = t.getAsJsonArray("ev");
				trip.speedups = ev.get(0).getAsInt();
				trip.brakes = ev.get(1).getAsInt();
				trip.turns = ev.get(2).getAsInt();
				trip.maxSpeed = ev.get(3).getAsInt();
				u.trips.add(trip);
			}
			u.trips.sort(Comparator.comparing((Trip t) -> t.start).reversed());
			if (s.has("box")) {
				JsonObject bx = s.getAsJsonObject("box");
				String sn = bx.get("sn").getAsString();
				boxes.put(sn, new Box(sn));
				activate(u, sn, u.address == null ? "" : u.address.userName, now.minusDays(bx.get("activatedDaysAgo").getAsInt()));
				Box b = boxes.get(sn);
				for (int i = u.trips.size() - 1; i >= 0; i--) {
					Trip t = u.trips.get(i);
					b.fixes.add(new Box.Fix(t.lastPoint().lat, t.lastPoint().lon, t.end, t.endAddress));
				}
				for (JsonElement she : arr(s, "shakes")) {
					JsonArray sh = she.getAsJsonArray();
					b.shakes.add(0, new Box.Shake(now.minusHours(sh.get(0).getAsInt()),
							places.getAsJsonArray(sh.get(1).getAsString()).get(2).getAsString()));
				}
			}
		}
	}

	private static JsonArray arr(JsonObject o, String key) {
		return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static double[] latLon(JsonArray place) {
		return new double[] {place.get(0).getAsDouble(), place.get(1).getAsDouble()};
	}

	/** "approved" = 六张都通过；或 [[status, describes], ...] 按 cardType 顺序 */
	private void loadCards(User u, JsonElement cards) {
		if (cards == null) return;
		String url = CarServer.fileUrl("card.png");
		for (int i = 0; i < User.CARD_TYPES; i++) {
			if (cards.isJsonPrimitive()) {
				u.cards[i] = new User.Card(url, 1, "");
			} else if (i < cards.getAsJsonArray().size()) {
				JsonArray c = cards.getAsJsonArray().get(i).getAsJsonArray();
				u.cards[i] = new User.Card(url, c.get(0).getAsInt(), c.get(1).getAsString());
			}
		}
	}

	private void loadOrder(User u, JsonObject s, LocalDateTime now) {
		int type = s.get("type").getAsInt();
		LocalDateTime time = now.minusDays(s.get("daysAgo").getAsInt());
		Order o = newOrder(type, u, time);
		if (s.has("plan")) {
			JsonObject p = s.getAsJsonObject("plan");
			o.plan = catalog.plan(k -> p.has(k) ? p.get(k).getAsString() : null, true);
			o.price = o.plan.total();
		}
		if (s.has("mileage")) o.mileage = s.get("mileage").getAsInt();
		if (type == Order.RECHARGE) o.price = rechargePrice(o.mileage);
		for (JsonElement ie : arr(s, "items")) {
			JsonArray i = ie.getAsJsonArray();
			String[] item = new String[6];
			for (int k = 0; k < 6; k++) item[k] = i.get(k).getAsString();
			o.items.add(item);
			if (type == Order.FETCH_UP) o.price += Integer.parseInt(item[5]);
		}
		if (s.has("status")) o.fixedStatus = s.get("status").getAsInt();
		if (s.has("total")) o.price = s.get("total").getAsInt();
		if (s.has("back")) {
			JsonArray b = s.getAsJsonArray("back");
			o.backStyle = b.get(0).getAsString();
			o.backConut = b.get(1).getAsString();
			o.backBank = b.get(2).getAsString();
			o.backName = b.get(3).getAsString();
		}
		if (s.has("payType")) {
			pay(o, s.get("payType").getAsString(), null);
			o.payTime = time.plusMinutes(10);
		}
	}

	/** 充值价格：每 minRecharge 公里 pricePerUnit 元 */
	public int rechargePrice(int km) {
		JsonObject r = seed.getAsJsonObject("recharge");
		return km / r.get("minRecharge").getAsInt() * r.get("pricePerUnit").getAsInt();
	}
}
