/*
 * Tests reach an order detail the way a user does: they log in, open the order list, scroll to the
 * order's row and click its detail area, then follow to OrderDetailActivity. Orders are looked up
 * in the server domain by user id and order type. The tests cover the detail of each order type,
 * the pay button that leads to PayListActivity with a type extra, the next step offered for a paid
 * but incomplete insurance order, and an order that belongs to another user.
 */
package com.dalritix.lichengbao.core.orderform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.orderform.activity.MyOrderActivity;
import com.dalritix.lichengbao.core.orderform.activity.OrderDetailActivity;
import com.dalritix.lichengbao.core.orderform.model.OrderRecord;
import com.dalritix.lichengbao.core.purchase.acitivity.PayListActivity;
import com.dalritix.lichengbao.core.user.activity.UploadPassportActivity;
import com.dalritix.lichengbao.core.user.activity.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDateTime;

import carservice.CarServer;
import carservice.Domain;
import carservice.Order;
import carservice.User;

/** O2 订单详情、O3 从详情去支付、O4 完善保险订单 */
public class OrderDetailActivityTest extends AppTest {

	/** 我的订单里点这张订单，跟到订单详情，等详情显示 */
	private static OrderDetailActivity openDetail(String phone, String orderNO) {
		loginAs(phone);
		MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView lv = list.lvOrders;
		waitFor(() -> lv.getAdapter() != null);
		// Starts at 1 because position 0 is the header row.
		for (int i = 1; i < lv.getCount(); i++) { // 位置 0 是头部行
			if (orderNO.equals(((OrderRecord) lv.getItemAtPosition(i)).orderNO)) {
				int position = i;
				// setSelection scrolls the order into view. The wait below lasts until the row is
				// actually laid out.
				lv.setSelection(position);
				waitFor(() -> lv.getFirstVisiblePosition() <= position && position <= lv.getLastVisiblePosition());
				// A ListView only has child views for the rows that are visible, so the child
				// index is the position minus the first visible position. For example, position 7
				// with first visible 5 is child 2.
				lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(R.id.rl_order_detail).performClick();
				OrderDetailActivity detail = follow(list, OrderDetailActivity.class);
				waitFor(() -> detail.findViewById(R.id.tv_orderNO) != null);
				assertEquals("订单号：" + orderNO, text(detail, R.id.tv_orderNO));
				assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_right).getVisibility());
				return detail;
			}
		}
		// Reached only when no row carries the order number.
		throw new AssertionError("no order " + orderNO);
	}

	/**
	 * Returns the first order of the given type for the user, reading the domain under the store's
	 * monitor.
	 */
	private static Order order(String userId, int type) {
		synchronized (CarServer.store()) {
			Domain d = Domain.get();
			for (Order o : d.ordersOf(d.user(userId))) {
				if (o.type == type) return o;
			}
		}
		throw new AssertionError("no order of type " + type);
	}

	@Test
	public void eachKindOfOrderShowsItsDetail() {
		// 1 保险（生效中）：支付信息和保单
		Order ins = order("10002", Order.INSURANCE);
		OrderDetailActivity detail = openDetail("13800000002", ins.orderNO);
		assertEquals("保险生效中", text(detail, R.id.tv_orderStatus));
		assertEquals("北京市朝阳区望京街10号", text(detail, R.id.order_address));
		assertEquals("￥" + ins.price, text(detail, R.id.tv_totalPrice));
		// The insurance list must show at least four items.
		assertTrue(((LinearLayout) detail.findViewById(R.id.list_insurance)).getChildCount() >= 4);
		assertEquals("支付方式：支付宝", text(detail, R.id.tv_order_insurance_payType));
		assertEquals("投保人：王先生", text(detail, R.id.tv_order_insurance_policyName));
		assertEquals("生效时间：" + ins.effect, text(detail, R.id.tv_order_insurance_effectTime));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());

		// 2 充值（已充值）：支付信息
		Order rec = order("10002", Order.RECHARGE);
		detail = openDetail("13800000002", rec.orderNO);
		assertEquals("充值成功", text(detail, R.id.tv_orderStatus));
		assertEquals("里程充值", text(detail, R.id.tv_itemName));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rel_payInfo).getVisibility());
		assertEquals("支付流水号：" + rec.payNO, text(detail, R.id.tv_order_insurance_payNO));
		assertEquals("支付方式：微信支付", text(detail, R.id.tv_order_insurance_payType));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());

		// 4 报销：四列明细和收款账户
		detail = openDetail("13800000002", order("10002", Order.REIMBURSE).orderNO);
		assertEquals("已退款", text(detail, R.id.tv_orderStatus));
		assertEquals("理赔代偿", text(detail, R.id.tv_itemName));
		assertEquals("车辆剐蹭\n维修代偿", text(detail, R.id.tv_itemDesc));
		assertEquals("￥300", text(detail, R.id.tv_realPrice));
		assertEquals("退款方式：银行卡", text(detail, R.id.tv_back_pattern));
		assertEquals("收款账号：6222 **** **** 1234", text(detail, R.id.tv_back_account));
		assertEquals("开户银行：中国工商银行", text(detail, R.id.tv_back_bank));

		// 3 补款（已补款）：补款信息
		Order fetch = order("10005", Order.FETCH_UP);
		synchronized (CarServer.store()) {
			// Paying before the detail opens turns the order into "已补款". Pay type "2" is shown as
			// Alipay, and the pay number is the order number prefixed with "ALI".
			Domain.get().pay(fetch, "2", null);
		}
		detail = openDetail("13800000005", fetch.orderNO);
		assertEquals("已补款", text(detail, R.id.tv_orderStatus));
		assertEquals("超出里程", text(detail, R.id.tv_itemName));
		assertEquals("补款流水号：ALI" + fetch.orderNO, text(detail, R.id.tv_order_insurance_payNO));
		assertEquals("补款方式：支付宝", text(detail, R.id.tv_order_insurance_payType));
		assertEquals("补款金额：￥32", text(detail, R.id.tv_order_insurance_payPrice));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());

		// 返回键关掉详情页，不留下一页空白
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
	}

	/** 点“去支付”，跟到支付页，看它带的 type 和它显示的应付金额 */
	private static void payFromDetail(String phone, Order o, String type) {
		OrderDetailActivity detail = openDetail(phone, o.orderNO);
		click(detail, R.id.btn_pay);
		// peekNextStartedActivity reads the started intent without consuming it, so follow can
		// still take it on the next line.
		Intent intent = shadowOf(detail).peekNextStartedActivity();
		assertEquals(type, intent.getStringExtra("type"));
		assertEquals(o.orderNO, intent.getStringExtra("orderNO"));
		// The detail page finishes itself when it hands over to payment.
		assertTrue(detail.isFinishing());
		PayListActivity pay = follow(detail, PayListActivity.class);
		// The pay page loads its own amount, so the test waits until it equals the order price.
		waitFor(() -> String.valueOf(o.price).equals(text(pay, R.id.tv_totalp)));
	}

	@Test
	public void unpaidOrdersArePaidWithTheirType() {
		// Expected type extra per order: an insurance order pays as "purchase" and a top-up as
		// "filling". The new recharge order below pays as "recharge".
		payFromDetail("13800000003", order("10003", Order.INSURANCE), "purchase");
		payFromDetail("13800000005", order("10005", Order.FETCH_UP), "filling");
		Order rec;
		synchronized (CarServer.store()) {
			Domain d = Domain.get();
			// A new recharge order is created unpaid, priced for 1000 km by the domain's
			// rechargePrice.
			rec = d.newOrder(Order.RECHARGE, d.user("10002"), LocalDateTime.now());
			rec.mileage = 1000;
			rec.price = d.rechargePrice(rec.mileage);
		}
		payFromDetail("13800000002", rec, "recharge");
	}

	@Test
	public void aPaidInsuranceOrderLeadsToTheMissingStep() {
		// User 10006 has paid but has no address yet, so the detail offers to complete the
		// information and leads to UserInfoActivity.
		Order ins = order("10006", Order.INSURANCE); // 付了款，还没填地址
		OrderDetailActivity detail = openDetail("13800000006", ins.orderNO);
		assertEquals("信息不完善", text(detail, R.id.tv_orderStatus));
		assertEquals("完善信息", text(detail, R.id.btn_pay));
		click(detail, R.id.btn_pay);
		follow(detail, UserInfoActivity.class);

		synchronized (CarServer.store()) {
			// Once an address is set, the status moves on to "待重编辑" and the button leads to the
			// document upload instead.
			Domain.get().user("10006").address = new User.Address(); // 填了地址，证件还没传
		}
		detail = openDetail("13800000006", ins.orderNO);
		assertEquals("待重编辑", text(detail, R.id.tv_orderStatus));
		assertEquals("上传证件", text(detail, R.id.btn_pay));
		click(detail, R.id.btn_pay);
		follow(detail, UploadPassportActivity.class);
	}

	@Test
	public void someoneElsesOrderIsNotShown() {
		loginAs("13800000002");
		// The order belongs to 10003 but 13800000002 is logged in.
		OrderDetailActivity detail = open(OrderDetailActivity.class,
				new Intent().putExtra("orderNO", order("10003", Order.INSURANCE).orderNO).putExtra("orderType", 1));
		waitForToast("订单不存在");
		// Nothing of the order is shown, and the chat button is hidden.
		assertNull(detail.findViewById(R.id.tv_orderNO));
		assertEquals(View.GONE, detail.findViewById(R.id.tv_right).getVisibility());
	}
}
