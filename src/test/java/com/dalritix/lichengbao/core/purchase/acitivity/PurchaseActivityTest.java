/*
 * Checks that the purchase home screen turns orange only the button that the logged-in user's
 * status allows, buy or recharge, and that clicking a gray button starts nothing. Each test logs
 * in, opens the activity, waits for the asynchronous status reply to color a button, then clicks
 * both buttons.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;

import org.junit.Test;

import carservice.CarServer;

/** B1 购买首页：能买/能充值由 order/checkStatus 决定 */
public class PurchaseActivityTest extends AppTest {

	/**
	 * True when the view's background is a plain color equal to common_orange; any background
	 * other than a ColorDrawable makes the cast throw.
	 */
	private static boolean orange(PurchaseActivity a, int id) {
		View v = a.findViewById(id);
		return ((ColorDrawable) v.getBackground()).getColor() == a.getResources().getColor(R.color.common_orange);
	}

	@Test
	public void userWithoutPackageMayBuyButNotRecharge() {
		loginAs(PHONE);
		PurchaseActivity a = open(PurchaseActivity.class, new Intent());
		// Waiting for the orange button first matters because both buttons start gray, so
		// asserting gray on the other button earlier would pass before the reply arrived.
		waitFor(() -> orange(a, R.id.btn_purchase));
		assertEquals(false, orange(a, R.id.btn_recharge));
		click(a, R.id.btn_recharge);
		assertNull(shadowOf(a).getNextStartedActivity());
		click(a, R.id.btn_purchase);
		waitForStarted(a, PurchaseSelectActivity.class);
	}

	@Test
	public void userWithLivePackageMayRechargeOnly() {
		loginAs("13800000002");
		PurchaseActivity a = open(PurchaseActivity.class, new Intent());
		waitFor(() -> orange(a, R.id.btn_recharge));
		assertEquals(false, orange(a, R.id.btn_purchase));
		click(a, R.id.btn_purchase);
		assertNull(shadowOf(a).getNextStartedActivity());
		click(a, R.id.btn_recharge);
		waitForStarted(a, RechargeMileageActivity.class);
	}

	@Test
	public void serverErrorIsShownAndBothStayGray() {
		// Logging the fresh token out on the server makes the status call fail with the
		// expired-login message, so neither button may turn orange.
		CarServer.store().logout(loginAs(PHONE).token);
		PurchaseActivity a = open(PurchaseActivity.class, new Intent());
		waitForToast("登录已失效，请重新登录");
		assertEquals(false, orange(a, R.id.btn_purchase));
		assertEquals(false, orange(a, R.id.btn_recharge));
	}
}
