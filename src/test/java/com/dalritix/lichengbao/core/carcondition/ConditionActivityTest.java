/*
 * Robolectric tests of the vehicle condition screen and its movement-history screen, checked
 * against server-side data reached through Domain. Each test logs in, builds an activity, waits
 * for the first reply to be rendered and compares what is shown with the matching Box. Every read
 * or change of server data here is done inside synchronized(CarServer.store()). Helpers read the
 * address from the map info window and the address line of every history row.
 */
package com.dalritix.lichengbao.core.carcondition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.carcondition.activity.ConditionActivity;
import com.dalritix.lichengbao.core.carcondition.activity.TransactionHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import carservice.Box;
import carservice.CarServer;
import carservice.Domain;
import lib.pullrefresh.PullToRefreshListView;

/** D4 车况、D5 刷新车辆位置、D6 异动历史 */
public class ConditionActivityTest extends AppTest {

	/**
	 * Logs in, builds and sets up the activity, then blocks until the shake-result text is
	 * non-empty, meaning the first reply has been rendered, so callers can assert on it at once.
	 */
	private ConditionActivity condition(String phone) {
		loginAs(phone);
		ConditionActivity activity = Robolectric.buildActivity(ConditionActivity.class).setup().get();
		waitFor(() -> !text(activity, R.id.tv_shake_result).isEmpty());
		return activity;
	}

	private static BaiduMap map(ConditionActivity activity) {
		return ((MapView) activity.findViewById(R.id.map_condition)).getMap();
	}

	/** 地图信息窗上的地址 */
	private static String infoWindow(ConditionActivity activity) {
		InfoWindow window = map(activity).getInfoWindow();
		// Returns null while no info window is set, which lets tests poll for it; the address is
		// the TextView wrapped by the window's bitmap descriptor.
		return window == null ? null : ((TextView) window.getBitmapDescriptor().getView()).getText().toString();
	}

	private static Box box(String userId) {
		Domain d = Domain.get();
		return d.box(d.user(userId));
	}

	/** 异动历史列表每行的“地址：…” */
	private static List<String> rows(TransactionHistoryActivity activity) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_transaction_history)).getRefreshableView();
		List<String> rows = new ArrayList<>();
		// Starts after the header views so index 0 of the result is the first data row. Each row
		// is built from the adapter, so rows scrolled off screen are counted too.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.item_tv_shakeaddress)).getText().toString());
		}
		return rows;
	}

	@Test
	public void showsNoVibrationThenAVibrationWithTimeAndAddress() {
		ConditionActivity quiet = condition("13800000005");
		assertEquals("目前车辆尚未发生震动", text(quiet, R.id.tv_shake_result));
		assertEquals(View.GONE, quiet.findViewById(R.id.tv_shake_time).getVisibility());
		Box.Shake shake;
		// The quiet user's map must first show the last fix's address; the shake is then added
		// server-side so a newly built activity loads it.
		synchronized (CarServer.store()) {
			assertEquals(box("10005").lastFix().address, infoWindow(quiet));
			shake = box("10005").addShake("南京南站");
		}

		ConditionActivity shaken = condition("13800000005");
		assertEquals("您的车辆发生异动", text(shaken, R.id.tv_shake_result));
		// The time line uses the shake's own timestamp formatted with Domain.TIME.
		assertEquals("时间：" + shake.time.format(Domain.TIME), text(shaken, R.id.tv_shake_time));
		assertEquals("地址：南京南站", text(shaken, R.id.tv_shake_address));
	}

	@Test
	public void refreshShowsTheNewPosition() {
		ConditionActivity activity = condition("13800000002");
		// Waiting for the first info window makes sure the initial position was shown, so the
		// later wait detects the refresh and not the first load.
		waitFor(() -> infoWindow(activity) != null);
		synchronized (CarServer.store()) {
			box("10002").addFix(31.1955, 121.3204, "上海虹桥站");
		}
		click(activity, R.id.map_local);
		waitFor(() -> "上海虹桥站".equals(infoWindow(activity)));
		// Latitude 31.1955 must be the map centre within 0.01, proving the camera moved and not
		// just the label.
		assertEquals(31.2, map(activity).getMapStatus().target.latitude, 0.01);
	}

	@Test
	public void historyPagesUntilAShortPage() {
		ConditionActivity condition = condition("13800000002");
		click(condition, R.id.rl_condition);
		TransactionHistoryActivity history = follow(condition, TransactionHistoryActivity.class);
		// The first page holds 5 rows. One pull-up brings the list to 7 and a second adds nothing,
		// so history ends after a page shorter than 5. Rows run newest first: row 0 is
		// shakes.get(6) and row 6 is shakes.get(0).
		waitFor(() -> rows(history).size() == 5);
		List<Box.Shake> shakes;
		synchronized (CarServer.store()) {
			// Copied under the lock so later comparisons use a fixed snapshot.
			shakes = new ArrayList<>(box("10002").shakes);
		}
		assertEquals("地址：" + shakes.get(6).address, rows(history).get(0)); // 新的在前
		PullToRefreshListView list = (PullToRefreshListView) history.findViewById(R.id.lv_transaction_history);
		list.pullUp();
		waitFor(() -> rows(history).size() == 7);
		list.pullUp();
		// The second pull-up adds no rows; waiting for refreshing to stop makes sure its reply has
		// been handled before counting.
		waitFor(() -> !list.isRefreshing());
		assertEquals(7, rows(history).size());
		assertEquals("地址：" + shakes.get(0).address, rows(history).get(6));
	}

	@Test
	public void withoutAnActiveBoxAsksToActivateAndAnEmptyHistorySaysSo() {
		ConditionActivity activity = condition("13800000004");
		assertEquals("请激活设备", text(activity, R.id.tv_shake_result));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.img_active).getVisibility());
		assertEquals("您的设备尚未激活", ShadowToast.getTextOfLatestToast());
		// Cleared so the next assertion proves that the refresh click raises its own toast, not
		// the one shown on opening.
		ShadowToast.reset();
		click(activity, R.id.map_local);
		assertEquals("您的设备尚未激活", ShadowToast.getTextOfLatestToast());

		// The quiet user has an empty history; the history screen is built directly and must show
		// its empty-state view and no rows.
		loginAs("13800000005");
		TransactionHistoryActivity history = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
		waitFor(() -> history.findViewById(R.id.tv_transaction_none).getVisibility() == View.VISIBLE);
		assertTrue(rows(history).isEmpty());
	}
}
