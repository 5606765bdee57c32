/*
 * Tests for the payment page and the result page after it. openPayList passes the order number,
 * plus the type "recharge" only for recharge orders, and waits until the page shows the order
 * price. Payment outcomes are switched with the static PayTask.setTestPaid and
 * WXAPIFactory.setTestPaid, each reset in finally. The tests read the order back from the domain
 * to check whether it is paid and with which pay type. They then check where PaymentInfoActivity
 * leads next.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.orderform.activity.MyOrderActivity;
import com.dalritix.lichengbao.core.user.activity.UserInfoActivity;
import com.dalritix.lichengbao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDateTime;

import carservice.CarServer;
import carservice.Domain;
import carservice.Order;
import carservice.User;

/** B13 支付（支付宝、微信），B14 支付结果 */
public class PayListActivityTest extends AppTest {

	/** 13800000003 那笔未支付的保险订单 */
	private static Order unpaidInsurance() {
		synchronized (CarServer.store()) {
			Domain d = Domain.get();
			// Unpaid insurance order of user 10003, read under the store's monitor.
			return d.unpaid(d.user("10003"), Order.INSURANCE);
		}
	}

	private static Order order(String orderNO) {
		synchronized (CarServer.store()) {
			return Domain.get().orders.get(orderNO);
		}
	}

	private static PayListActivity openPayList(Order o) {
		PayListActivity pay = open(PayListActivity.class,
				new Intent().putExtra("orderNO", o.orderNO).putExtra("type", o.type == Order.RECHARGE ? "recharge" : null));
		waitFor(() -> text(pay, R.id.tv_totalp).equals(String.valueOf(o.price)));
		return pay;
	}

	@Test
	public void unpaidShowsTheRepayDialogAndTheOrderStaysUnpaid() {
		loginAs("13800000003");
		Order o = unpaidInsurance();
		PayListActivity pay = openPayList(o);
		assertEquals(View.VISIBLE, pay.findViewById(R.id.ly_wechat).getVisibility());
		assertTrue(pay.check_alipay.isChecked());
		click(pay, R.id.btn_pay);
		// Without a successful payment, pressing pay shows the dialog and the button reads "支付中…"
		// until repay resets it.
		waitFor(() -> pay.dig.isShowing());
		assertEquals("支付中…", text(pay, R.id.btn_pay));
		dialogView(R.id.repay).performClick();
		assertEquals("立即支付", text(pay, R.id.btn_pay));

		// The two pay choices are exclusive: checking WeChat clears Alipay.
		pay.check_wechat.setChecked(true);
		assertFalse(pay.check_alipay.isChecked());
		click(pay, R.id.btn_pay);
		waitForToast("未安装微信，请确认！");
		// Neither attempt marks the order paid in the domain.
		assertFalse(order(o.orderNO).paid());
	}

	@Test
	public void alipayPaidOpensThePaymentInfoAndTheOrderIsPaid() {
		loginAs("13800000003");
		Order o = unpaidInsurance();
		PayListActivity pay = openPayList(o);
		PayTask.setTestPaid(true);
		try {
			click(pay, R.id.btn_pay);
			PaymentInfoActivity info = follow(pay, PaymentInfoActivity.class);
			assertTrue(order(o.orderNO).paid());
			// Alipay is recorded as pay type "2", and the WeChat test below expects "1".
			assertEquals("2", order(o.orderNO).payType);
			// 证件被驳回：去上传资料
			waitFor(() -> text(info, R.id.goto_order).equals("上传资料"));
			assertEquals("支付成功", text(info, R.id.success_desc));
			click(info, R.id.goto_order);
			waitForStarted(info, UserInfoActivity.class);
		} finally {
			PayTask.setTestPaid(false);
		}
	}

	@Test
	public void weChatPaidRechargeShowsTheMileageLeft() {
		loginAs("13800000002");
		Order o;
		double before;
		synchronized (CarServer.store()) {
			Domain d = Domain.get();
			User u = d.user("10002");
			// Mileage left before the top-up, so the result page can be checked against it plus
			// 1000.
			before = d.remainKm(u, d.pkg(u));
			o = d.newOrder(Order.RECHARGE, u, LocalDateTime.now());
			o.mileage = 1000;
			o.price = d.rechargePrice(1000);
		}
		ActivityController<PayListActivity> controller = Robolectric.buildActivity(PayListActivity.class,
				new Intent().putExtra("orderNO", o.orderNO).putExtra("type", "recharge")).setup();
		PayListActivity pay = controller.get();
		// rechargePrice(1000) is shown as 100.
		waitFor(() -> text(pay, R.id.tv_totalp).equals("100"));
		WXAPIFactory.setTestPaid(true);
		try {
			pay.check_wechat.setChecked(true);
			click(pay, R.id.btn_pay);
			// 微信付款后回到 WXPayEntryActivity，再回到支付清单
			open(WXPayEntryActivity.class, waitForStarted(pay));
			// Only after the pay list is paused and resumed does the test follow it to
			// PaymentInfoActivity.
			controller.pause().resume();
			PaymentInfoActivity info = follow(pay, PaymentInfoActivity.class);
			assertTrue(order(o.orderNO).paid());
			assertEquals("1", order(o.orderNO).payType);
			waitFor(() -> info.findViewById(R.id.ly_recharge).getVisibility() == View.VISIBLE);
			assertEquals("充值成功", text(info, R.id.success_desc));
			// Compared with a tolerance of 0.001 because the page shows the mileage as text that
			// is parsed back to a double.
			assertEquals(before + 1000, Double.parseDouble(text(info, R.id.left)), 0.001);
		} finally {
			WXAPIFactory.setTestPaid(false);
		}
	}

	@Test
	public void paidOrderWithCompleteInformationLeadsToTheOrders() {
		loginAs("13800000004");
		String orderNO;
		synchronized (CarServer.store()) {
			Domain d = Domain.get();
			// The package order of 10004 is already paid and the user's information is complete.
			orderNO = d.pkg(d.user("10004")).orderNO;
		}
		PaymentInfoActivity info = open(PaymentInfoActivity.class,
				new Intent().putExtra("isPurchase", true).putExtra("isRecharge", true).putExtra("orderNO", orderNO));
		// With nothing missing, the result page's button reads "查看订单" and leads to the order list.
		waitFor(() -> text(info, R.id.goto_order).equals("查看订单"));
		click(info, R.id.goto_order);
		waitForStarted(info, MyOrderActivity.class);
	}
}
