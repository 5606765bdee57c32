/*
 * Robolectric tests of the coupon list, coupon selection, redeem-code and coupon-rules screens,
 * checked against each user's coupons held by Domain. Server state is set up or read inside
 * synchronized(CarServer.store()). loaded() polls until a list has the expected number of child
 * views, and row() reads the value text of one child.
 */
package com.dalritix.lichengbao.core.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import carservice.CarServer;
import carservice.Domain;
import carservice.User;

/** C1 我的优惠券，C2 兑换，C3 使用规则 */
public class CouponListActivityTest extends AppTest {

	/** 列表第 i 行上显示的文字 */
	private static String row(ListView list, int i) {
		// Uses getChildAt, so i counts child views currently laid out, not adapter positions.
		return ((TextView) list.getChildAt(i).findViewById(R.id.tv_coupon_value)).getText().toString();
	}

	/**
	 * Waits until the list has exactly rows child views, then returns it; reaching that count is
	 * the sign that the reply was shown.
	 */
	private static ListView loaded(android.app.Activity activity, int rows) {
		ListView list = activity.findViewById(R.id.lv_coupon);
		waitFor(() -> list.getChildCount() == rows);
		return list;
	}

	@Test
	public void myCouponsListsEveryCouponAndOnlyUsableOnesAreOffered() {
		loginAs(PHONE);
		synchronized (CarServer.store()) {
			// With the first coupon marked used, the full list still shows it labelled used, while
			// the selection screen offers only the other coupon.
			Domain.get().user("10001").coupons.get(0).usedBy = "20260101100001"; // 100 元券已用
		}
		CouponListActivity mine = Robolectric.buildActivity(CouponListActivity.class).setup().get();
		ListView list = loaded(mine, 2);
		assertTrue(row(list, 0).startsWith("200公里里程券 有效期至"));
		assertEquals("100元代金券 已使用", row(list, 1));

		ListView offered = loaded(Robolectric.buildActivity(SelectCouponActivity.class).setup().get(), 1);
		assertTrue(row(offered, 0).startsWith("200公里里程券"));
	}

	@Test
	public void goodCodeAddsACouponAndTheListReloads() {
		loginAs(PHONE);
		ActivityController<CouponListActivity> controller = Robolectric.buildActivity(CouponListActivity.class).setup();
		CouponListActivity mine = controller.get();
		loaded(mine, 2);
		click(mine, R.id.rl_coupon_use);
		RedeemCouponActivity redeem = open(RedeemCouponActivity.class, waitForStarted(mine));
		// The redeem button stays disabled until a code is typed.
		assertFalse(redeem.findViewById(R.id.btn_redeem).isEnabled());
		type(redeem, R.id.et_coupon_number, "LCB8888");
		assertTrue(redeem.findViewById(R.id.btn_redeem).isEnabled());
		click(redeem, R.id.btn_redeem);
		waitForToast("兑换成功");
		assertTrue(redeem.isFinishing());
		// Drives the list activity through stop and restart so it reloads on resume. The redeemed
		// coupon must then come first among 3 rows.
		controller.pause().stop().restart().start().resume();
		ListView list = loaded(mine, 3);
		assertTrue(row(list, 0).startsWith("80元代金券 有效期至"));
		synchronized (CarServer.store()) {
			assertEquals(3, Domain.get().user("10001").coupons.size());
		}
	}

	@Test
	public void usedOrUnknownCodeShowsTheServersMessage() {
		// Another user redeems this code first, so the logged-in user's attempt takes the
		// already-used path.
		synchronized (CarServer.store()) {
			Domain d = Domain.get();
			d.redeem(d.user("10003"), "KM300");
		}
		loginAs(PHONE);
		// Opened directly with the intent_action extra instead of from the list screen.
		RedeemCouponActivity redeem = open(RedeemCouponActivity.class,
				new Intent().putExtra("intent_action", "CouponListActivity"));
		type(redeem, R.id.et_coupon_number, "KM300");
		click(redeem, R.id.btn_redeem);
		waitForToast("该兑换码已被使用");
		type(redeem, R.id.et_coupon_number, "NOSUCH1");
		click(redeem, R.id.btn_redeem);
		waitForToast("兑换码无效，请核对后重新输入");
		// After both failures the screen stays open and the user still has 2 coupons.
		assertFalse(redeem.isFinishing());
		synchronized (CarServer.store()) {
			User u = Domain.get().user("10001");
			assertEquals(2, u.coupons.size());
		}
	}

	@Test
	public void rulesPageShowsTheCouponRules() {
		loginAs(PHONE);
		CouponListActivity mine = Robolectric.buildActivity(CouponListActivity.class).setup().get();
		click(mine, R.id.tv_use_rule);
		CouponRuleActivity rules = follow(mine, CouponRuleActivity.class);
		WebView web = rules.findViewById(R.id.webview);
		// The rules screen must load the server's coupon page into its web view.
		assertEquals("http://www.carservice.example/app/coupon", shadowOf(web).getLastLoadedUrl());
	}
}
