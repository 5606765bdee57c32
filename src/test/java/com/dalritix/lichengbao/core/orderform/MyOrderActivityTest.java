/*
 * Tests for the order list: each test logs in with loginAs, builds MyOrderActivity through
 * Robolectric and waits for the list to load. Rows are checked against the orders that the server
 * domain holds for that user. Position 0 of the list is a header, so row i+1 shows the domain's
 * order i. A user with no orders, or a login whose token was reset, leaves the list without an
 * adapter and shows the empty view instead.
 */
package com.dalritix.lichengbao.core.orderform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.orderform.activity.MyOrderActivity;
import com.dalritix.lichengbao.core.orderform.model.OrderRecord;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import carservice.CarServer;
import carservice.Domain;
import carservice.Order;

/** O1 我的订单 */
public class MyOrderActivityTest extends AppTest {

	private static MyOrderActivity openList(String phone) {
		loginAs(phone);
		return Robolectric.buildActivity(MyOrderActivity.class).setup().get();
	}

	@Test
	public void listsTheUsersOrdersNewestFirst() {
		MyOrderActivity activity = openList("13800000002");
		// Four children are the header plus the three order rows checked below.
		waitFor(() -> activity.lvOrders.getAdapter() != null && activity.lvOrders.getChildCount() == 4);
		List<Order> orders;
		synchronized (CarServer.store()) {
			Domain d = Domain.get();
			// Row i+1 is compared with index i of ordersOf, so the screen must keep the order in
			// which ordersOf returns the orders.
			orders = d.ordersOf(d.user("10002"));
		}
		ListView list = activity.lvOrders; // 位置 0 是下拉列表的头部行
		String[] status = {"已退款", "充值成功", "保险生效中"};
		for (int i = 0; i < 3; i++) {
			Order o = orders.get(i);
			assertEquals(o.orderNO, ((OrderRecord) list.getItemAtPosition(i + 1)).orderNO);
			View row = list.getChildAt(i + 1);
			assertEquals("订单号：" + o.orderNO, ((TextView) row.findViewById(R.id.tv_order_number)).getText().toString());
			assertEquals(o.detail(), ((TextView) row.findViewById(R.id.tv_order_name)).getText().toString());
			assertEquals("￥" + o.price, ((TextView) row.findViewById(R.id.tv_order_price)).getText().toString());
			assertEquals(status[i], ((TextView) row.findViewById(R.id.tv_order_status)).getText().toString());
		}
		assertEquals(Order.REIMBURSE, ((OrderRecord) list.getItemAtPosition(1)).orderType);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pull_order_list).getVisibility());
	}

	@Test
	public void noOrdersOrAnExpiredLoginShowsTheEmptyView() {
		MyOrderActivity empty = openList(PHONE);
		// A ViewStub leaves the hierarchy once it is inflated, so its id disappearing means the
		// empty view was shown.
		waitFor(() -> empty.findViewById(R.id.mystub_NoData) == null);
		assertEquals(View.GONE, empty.findViewById(R.id.pull_order_list).getVisibility());
		assertNull(empty.lvOrders.getAdapter());

		loginAs("13800000002");
		synchronized (CarServer.store()) {
			CarServer.store().reset(); // 令牌作废
		}
		// The saved login is still in place, but the server no longer knows its token, so loading
		// the list fails with the expired-login toast.
		MyOrderActivity expired = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		waitForToast("登录已失效，请重新登录");
		assertNull(expired.findViewById(R.id.mystub_NoData));
		assertNull(expired.lvOrders.getAdapter());
	}
}
