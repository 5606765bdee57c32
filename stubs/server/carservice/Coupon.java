/* Part of the stand-in for the app's backend (carservice): a coupon of a user (money or kilometres, used once). */
package carservice;

import java.time.LocalDate;

/** 优惠券：couponType "1"/"3" 抵扣金额（元），"2" 赠送里程（公里）；用一次 */
public class Coupon {

	public final long id;
	public final String couponType;
	public final int value;
	public final LocalDate expire;
	/** 用在哪个订单；未用为 null */
	public String usedBy;

	public Coupon(long id, String couponType, int value, LocalDate expire) {
		this.id = id;
		this.couponType = couponType;
		this.value = value;
		this.expire = expire;
	}

	public boolean isKm() {
		return "2".equals(couponType);
	}

	/** 未用且未过期 */
	public boolean usable() {
		return usedBy == null && !LocalDate.now().isAfter(expire);
	}
}
