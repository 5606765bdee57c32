/*
 * Tests the logistics screen. Each step logs in, builds LogisticsActivity and waits for either one
 * list row or the ly_info panel. The first test compares the shipment row with the package order
 * from Domain. The second walks user 10003 from no order, to paid without an address, to an
 * address filled in, reopening the screen after each store change.
 */
package com.dalritix.lichengbao.core.logistics;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import carservice.CarServer;
import carservice.Domain;
import carservice.Order;
import carservice.User;

/** O5 物流信息 */
public class LogisticsActivityTest extends AppTest {

	private static LogisticsActivity openAs(String phone) {
		loginAs(phone);
		return Robolectric.buildActivity(LogisticsActivity.class).setup().get();
	}

	private static String row(ListView list, int id) {
		// Reads a field of the first child row, so callers first wait until exactly one child
		// exists.
		return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
	}

	@Test
	public void theBoxShipmentIsListed() {
		LogisticsActivity activity = openAs("13800000002");
		ListView list = (ListView) activity.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() == 1);
		Order p;
		synchronized (CarServer.store()) {
			Domain d = Domain.get();
			p = d.pkg(d.user("10002"));
		}
		assertEquals("已签收", row(list, R.id.tv_logistics_progress));
		assertEquals("顺丰速运", row(list, R.id.tv_logistics_company));
		// The waybill is expected to be "SF" followed by the last ten characters of orderNO, which
		// assumes orderNO has at least ten characters.
		assertEquals("SF" + p.orderNO.substring(p.orderNO.length() - 10), row(list, R.id.tv_logistics_waybil));
		// The shipping date is expected one day after payTime.
		assertEquals(p.payTime.plusDays(1).format(Domain.DAY), row(list, R.id.tv_logistics_date));
		assertEquals("里程宝车载盒子", row(list, R.id.tv_logistics_goodstype));
		assertEquals(View.GONE, activity.findViewById(R.id.ly_info).getVisibility());
	}

	@Test
	public void nothingShippedShowsNoInfo() {
		LogisticsActivity never = openAs(PHONE); // 没买过
		waitFor(() -> never.findViewById(R.id.ly_info).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, never.findViewById(R.id.listview).getVisibility());

		Order ins;
		synchronized (CarServer.store()) {
			Domain d = Domain.get();
			ins = d.ordersOf(d.user("10003")).get(0);
			d.pay(ins, "2", null); // 刚付款，还没填地址：不发货
		}
		LogisticsActivity noAddress = openAs("13800000003");
		waitFor(() -> noAddress.findViewById(R.id.ly_info).getVisibility() == View.VISIBLE);

		synchronized (CarServer.store()) {
			User u = Domain.get().user("10003");
			// Only the address changes, yet the same paid order is now expected to appear as a
			// shipment in transit.
			u.address = new User.Address();
			u.address.detailAddress = "天河路1号";
		}
		LogisticsActivity shipped = openAs("13800000003");
		ListView list = (ListView) shipped.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("运输中", row(list, R.id.tv_logistics_progress));
		assertEquals("OBD车载智能终端一台，寄往天河路1号", row(list, R.id.tv_logistics_prodesc));
	}
}
