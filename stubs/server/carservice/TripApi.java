/* Part of the stand-in for the app's backend (carservice): the user's trips (homepage/mileageRecords, mileageDetail, mileageDelete). */
package carservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** 行程记录：分页列表（新的在前）、详情和 GPS 点、删除（删掉的也不再计入首页和分析） */
public class TripApi {

	public void register(CarServer server) {
		server.route("homepage/mileageRecords", this::records);
		server.route("homepage/mileageDetail", this::detail);
		server.route("homepage/mileageDelete", this::delete);
	}

	/** {page (从 1 起), pageSize} → MileRecordData.mileRecords；翻过头为 [] */
	private JsonObject records(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		int page = Call.intOr(c.str("page"), 1);
		int size = Call.intOr(c.str("pageSize"), 6);
		if (page < 1 || size < 1) return c.fail("分页参数不正确");
		String pic = CarServer.fileUrl("trip.png");
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(u.trips.size(), page * size); i++) {
			Trip t = u.trips.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("id", t.id);
			o.addProperty("picUrl", pic);
			o.addProperty("endTime", t.end.format(Domain.TIME));
			o.addProperty("mileage", t.mileage);
			o.addProperty("cost", t.cost);
			o.addProperty("costSaving", t.costSaving);
			list.add(o);
		}
		JsonObject r = c.ok();
		r.add("mileRecords", list);
		return r;
	}

	/** {mileageId} → MileRecordDetail（GPSRecords 为 WGS84） */
	private JsonObject detail(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		Trip t = u.trip(Call.intOr(c.str("mileageId"), -1));
		if (t == null) return c.fail("该行程记录不存在");
		JsonObject r = c.ok();
		r.addProperty("startTime", t.start.format(Domain.TIME));
		r.addProperty("endTime", t.end.format(Domain.TIME));
		r.addProperty("startAddress", t.startAddress);
		r.addProperty("endAddress", t.endAddress);
		r.addProperty("mileage", HomeApi.num(t.mileage));
		r.addProperty("cost", HomeApi.num(t.cost));
		r.addProperty("costSaving", HomeApi.num(t.costSaving));
		r.addProperty("duration", t.duration());
		JsonArray gps = new JsonArray();
		for (Trip.Point p : t.points) {
			JsonObject o = new JsonObject();
			o.addProperty("latitude", String.valueOf(p.lat));
			o.addProperty("longitude", String.valueOf(p.lon));
			o.addProperty("datatime", p.time.format(Domain.TIME));
			gps.add(o);
		}
		r.add("GPSRecords", gps);
		return r;
	}

	/** {mileageId "id1,id2,..."}：删掉其中属于该用户的行程 */
	private JsonObject delete(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		String ids = c.str("mileageId");
		List<Trip> gone = new ArrayList<>();
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			Trip t = u.trip(Call.intOr(id, -1));
			if (t != null) gone.add(t);
		}
		if (gone.isEmpty()) return c.fail("没有可删除的行程记录");
		u.trips.removeAll(gone);
		return c.ok();
	}
}
