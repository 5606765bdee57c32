/* Part of the stand-in for the app's backend (carservice): the car catalogue and region lists (car/*, address/provincesInfo, address/citysInfo), read from seed.json. */
package carservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/** 目录接口：品牌 → 车型 → 车系 → 排量，车辆情况，出险次数，购车年份和价格，省、市（“其他”由 App 自己加在列表后） */
public class CatalogApi {

	public void register(CarServer server) {
		server.route("car/carBrands", this::brands);
		server.route("car/carModels", this::models);
		server.route("car/carSeries", this::series);
		server.route("car/exhaustScale", this::scales);
		server.route("car/carItems", c -> copy(c, "carItems", "id", "value"));
		server.route("car/claimTimes", c -> copy(c, "claimTimes", "id", "value"));
		server.route("car/carYearMonthPriceList", this::yearPrice);
		server.route("address/provincesInfo", c -> copy(c, "provinces", "provinceId", "provinceName", "alphaCode", "regionStatus"));
		server.route("address/citysInfo", this::cities);
	}

	private static Catalog catalog() {
		return Domain.get().catalog;
	}

	/** list 里每项的几个字段（没有的不拷） */
	static JsonArray fields(JsonArray list, String... keys) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list) {
			JsonObject o = new JsonObject();
			for (String k : keys) {
				JsonElement v = e.getAsJsonObject().get(k);
				if (v != null) o.add(k, v);
			}
			out.add(o);
		}
		return out;
	}

	/** 把 list 里每项的几个字段拷进 datas */
	private static JsonObject datas(Call c, JsonArray list, String... keys) {
		JsonObject r = c.ok();
		r.add("datas", fields(list, keys));
		return r;
	}

	private static JsonObject copy(Call c, String section, String... keys) {
		return datas(c, catalog().list(section), keys);
	}

	/** {pageIndex, pageCount, alphaCode ("" = 全部)} → CarBrand.datas */
	private JsonObject brands(Call c) {
		String alpha = c.str("alphaCode") == null ? "" : c.str("alphaCode").trim().toUpperCase();
		int index = Math.max(1, Call.intOr(c.str("pageIndex"), 1));
		int count = Math.max(1, Call.intOr(c.str("pageCount"), Integer.MAX_VALUE));
		JsonArray all = new JsonArray();
		for (JsonElement e : catalog().list("brands")) {
			if (alpha.isEmpty() || alpha.equals(e.getAsJsonObject().get("alphaCode").getAsString())) all.add(e);
		}
		JsonArray page = new JsonArray();
		long from = (long) (index - 1) * count;
		for (long i = from; i < Math.min(all.size(), from + count); i++) page.add(all.get((int) i));
		return datas(c, page, "brandId", "brandName", "alphaCode");
	}

	/** {brandId} → CarModel.datas */
	private JsonObject models(Call c) {
		JsonObject b = catalog().brand(c.str("brandId"));
		if (b == null) return c.fail("品牌不存在");
		return datas(c, b.getAsJsonArray("models"), "modelId", "modelName");
	}

	/** {modelId} → CarSeries.datas */
	private JsonObject series(Call c) {
		JsonObject m = catalog().model(c.str("modelId"));
		if (m == null) return c.fail("车型不存在");
		return datas(c, m.getAsJsonArray("series"), "seriesId", "seriesName");
	}

	/** {seriesId} → CarExhaustScale.datas {id (int), value} */
	private JsonObject scales(Call c) {
		JsonObject s = catalog().series(c.str("seriesId"));
		if (s == null) return c.fail("车系不存在");
		JsonArray out = new JsonArray();
		for (JsonElement e : s.getAsJsonArray("scales")) {
			JsonObject o = new JsonObject();
			o.addProperty("id", e.getAsJsonArray().get(0).getAsInt());
			o.addProperty("value", e.getAsJsonArray().get(1).getAsString());
			out.add(o);
		}
		JsonObject r = c.ok();
		r.add("datas", out);
		return r;
	}

	/** → PurchaseYearPrice {yearList[{year}], priceList[{price}], defaultMap{defaultYear, defaultMonth, defaultPrice}}；年份为今年往前 carYears 年 */
	private JsonObject yearPrice(Call c) {
		JsonObject seed = Domain.get().seed;
		int thisYear = LocalDate.now().getYear();
		JsonArray years = new JsonArray();
		for (int i = 0; i < seed.get("carYears").getAsInt(); i++) {
			JsonObject y = new JsonObject();
			y.addProperty("year", String.valueOf(thisYear - i));
			years.add(y);
		}
		JsonArray prices = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("carPrices")) {
			JsonObject p = new JsonObject();
			p.add("price", e);
			prices.add(p);
		}
		JsonObject def = seed.getAsJsonObject("carDefault");
		JsonObject map = new JsonObject();
		map.addProperty("defaultYear", String.valueOf(thisYear - def.get("yearsAgo").getAsInt()));
		map.addProperty("defaultMonth", def.get("month").getAsString());
		map.addProperty("defaultPrice", def.get("price").getAsString());
		JsonObject r = c.ok();
		r.add("yearList", years);
		r.add("priceList", prices);
		r.add("defaultMap", map);
		return r;
	}

	/** {provinceId} → CityInfo.datas；直辖市没有下级城市 */
	private JsonObject cities(Call c) {
		JsonObject p = catalog().find("provinces", "provinceId", c.str("provinceId"));
		if (p == null) return c.fail("省份不存在");
		JsonArray list = p.has("cities") ? p.getAsJsonArray("cities") : new JsonArray();
		return datas(c, list, "cityId", "cityName", "alphaCode");
	}
}
