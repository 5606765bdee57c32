/* Part of the stand-in for the app's backend (carservice): the home page summary and the mileage analysis (homepage/homepageInfo, homepage/mileageAnalysis). */
package carservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/** 首页：套餐状态（statusType）和行程数字；里程分析：按日/周/月汇总行程 */
public class HomeApi {

	private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

	public void register(CarServer server) {
		server.route("homepage/homepageInfo", this::homepageInfo);
		server.route("homepage/mileageAnalysis", this::mileageAnalysis);
	}

	/**
	 * statusType 由用户状态推出，依次判断（p = 套餐，即最近一笔已支付的保险订单）：
	 * 16 最近的保险订单处于理赔中/待补偿（种子给定），只显示状态；
	 * 3  没有未过期的套餐，且最近有待支付的保险订单（orderNO, orderType 1）；
	 * 2  从没买过；
	 * 6  套餐已过期；
	 * 4  收货地址没填（信息不完善）；
	 * 8  证件没传齐或有被驳回的；
	 * 7  证件在审核（orderNO, orderType 1）；
	 * 9  盒子未激活；
	 * 12 已激活，未到生效日（dayNum 天后生效）；
	 * 10 有待支付的补款订单（orderType 3）；
	 * 11 有退款中的报销订单（orderType 4）；
	 * 5  有待支付的充值订单（orderType 2）；
	 * 15 已超出套餐里程（remainMile &lt; 0）；
	 * 14 里程已用完（remainMile = 0）；
	 * 13 剩余不到总里程的 10%（去充值）；
	 * 1  保障中。
	 */
	private JsonObject homepageInfo(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Domain d = Domain.get();
		Order p = d.pkg(u);
		JsonObject r = c.ok();
		int type;
		String desc;
		Order shown = null;
		Order latestIns = null;
		for (Order o : d.ordersOf(u)) {
			if (o.type == Order.INSURANCE) {
				latestIns = o;
				break;
			}
		}
		double total = 0, used = 0, remain = 0, saving = 0;
		if (Domain.live(p)) {
			total = d.totalKm(u, p);
			used = d.usedKm(u, p);
			remain = Trip.round1(total - used);
			for (Trip t : d.tripsIn(u, p)) saving += t.costSaving;
		}
		if (latestIns != null && (latestIns.fixedStatus == 2 || latestIns.fixedStatus == 10)) {
			type = 16;
			desc = d.statusDesc(latestIns);
		} else if (!Domain.live(p) && latestIns != null && !latestIns.paid()) {
			type = 3;
			desc = "待支付";
			shown = latestIns;
		} else if (p == null) {
			type = 2;
			desc = "未购买";
		} else if (!Domain.live(p)) {
			type = 6;
			desc = "套餐已过期";
		} else if (u.address == null) {
			type = 4;
			desc = "信息不完善";
		} else if (u.cardsToUpload()) {
			type = 8;
			desc = "3".equals(u.cardState()) ? "证件未通过" : "待上传证件";
		} else if (u.cardsInReview()) {
			type = 7;
			desc = "证件审核中";
			shown = p;
		} else if (p.effect == null) {
			type = 9;
			desc = "待激活";
		} else if (LocalDate.now().isBefore(p.effect)) {
			type = 12;
			desc = "待生效";
			r.addProperty("dayNum", ChronoUnit.DAYS.between(LocalDate.now(), p.effect));
		} else if ((shown = d.unpaid(u, Order.FETCH_UP)) != null) {
			type = 10;
			desc = "待补款";
		} else if ((shown = refunding(d, u)) != null) {
			type = 11;
			desc = "退款中";
		} else if ((shown = d.unpaid(u, Order.RECHARGE)) != null) {
			type = 5;
			desc = "充值待支付";
		} else if (remain < 0) {
			type = 15;
			desc = "里程已超出";
		} else if (remain == 0) {
			type = 14;
			desc = "里程已用完";
		} else if (remain < total * 0.1) {
			type = 13;
			desc = "里程不足";
		} else {
			type = 1;
			desc = "保障中";
		}
		r.addProperty("statusType", String.valueOf(type));
		r.addProperty("statusDesc", desc);
		r.addProperty("orderNO", shown == null ? "" : shown.orderNO);
		r.addProperty("orderType", shown == null ? 0 : shown.type);
		r.addProperty("remainMile", remain);
		r.addProperty("usedMile", used);
		r.addProperty("costSavings", Trip.round1(saving));
		if (!r.has("dayNum")) r.addProperty("dayNum", 0);
		boolean dated = Domain.live(p) && p.effect != null;
		r.addProperty("effectTime", dated ? p.effect.format(Domain.DAY) : "");
		r.addProperty("invalidTime", dated ? p.invalid.format(Domain.DAY) : "");
		Trip last = u.trips.isEmpty() ? null : u.trips.get(0);
		r.addProperty("mileage", last == null ? 0 : last.mileage);
		r.addProperty("cost", last == null ? 0 : last.cost);
		r.addProperty("duration", last == null ? 0 : last.duration());
		r.addProperty("endTime", last == null ? "" : last.end.format(Domain.TIME));
		return r;
	}

	private static Order refunding(Domain d, User u) {
		for (Order o : d.ordersOf(u)) {
			if (o.type == Order.REIMBURSE && o.fixedStatus == 18) return o;
		}
		return null;
	}

	/**
	 * {startTime, endTime (yyyy-MM-dd), type "1" 日 / "2" 周 / "3" 月} → dayAnalysis.mileRecords：
	 * 起点落在区间内的每一天、每一周（周一起）、每一月一个桶（整周、整月求和，相邻两页不重复），新的在前；
	 * 没有行程的桶为 0；早于第一次行程或晚于今天的桶不给（所以往前翻到头会得到空页）。
	 */
	private JsonObject mileageAnalysis(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		LocalDate start, end;
		try {
			start = LocalDate.parse(c.str("startTime").trim(), Domain.DAY);
			end = LocalDate.parse(c.str("endTime").trim(), Domain.DAY);
		} catch (DateTimeParseException | NullPointerException e) {
			return c.fail("日期格式不正确");
		}
		String type = c.str("type");
		if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) return c.fail("统计类型不正确");
		LocalDate first = null;
		for (Trip t : u.trips) first = t.start.toLocalDate(); // 行程按新到旧排，最后一个最早
		List<LocalDate[]> buckets = new ArrayList<>();
		LocalDate b = type.equals("1") ? end : type.equals("2") ? end.with(DayOfWeek.MONDAY) : end.withDayOfMonth(1);
		for (; !b.isBefore(start); b = type.equals("1") ? b.minusDays(1) : type.equals("2") ? b.minusWeeks(1) : b.minusMonths(1)) {
			LocalDate bEnd = type.equals("1") ? b : type.equals("2") ? b.plusDays(6) : b.plusMonths(1).minusDays(1);
			if (first == null || b.isAfter(LocalDate.now()) || bEnd.isBefore(first)) continue;
			buckets.add(new LocalDate[] {b, bEnd});
		}
		JsonArray list = new JsonArray();
		for (LocalDate[] k : buckets) {
			double km = 0, cost = 0, saving = 0;
			for (Trip t : u.trips) {
				LocalDate day = t.start.toLocalDate();
				if (day.isBefore(k[0]) || day.isAfter(k[1])) continue;
				km += t.mileage;
				cost += t.cost;
				saving += t.costSaving;
			}
			JsonObject o = new JsonObject();
			o.addProperty("mileage", num(km));
			o.addProperty("cost", num(cost));
			o.addProperty("costSaving", num(saving));
			o.addProperty("day", String.valueOf(k[0].getDayOfMonth()));
			o.addProperty("week", type.equals("2") ? "第" + ((k[0].getDayOfMonth() - 1) / 7 + 1) + "周"
					: WEEKDAYS[k[0].getDayOfWeek().getValue() - 1]);
			o.addProperty("month", String.valueOf(k[0].getMonthValue()));
			o.addProperty("year", String.valueOf(k[0].getYear()));
			list.add(o);
		}
		JsonObject r = c.ok();
		r.add("mileRecords", list);
		return r;
	}

	/** 一位小数，去掉多余的 0："12.6"、"0" */
	static String num(double v) {
		return BigDecimal.valueOf(Trip.round1(v)).stripTrailingZeros().toPlainString();
	}
}
