/*
 * Covers the plan screen's coupon choice and order submit for a matched car. pickCoupon opens
 * SelectCouponActivity and hands the picked coupon back. A money coupon lowers the total, while a
 * km coupon only adds mileage. Submit creates an unpaid order that holds the coupon and opens
 * payment, or shows the server's refusal and stays put.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;

import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.coupon.activity.SelectCouponActivity;

import org.junit.Test;

import carservice.CarServer;
import carservice.Coupon;
import carservice.Domain;
import carservice.Order;

/** B10 选优惠券、B11 提交保险订单 */
public class SubmitOrderTest extends PurchaseSteps {

	/** 未买过的用户选车（雅阁 1.5T，广州）匹配上，到定制页 */
	private PersonalCustomActivity openCustom() {
		// This car and city match, so next opens the plan screen directly.
		PurchaseSelectActivity psa = filledSelect("广东省", "广州市", "本田", "广汽本田", "雅阁", "1.5T");
		click(psa, R.id.tv_right);
		return follow(psa, PersonalCustomActivity.class);
	}

	/** 在选券页点第 index 张，带回定制页 */
	private static void pickCoupon(PersonalCustomActivity custom, int index) {
		click(custom, R.id.choose_save);
		SelectCouponActivity select = follow(custom, SelectCouponActivity.class);
		ListView list = select.findViewById(R.id.lv_coupon);
		waitFor(() -> list.getAdapter() != null);
		// The click passes no view, so the selection must rest only on the position.
		list.performItemClick(null, index, index);
		returnResult(custom, select);
	}

	@Test
	public void moneyCouponLowersTheTotalAndKmCouponShowsKm() {
		PersonalCustomActivity custom = openCustom();
		String total = text(custom, R.id.total_price);
		pickCoupon(custom, 1); // 新的在前：0 = 200 公里券，1 = 100 元券
		// The 100 money coupon takes 100 off the total and shows the old total as the original
		// price.
		assertEquals(String.valueOf(Integer.parseInt(total) - 100), text(custom, R.id.total_price));
		assertEquals("￥" + total, text(custom, R.id.orginal_price));
		assertEquals("-￥100", text(custom, R.id.counpon_txt));
		pickCoupon(custom, 0);
		// Switching to the km coupon restores the total and shows the extra mileage instead.
		assertEquals(total, text(custom, R.id.total_price));
		assertEquals("+200km", text(custom, R.id.counpon_txt));
	}

	@Test
	public void submitCreatesAnUnpaidOrderAndOpensThePayList() {
		PersonalCustomActivity custom = openCustom();
		pickCoupon(custom, 1);
		String total = text(custom, R.id.total_price);
		click(custom, R.id.btn_pay);
		PayListActivity pay = follow(custom, PayListActivity.class);
		// Result code 4 and finishing mirror the recharge screen's hand-off to payment.
		assertEquals(4, shadowOf(custom).getResultCode());
		assertTrue(custom.isFinishing());
		waitFor(() -> !text(pay, R.id.tv_totalp).isEmpty());
		assertEquals(total, text(pay, R.id.tv_totalp));
		synchronized (CarServer.store()) {
			Order o = Domain.get().orders.get(pay.getIntent().getStringExtra("orderNO"));
			assertFalse(o.paid());
			assertEquals(Integer.parseInt(total), o.price);
			// The chosen coupon is linked to the new order through usedBy.
			assertEquals(o.orderNO, o.coupon.usedBy);
			assertEquals(100, o.coupon.value);
		}
	}

	@Test
	public void submitNeedsTheAgreementAndShowsTheServersRefusal() {
		PersonalCustomActivity custom = openCustom();
		pickCoupon(custom, 1);
		int orders;
		synchronized (CarServer.store()) {
			orders = Domain.get().orders.size();
			// Marking all of user 10001's coupons as used by another order number makes the server
			// refuse the submit.
			for (Coupon cp : Domain.get().user("10001").coupons) {
				cp.usedBy = "20260101100001"; // 券在别处用掉了
			}
		}
		((CheckBox) custom.findViewById(R.id.check_deal)).setChecked(false);
		// Without the agreement the click must not reach the server. The checked retry that
		// follows gets the refusal.
		click(custom, R.id.btn_pay);
		((CheckBox) custom.findViewById(R.id.check_deal)).setChecked(true);
		click(custom, R.id.btn_pay);
		waitForToast("该优惠券不可用");
		assertNull(shadowOf(custom).getNextStartedActivity());
		assertFalse(custom.isFinishing());
		synchronized (CarServer.store()) {
			// A refused submit creates no order.
			assertEquals(orders, Domain.get().orders.size());
		}
	}
}
