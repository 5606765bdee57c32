/*
 * Covers the mileage recharge screen: the server supplies the step, unit price, minimum and
 * remaining mileage. The buttons move the amount between the minimum and a cap, and recharging
 * places an unpaid RECHARGE order before opening PayListActivity. The second test covers the
 * refusals: no package, an unchecked agreement, and the cap.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import carservice.CarServer;
import carservice.Domain;
import carservice.Order;
import carservice.User;

/** B12 充值里程 */
public class RechargeMileageActivityTest extends AppTest {

	@Test
	public void stepsAndPriceComeFromTheServerAndTheOrderIsPlaced() {
		loginAs("13800000002");
		double remain;
		// The expected remaining mileage is computed from the server's own data for user 10002
		// before the screen asks for it.
		synchronized (CarServer.store()) {
			Domain d = Domain.get();
			User u = d.user("10002");
			remain = d.remainKm(u, d.pkg(u));
		}
		RechargeMileageActivity recharge = Robolectric.buildActivity(RechargeMileageActivity.class).setup().get();
		// The minimum step of 500 appearing means the server reply has been applied.
		waitFor(() -> text(recharge, R.id.tv_mile).equals("500"));
		assertEquals("50", text(recharge, R.id.tv_price));
		assertEquals("最低充值500公里", text(recharge, R.id.tv_min));
		String left = text(recharge, R.id.tv_left);
		// Strips the five-character "剩余里程：" prefix and the two-character "公里" suffix, leaving the
		// number.
		assertEquals(remain, Double.parseDouble(left.substring(5, left.length() - 2)), 0.001); // 剩余里程：X公里
		// The sequence is 500 → 1000 → 1500 → 1000, so each press moves by the 500 step. The price
		// follows at 50 per 500 km.
		click(recharge, R.id.btn_add);
		click(recharge, R.id.btn_add);
		click(recharge, R.id.btn_sub);
		assertEquals("1000", text(recharge, R.id.tv_mile));
		assertEquals("100", text(recharge, R.id.tv_price));

		click(recharge, R.id.btn_recharge);
		PayListActivity pay = follow(recharge, PayListActivity.class);
		assertEquals("recharge", pay.getIntent().getStringExtra("type"));
		// The recharge screen sets result code 4 for its opener when it goes to payment.
		assertEquals(4, shadowOf(recharge).getResultCode());
		waitFor(() -> text(pay, R.id.tv_totalp).equals("100"));
		assertEquals("充值里程：1000公里", text(pay, R.id.tv_mile));
		assertEquals("立即充值", text(pay, R.id.btn_pay));
		synchronized (CarServer.store()) {
			Order o = Domain.get().orders.get(pay.getIntent().getStringExtra("orderNO"));
			assertEquals(Order.RECHARGE, o.type);
			assertEquals(1000, o.mileage);
			assertEquals(100, o.price);
			assertFalse(o.paid());
		}
	}

	@Test
	public void rechargeNeedsAPackageTheAgreementAndStaysUnderTheCap() {
		loginAs(PHONE); // 没买过套餐
		RechargeMileageActivity none = Robolectric.buildActivity(RechargeMileageActivity.class).setup().get();
		waitForToast("您还没有有效的里程保套餐");
		click(none, R.id.btn_recharge);
		assertNull(shadowOf(none).getNextStartedActivity());

		loginAs("13800000002");
		RechargeMileageActivity recharge = Robolectric.buildActivity(RechargeMileageActivity.class).setup().get();
		waitFor(() -> text(recharge, R.id.tv_mile).equals("500"));
		((CheckBox) recharge.findViewById(R.id.check_deal)).setChecked(false);
		// The agreement is unchecked, so recharging starts nothing.
		click(recharge, R.id.btn_recharge);
		assertNull(shadowOf(recharge).getNextStartedActivity());
		// A hundred presses from 500 would reach 500 + 100 × 500 = 50500, but the amount stops at
		// 50000 and a toast names the cap.
		for (int i = 0; i < 100; i++) {
			click(recharge, R.id.btn_add);
		}
		assertEquals("50000", text(recharge, R.id.tv_mile));
		waitForToast("最大充值里程数为50000km");
	}
}
