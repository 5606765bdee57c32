/* Part of the stand-in for the app's backend (carservice): delivery address and the six documents (address/getAddressInfo, address/setAddress, user/getCardInfo, user/uploadCard). */
package carservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** 收货地址（一人一个）和证件（cardType 0..5 各一张，新传的待审核） */
public class ProfileApi {

	public void register(CarServer server) {
		server.route("address/getAddressInfo", this::getAddress);
		server.route("address/setAddress", this::setAddress);
		server.route("user/getCardInfo", this::getCards);
		server.route("user/uploadCard", this::uploadCard);
	}

	/** → AddressInfoData；没填过时各项为 "" */
	private JsonObject getAddress(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		User.Address a = u.address == null ? new User.Address() : u.address;
		JsonObject r = c.ok();
		r.addProperty("userName", a.userName);
		r.addProperty("mobile", a.mobile);
		r.addProperty("province", a.province);
		r.addProperty("city", a.city);
		r.addProperty("area", a.area);
		r.addProperty("detailAddress", a.detailAddress);
		return r;
	}

	/** {userName, mobile, province, city, area, detailAddress} */
	private JsonObject setAddress(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		User.Address a = new User.Address();
		a.userName = trim(c.str("userName"));
		a.mobile = trim(c.str("mobile"));
		a.province = trim(c.str("province"));
		a.city = trim(c.str("city"));
		a.area = trim(c.str("area"));
		a.detailAddress = trim(c.str("detailAddress"));
		if (a.userName.isEmpty()) return c.fail("请填写收货人");
		if (!a.mobile.matches("1\\d{10}")) return c.fail("请填写正确的手机号");
		if (a.province.isEmpty()) return c.fail("请选择所在地区");
		if (a.detailAddress.isEmpty()) return c.fail("请填写详细地址");
		u.address = a;
		return c.ok();
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	/** → CardInfoData.datas：已上传的证件 {id, url, status, describes} */
	private JsonObject getCards(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		JsonArray list = new JsonArray();
		for (int i = 0; i < User.CARD_TYPES; i++) {
			User.Card card = u.cards[i];
			if (card == null) continue;
			JsonObject o = new JsonObject();
			o.addProperty("id", i);
			o.addProperty("url", card.url);
			o.addProperty("status", card.status);
			o.addProperty("describes", card.describes);
			list.add(o);
		}
		JsonObject r = c.ok();
		r.add("datas", list);
		return r;
	}

	/** multipart {token, file, fileName, cardType} → UploadCardData {cardUrl}；这一张变为审核中 */
	private JsonObject uploadCard(Call c) {
		User u = Domain.of(c);
		if (u == null) return c.notLoggedIn();
		int type = Call.intOr(c.str("cardType"), -1);
		if (type < 0 || type >= User.CARD_TYPES) return c.fail("证件类型不正确");
		Call.Upload f = c.file("file");
		if (f == null || f.data.length == 0) return c.fail("请选择证件照片");
		String url = CarServer.store().saveFile(f.data, f.ext());
		u.cards[type] = new User.Card(url, 2, "");
		JsonObject r = c.ok();
		r.addProperty("cardUrl", url);
		return r;
	}
}
