/* Part of the stand-in for the app's backend (carservice): an order of one of the four kinds (insurance, recharge, fetch-up, reimburse). */
package carservice;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/** 订单：1 保险（生成套餐）、2 里程充值、3 补款、4 报销 */
public class Order {

	public static final int INSURANCE = 1, RECHARGE = 2, FETCH_UP = 3, REIMBURSE = 4;

	public final String orderNO;
	public final int type;
	public final String userId;
	public final LocalDateTime time;
	/** 应付（报销为应退）总额，元 */
	public int price;
	public LocalDateTime payTime;
	/** "1" 微信，"2" 支付宝；未支付为 "" */
	public String payType = "";
	public String payNO = "";
	/** 种子给定的状态（保险 2 理赔中 / 3 已代偿 / 10 待补偿，报销 18 退款中 / 19 已退款）；0 表示按规则推出 */
	public int fixedStatus;

	/** 保险订单：报价、用掉的优惠券、套餐生效和失效日（激活盒子后才有） */
	public Catalog.Plan plan;
	public Coupon coupon;
	public LocalDate effect, invalid;

	/** 充值、补款的里程（公里） */
	public int mileage;

	/** 补款、报销的明细：itemType, itemName, itemDesc, itemNode, forePrice, realPrice */
	public final List<String[]> items = new ArrayList<>();

	/** 报销收款：方式 "1" 银行卡 / "2" 支付宝，账号，银行，户名 */
	public String backStyle = "", backConut = "", backBank = "", backName = "";

	public Order(String orderNO, int type, String userId, LocalDateTime time) {
		this.orderNO = orderNO;
		this.type = type;
		this.userId = userId;
		this.time = time;
	}

	public boolean paid() {
		return payTime != null;
	}

	/** 保险订单送的里程（里程券） */
	public int bonusKm() {
		return coupon != null && coupon.isKm() ? coupon.value : 0;
	}

	/** 保险订单的优惠金额 */
	public int discount() {
		return coupon != null && !coupon.isKm() ? Math.min(coupon.value, plan.total()) : 0;
	}

	/** 订单列表里的一句话说明 */
	public String detail() {
		switch (type) {
			case INSURANCE:
				return "里程保" + plan.mileage.get("mileage").getAsString() + "公里（" + plan.company.get("companyName").getAsString() + "）";
			case RECHARGE:
				return "里程充值" + mileage + "公里";
			case FETCH_UP:
				return "超出里程补款" + mileage + "公里";
			default:
				return "理赔报销";
		}
	}
}
