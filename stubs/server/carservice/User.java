/* Part of the stand-in for the app's backend (carservice): what the server keeps for one account besides login data. */
package carservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 一个账号的资料：收货地址、六种证件、行程（新的在前）、优惠券、推送开关、反馈、推送通道 */
public class User {

	/** 收货地址 */
	public static class Address {
		public String userName = "", mobile = "", province = "", city = "", area = "", detailAddress = "";

		public String text() {
			return province + (city.equals(province) ? "" : city) + area + detailAddress;
		}
	}

	/** 一张证件：status 1 通过 / 2 审核中 / 3 未通过（describes 为原因） */
	public static class Card {
		public String url;
		public int status;
		public String describes = "";

		Card(String url, int status, String describes) {
			this.url = url;
			this.status = status;
			this.describes = describes;
		}
	}

	public static final int CARD_TYPES = 6;

	public final String userId;
	/** 收货地址；没填为 null */
	public Address address;
	/** 下标即 cardType 0..5；没传为 null */
	public final Card[] cards = new Card[CARD_TYPES];
	public final List<Trip> trips = new ArrayList<>();
	public final List<Coupon> coupons = new ArrayList<>();
	/** 推送开关：id → {message, desc, btnState} */
	public final Map<String, String[]> push = new LinkedHashMap<>();
	public final List<String> feedback = new ArrayList<>();
	public String channelId = "", channelType = "";

	public User(String userId) {
		this.userId = userId;
	}

	/** 测试用（审核员）：给一张证件定结果 */
	public void review(int cardType, int status, String describes) {
		Card c = cards[cardType];
		if (c == null) throw new IllegalStateException("card " + cardType + " not uploaded");
		c.status = status;
		c.describes = describes == null ? "" : describes;
	}

	/** 有没传的或被驳回的 */
	public boolean cardsToUpload() {
		for (Card c : cards) {
			if (c == null || c.status == 3) return true;
		}
		return false;
	}

	/** 六张都传了，还有在审核的 */
	public boolean cardsInReview() {
		if (cardsToUpload()) return false;
		for (Card c : cards) {
			if (c.status == 2) return true;
		}
		return false;
	}

	/** 证件总状态：3 有未通过，1 全部通过，2 传齐了在审核，0 没传齐 */
	public String cardState() {
		boolean all = true;
		for (Card c : cards) {
			if (c != null && c.status == 3) return "3";
			if (c == null) all = false;
		}
		if (!all) return "0";
		return cardsInReview() ? "2" : "1";
	}

	public Trip trip(long id) {
		for (Trip t : trips) {
			if (t.id == id) return t;
		}
		return null;
	}
}
