/* Part of the stand-in for the app's backend (carservice): the car box (equipment/getEquipmentInfo, getCarInfo, boxIdActive) and the car condition (car/carCondition, car/currentLocation, car/shakeHistory). */
package carservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

/** 盒子：状态、订单里的车、绑定激活；车况：最近一天的震动、最新位置（WGS84）、震动历史（分页） */
public class DeviceApi {

	public void register(CarServer server) {
		server.route("equipment/getEquipmentInfo", this::info);
		server.route("equipment/getCarInfo", this::carInfo);
		server.route("equipment/boxIdActive", this::activate);
		server.route("car/carCondition", this::condition);
		server.route("car/currentLocation", this::location);
		server.route("car/shakeHistory", this::shakeHistory);
	}

	/** → DeviceInfo {activeState "1"/"0", workState "1" 在线 / "2" 离线, boxId} */
	private JsonObject info(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Box b = Domain.get().box(u);
		JsonObject r = c.ok();
		r.addProperty("activeState", b == null ? "0" : "1");
		r.addProperty("workState", b == null ? "" : b.online ? "1" : "2");
		r.addProperty("boxId", b == null ? "" : b.sn);
		return r;
	}

	/** → CarInfo {brand, serie, modelName, exhaustScale, boxIdType}：套餐订单里的车 */
	private JsonObject carInfo(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Order p = Domain.get().pkg(u);
		if (!Domain.live(p)) return c.fail("您还没有购买里程保，请先购买");
		Catalog.Car car = p.plan.car;
		JsonObject r = c.ok();
		r.addProperty("brand", car.brand);
		r.addProperty("modelName", car.model.isEmpty() ? "其他" : car.model);
		r.addProperty("serie", car.series.isEmpty() ? "其他" : car.series);
		r.addProperty("exhaustScale", car.scale);
		r.addProperty("boxIdType", car.boxIdType);
		return r;
	}

	/** {boxId, userName?} → activateInfo：把未绑定的已知 SN 绑给用户，套餐次日生效 */
	private JsonObject activate(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		String bad = Domain.get().activate(u, c.str("boxId"), c.str("userName"), LocalDateTime.now());
		if (bad != null) return c.fail("10007", bad);
		JsonObject r = c.ok();
		r.addProperty("info", "激活成功");
		return r;
	}

	private static JsonObject noBox(Call c) {
		return c.fail("104", "您的设备尚未激活");
	}

	/** → {shakeTime, shakeAddress（24 小时内没有震动时为 ""）, latitude, longitude, currentAddress}；未激活 errorcode 104 */
	private JsonObject condition(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Box b = Domain.get().box(u);
		if (b == null) return noBox(c);
		Box.Fix f = b.lastFix();
		if (f == null) return c.fail("105", "暂未收到车辆位置");
		Box.Shake s = b.shakes.isEmpty() ? null : b.shakes.get(b.shakes.size() - 1);
		if (s != null && s.time.isBefore(LocalDateTime.now().minusHours(24))) s = null;
		JsonObject r = c.ok();
		r.addProperty("shakeTime", s == null ? "" : s.time.format(Domain.TIME));
		r.addProperty("shakeAddress", s == null ? "" : s.address);
		put(r, f);
		return r;
	}

	private static void put(JsonObject r, Box.Fix f) {
		r.addProperty("latitude", String.valueOf(f.lat));
		r.addProperty("longitude", String.valueOf(f.lon));
		r.addProperty("currentAddress", f.address);
	}

	/** → {latitude, longitude, currentAddress}：盒子最新的定位 */
	private JsonObject location(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Box b = Domain.get().box(u);
		if (b == null) return noBox(c);
		Box.Fix f = b.lastFix();
		if (f == null) return c.fail("105", "暂未收到车辆位置");
		JsonObject r = c.ok();
		put(r, f);
		return r;
	}

	/** {pageIndex (从 1 起), pageCount} → datas[{shakeTime, shakeAddress}]，新的在前；不满一页即到头 */
	private JsonObject shakeHistory(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Box b = Domain.get().box(u);
		if (b == null) return noBox(c);
		int index = Call.intOr(c.str("pageIndex"), 1);
		int count = Call.intOr(c.str("pageCount"), 5);
		if (index < 1 || count < 1) return c.fail("分页参数不正确");
		JsonArray list = new JsonArray();
		int newest = b.shakes.size() - 1;
		for (int i = (index - 1) * count; i < Math.min(b.shakes.size(), index * count); i++) {
			Box.Shake s = b.shakes.get(newest - i);
			JsonObject j = new JsonObject();
			j.addProperty("shakeTime", s.time.format(Domain.TIME));
			j.addProperty("shakeAddress", s.address);
			list.add(j);
		}
		JsonObject r = c.ok();
		r.add("datas", list);
		return r;
	}
}
