/* Part of the stand-in for the app's backend (carservice): the car catalogue, regions and plan options from seed.json, with the matching and pricing rules. */
package carservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.function.Function;

/**
 * 种子数据里的目录：车型（品牌 → 车型 → 车系 → 排量）、省市、出险次数、车辆情况、保险公司、里程包、三者险额度、
 * 玻璃险、不计免赔、费用。
 * 以及承保规则（matchRefusal）和报价（price）。
 */
public class Catalog {

	/** 参数不对时抛出，接口把 message 作为 errormsg 回复 */
	public static class Bad extends RuntimeException {
		public Bad(String message) {
			super(message);
		}
	}

	/** 选定的车：level "0" 到排量，"4" 到车系（排量选“其他”），"3" 到车型，"2" 到品牌 */
	public static class Car {
		public String level;
		public String brand = "", model = "", series = "", scale = "其他";
		public double liters;
		public String boxIdType = "0";

		/** 界面上的 车型/车系/排量 */
		public String name() {
			return (model.isEmpty() ? brand + "/其他" : series.isEmpty() ? model + "/其他" : model + "/" + series + "/" + scale);
		}
	}

	/** 一份报价：选择的各项和算出的价格（元，整数） */
	public static class Plan {
		public Car car;
		public JsonObject company, mileage, amount, claim, glass;
		public JsonArray sdew = new JsonArray();
		public String cityId = "", year, month, carPrice;
		public boolean chooseJQX;
		public int commercial, tci, vvt, management;

		public int km() {
			return Integer.parseInt(mileage.get("mileage").getAsString());
		}

		/** 商业险 + 管理费，勾选交强险时再加交强险和车船税 */
		public int total() {
			return commercial + management + (chooseJQX ? tci + vvt : 0);
		}
	}

	private final JsonObject seed;

	Catalog(JsonObject seed) {
		this.seed = seed;
	}

	public JsonArray list(String section) {
		return seed.has(section) ? seed.getAsJsonArray(section) : new JsonArray();
	}

	/** section 里 key 等于 id 的一项；没有为 null */
	public JsonObject find(String section, String key, String id) {
		if (id == null) return null;
		for (JsonElement e : list(section)) {
			JsonObject o = e.getAsJsonObject();
			if (id.equals(o.get(key).getAsString())) return o;
		}
		return null;
	}

	public JsonObject brand(String id) {
		return find("brands", "brandId", id);
	}

	public JsonObject model(String id) {
		for (JsonElement b : list("brands")) {
			for (JsonElement m : b.getAsJsonObject().getAsJsonArray("models")) {
				if (m.getAsJsonObject().get("modelId").getAsString().equals(id)) return m.getAsJsonObject();
			}
		}
		return null;
	}

	public JsonObject series(String id) {
		for (JsonElement b : list("brands")) {
			for (JsonElement m : b.getAsJsonObject().getAsJsonArray("models")) {
				for (JsonElement s : m.getAsJsonObject().getAsJsonArray("series")) {
					if (s.getAsJsonObject().get("seriesId").getAsString().equals(id)) return s.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** level + id 指向的车；不存在为 null */
	public Car car(String level, String id) {
		if (id == null) return null;
		String lv = level == null || level.isEmpty() ? "0" : level;
		for (JsonElement be : list("brands")) {
			JsonObject b = be.getAsJsonObject();
			if (lv.equals("2") && b.get("brandId").getAsString().equals(id)) return car(lv, b, null, null, null);
			for (JsonElement me : b.getAsJsonArray("models")) {
				JsonObject m = me.getAsJsonObject();
				if (lv.equals("3") && m.get("modelId").getAsString().equals(id)) return car(lv, b, m, null, null);
				for (JsonElement se : m.getAsJsonArray("series")) {
					JsonObject s = se.getAsJsonObject();
					if (lv.equals("4") && s.get("seriesId").getAsString().equals(id)) return car(lv, b, m, s, null);
					for (JsonElement de : s.getAsJsonArray("scales")) {
						JsonArray d = de.getAsJsonArray();
						if (lv.equals("0") && d.get(0).getAsString().equals(id)) return car(lv, b, m, s, d);
					}
				}
			}
		}
		return null;
	}

	private Car car(String level, JsonObject b, JsonObject m, JsonObject s, JsonArray d) {
		Car c = new Car();
		c.level = level;
		c.brand = b.get("brandName").getAsString();
		if (m != null) c.model = m.get("modelName").getAsString();
		if (s != null) {
			c.series = s.get("seriesName").getAsString();
			if (s.has("boxIdType")) c.boxIdType = s.get("boxIdType").getAsString();
		}
		c.liters = seed.getAsJsonObject("fees").get("otherLiters").getAsDouble();
		if (d != null) {
			c.scale = d.get(1).getAsString();
			c.liters = Double.parseDouble(c.scale.replaceAll("[^0-9.]", ""));
		}
		return c;
	}

	/** 城市（直辖市用省的 id）：{id, name, covered}；没有为 null */
	public JsonObject city(String id) {
		for (JsonElement pe : list("provinces")) {
			JsonObject p = pe.getAsJsonObject();
			if ("1".equals(p.get("regionStatus").getAsString()) && p.get("provinceId").getAsString().equals(id)) {
				return city(id, p.get("provinceName").getAsString(), p.get("covered").getAsBoolean());
			}
			if (!p.has("cities")) continue;
			for (JsonElement ce : p.getAsJsonArray("cities")) {
				JsonObject c = ce.getAsJsonObject();
				if (c.get("cityId").getAsString().equals(id)) {
					return city(id, c.get("cityName").getAsString(), c.get("covered").getAsBoolean());
				}
			}
		}
		return null;
	}

	private static JsonObject city(String id, String name, boolean covered) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name);
		o.addProperty("covered", covered);
		return o;
	}

	/**
	 * 承保规则：车只选到品牌或车型（需要用户填写车型，reason_type 1，先看它）、城市未开通、勾选了拒保的车辆情况，都不匹配。
	 * 返回 {reason, reason_type}；能承保时为 null。
	 */
	public String[] matchRefusal(Car car, JsonObject city, String carItemIds) {
		if (car.level.equals("2") || car.level.equals("3")) {
			return new String[] {"暂未收录您的车型，请填写您的车型，客服会为您定制方案", "1"};
		}
		if (!city.get("covered").getAsBoolean()) {
			return new String[] {city.get("name").getAsString() + "暂未开通里程保，客服会尽快与您联系", "0"};
		}
		if (carItemIds != null) {
			for (String itemId : carItemIds.split("\\|")) {
				JsonObject item = find("carItems", "id", itemId.trim());
				if (item != null && item.has("refuse")) return new String[] {item.get("refuse").getAsString(), "0"};
			}
		}
		return null;
	}

	/** 由请求（或种子订单）里的 id 组成一份报价；cityId 缺省时不看城市。不对时抛 Bad */
	public Plan plan(Function<String, String> c, boolean needCity) {
		Plan p = new Plan();
		p.car = car(c.apply("level"), c.apply("exhaustScaleId"));
		if (p.car == null) throw new Bad("请选择车型");
		p.company = need(find("companies", "companyId", c.apply("companyId")), "请选择保险公司");
		p.mileage = need(find("mileages", "mileageId", c.apply("mileageId")), "请选择里程包");
		p.amount = need(find("amounts", "amountId", c.apply("amountId")), "请选择三者险额度");
		p.claim = need(find("claimTimes", "id", c.apply("claimTimesId")), "请选择出险次数");
		// 套餐编辑页另发的玻璃险、不计免赔（id 以 | 分隔），发了才计价
		if (c.apply("glassPartId") != null) p.glass = need(find("glasses", "id", c.apply("glassPartId")), "请选择玻璃险");
		if (c.apply("sdewPartIds") != null) {
			for (String id : c.apply("sdewPartIds").split("\\|")) p.sdew.add(need(find("sdewParts", "id", id), "请选择不计免赔险种"));
		}
		if (needCity || c.apply("cityId") != null) {
			JsonObject city = need(city(c.apply("cityId")), "请选择投保城市");
			p.cityId = city.get("id").getAsString();
		}
		p.year = c.apply("year");
		p.month = c.apply("month");
		p.carPrice = c.apply("price");
		p.chooseJQX = "1".equals(c.apply("chooseJQX"));
		price(p);
		return p;
	}

	private static JsonObject need(JsonObject o, String message) {
		if (o == null) throw new Bad(message);
		return o;
	}

	/**
	 * 报价：基础价 × 保险公司 × 里程包 × 出险次数 × 车（排量、车价）× 车龄 ×（1 + 各不计免赔费率），取整，再加玻璃险定价；
	 * 交强险、车船税、管理费按种子
	 */
	public void price(Plan p) {
		double carPrice, age;
		try {
			carPrice = Double.parseDouble(p.carPrice);
			int y = Integer.parseInt(p.year);
			int m = Integer.parseInt(p.month);
			LocalDate now = LocalDate.now();
			age = now.getYear() - y + (now.getMonthValue() - m) / 12.0;
		} catch (NumberFormatException | NullPointerException e) {
			throw new Bad("请选择购车年月和价格");
		}
		double carFactor = 1 + (p.car.liters - 1.6) * 0.15 + carPrice * 0.004;
		double ageFactor = age <= 2 ? 1.0 : age <= 5 ? 1.05 : 1.1;
		double sdewFactor = 1;
		for (JsonElement e : p.sdew) sdewFactor += e.getAsJsonObject().get("rate").getAsDouble();
		p.commercial = (int) Math.round(p.amount.get("base").getAsDouble() * p.company.get("factor").getAsDouble()
				* p.mileage.get("factor").getAsDouble() * p.claim.get("factor").getAsDouble() * carFactor * ageFactor * sdewFactor)
				+ (p.glass != null ? p.glass.get("price").getAsInt() : 0);
		JsonObject fees = seed.getAsJsonObject("fees");
		p.tci = fees.get("tci").getAsInt();
		p.management = fees.get("management").getAsInt();
		for (JsonElement e : fees.getAsJsonArray("vvt")) {
			if (p.car.liters <= e.getAsJsonArray().get(0).getAsDouble()) {
				p.vvt = e.getAsJsonArray().get(1).getAsInt();
				break;
			}
		}
	}
}
