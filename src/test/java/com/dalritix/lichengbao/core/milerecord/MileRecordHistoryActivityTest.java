/*
 * Tests the trip record list against user 10002's trips in the store: ten trips, ids 101 to 110,
 * newest first, with a first page of six rows and a second of four. The package-visible helpers
 * are reused by the detail test. They map a record index to an adapter position by adding the
 * header count, and to a child view by also subtracting the first visible position. The tests
 * cover paging to the end, a refresh that replaces the rows, ticking and deleting rows, a refused
 * delete, empty or expired first loads, an expired refresh, and the old screen.
 */
package com.dalritix.lichengbao.core.milerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.milerecord.model.MileRecord;
import com.dalritix.lichengbao.core.milerecord.ui.MileRecordHistoryActivity;
import com.dalritix.lichengbao.core.milerecord.ui.MileRecordHistoryActivity_old;
import com.dalritix.lichengbao.core.user.mode.LoginData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import carservice.CarServer;
import carservice.Domain;
import carservice.Trip;
import carservice.User;

/** M1 浏览行驶记录、M2 删除记录、M5 旧版记录页 */
public class MileRecordHistoryActivityTest extends AppTest {

	/**
	 * The account whose login resolves to user 10002, whose trips serverTrips reads.
	 */
	static final String DRIVER = "13800000002";

	/** 从首页点上次行程进入行驶记录 */
	static MileRecordHistoryActivity openFromHome(String phone) {
		loginAs(phone);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The home screen is built without waiting for its data; clicking the last-trip panel is
		// enough to open the list.
		click(home, R.id.rl_last);
		return follow(home, MileRecordHistoryActivity.class);
	}

	static ListView list(MileRecordHistoryActivity a) {
		return a.pullToRefreshListView.getRefreshableView();
	}

	/** 列表的行数（不算下拉列表的头部行） */
	static int rows(ListView list) {
		Adapter adapter = list.getAdapter();
		// Returns 0 while no adapter is set, so waitFor can poll before the first load. The header
		// rows are subtracted, so 7 adapter items with 1 header give 6.
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount();
	}

	static long id(ListView list, int row) {
		return ((MileRecord) list.getItemAtPosition(row + list.getHeaderViewsCount())).id;
	}

	/** 屏幕上显示的第 row 行 */
	static View shown(ListView list, int row) {
		// getChildAt only indexes attached views, so the first visible position is subtracted. Row
		// 0 with one header and nothing scrolled gives child 1, and a row scrolled off screen
		// gives null.
		return list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	static String shownText(ListView list, int row, int id) {
		return ((TextView) shown(list, row).findViewById(id)).getText().toString();
	}

	static List<Long> serverTrips() {
		// The ids are copied into a new list under the lock, so assertions run without holding the
		// store.
		List<Long> ids = new ArrayList<>();
		synchronized (CarServer.store()) {
			for (Trip t : Domain.get().user("10002").trips) ids.add(t.id);
		}
		return ids;
	}

	@Test
	public void browseTwoPagesThenNoMoreAndRefreshReplaces() {
		MileRecordHistoryActivity a = openFromHome(DRIVER);
		ListView list = list(a);
		waitFor(() -> rows(list) == 6);
		assertEquals(101, id(list, 0));
		assertEquals("13公里", shownText(list, 0, R.id.tv_mileage));
		a.pullToRefreshListView.pullUp();
		// The second page adds four rows, for ten in all.
		waitFor(() -> rows(list) == 10);
		assertEquals(110, id(list, 9));
		a.pullToRefreshListView.pullUp();
		// A third pull only shows the no-more toast, and after that pullUp returns false.
		waitForToast(a.getString(R.string.distance_nomore));
		assertEquals(10, rows(list));
		assertFalse(a.pullToRefreshListView.pullUp());
		synchronized (CarServer.store()) {
			User u = Domain.get().user("10002");
			// Trip 101 is removed on the server, so the refresh must replace the list rather than
			// append: six rows from 102 to 107.
			u.trips.remove(u.trip(101));
		}
		assertTrue(a.pullToRefreshListView.pullDown());
		waitFor(() -> rows(list) == 6 && id(list, 0) == 102);
		assertEquals(107, id(list, 5));
	}

	@Test
	public void deleteTwoTickedRecords() {
		MileRecordHistoryActivity a = openFromHome(DRIVER);
		ListView list = list(a);
		waitFor(() -> rows(list) == 6);
		click(a, R.id.tv_right);
		// Clicking tv_right enters edit mode, and the test waits until the checkbox of the second
		// shown row is visible.
		waitFor(() -> shown(list, 1).findViewById(R.id.checkbox).isShown());
		shown(list, 0).findViewById(R.id.checkbox).performClick();
		shown(list, 1).findViewById(R.id.checkbox).performClick();
		// The delete button counts the ticked rows.
		assertEquals("删除(2)", text(a, R.id.btn_delete_mile));
		click(a, R.id.btn_delete_mile);
		waitForToast(a.getString(R.string.distance_deteleSuccess));
		assertEquals(4, rows(list));
		// The two deleted rows leave locally, the delete bar hides, and the server keeps 8 of the
		// 10 trips.
		assertEquals(103, id(list, 0));
		assertEquals(View.GONE, a.findViewById(R.id.rel_delete).getVisibility());
		List<Long> left = serverTrips();
		assertEquals(8, left.size());
		assertFalse(left.contains(101L) || left.contains(102L));
	}

	/** 服务器拒绝删除（记录已在别处删掉）：提示失败，仍在编辑状态 */
	@Test
	public void refusedDeleteKeepsEditMode() {
		MileRecordHistoryActivity a = openFromHome(DRIVER);
		ListView list = list(a);
		waitFor(() -> rows(list) == 6);
		click(a, R.id.tv_right);
		waitFor(() -> shown(list, 0).findViewById(R.id.checkbox).isShown());
		shown(list, 0).findViewById(R.id.checkbox).performClick();
		synchronized (CarServer.store()) {
			User u = Domain.get().user("10002");
			// The ticked trip is removed from the store before the delete, so the server refuses
			// it.
			u.trips.remove(u.trip(101));
		}
		click(a, R.id.btn_delete_mile);
		waitForToast(a.getString(R.string.distance_detelefailed));
		// After a refusal all six rows stay and the delete bar remains visible.
		assertEquals(6, rows(list));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rel_delete).getVisibility());
	}

	/** 没有行程或登录失效时第一次加载显示暂无记录 */
	@Test
	public void emptyOrRefusedFirstLoadShowsNoData() {
		MileRecordHistoryActivity a = openFromHome("13800000001");
		waitFor(() -> a.findViewById(R.id.tv_noData) != null);
		assertEquals(a.getString(R.string.distance_nodata), text(a, R.id.tv_noData));
		assertEquals(View.GONE, a.pullToRefreshListView.getVisibility());

		LoginData expired = loginAs(DRIVER);
		// Only the token in the cached login_data is changed; the new activity reads it from the
		// cache and its first request is refused.
		expired.token = "expired";
		BaseActivity.getmCache().put("login_data", expired);
		MileRecordHistoryActivity b = Robolectric.buildActivity(MileRecordHistoryActivity.class).setup().get();
		waitForToast("登录已失效，请重新登录");
		assertEquals(a.getString(R.string.distance_nodata), text(b, R.id.tv_noData));
	}

	/** 下拉刷新时登录失效：提示，已显示的记录还在，还能往下翻页 */
	@Test
	public void refusedRefreshKeepsTheShownRecords() {
		MileRecordHistoryActivity a = openFromHome(DRIVER);
		ListView list = list(a);
		waitFor(() -> rows(list) == 6);
		LoginData loginData = (LoginData) BaseActivity.getmCache().getAsObject("login_data");
		// The same cached object is changed and put back, with the real token kept so it can be
		// restored afterwards.
		String token = loginData.token;
		loginData.token = "expired";
		BaseActivity.getmCache().put("login_data", loginData);
		assertTrue(a.pullToRefreshListView.pullDown());
		waitForToast("登录已失效，请重新登录");
		assertEquals(View.VISIBLE, a.pullToRefreshListView.getVisibility());
		assertEquals(6, rows(list));
		// With the token restored, paging still works after the refused refresh and brings the
		// list to ten rows.
		loginData.token = token;
		BaseActivity.getmCache().put("login_data", loginData);
		assertTrue(a.pullToRefreshListView.pullUp());
		waitFor(() -> rows(list) == 10);
	}

	/** 旧版记录页：滚到最后一行时由 adapter 加载第 2 页 */
	@Test
	public void oldRecordsScreenLoadsPageTwoAtTheLastRow() {
		loginAs(DRIVER);
		MileRecordHistoryActivity_old a = Robolectric.buildActivity(MileRecordHistoryActivity_old.class).setup().get();
		ListView list = a.swipeListView;
		waitFor(() -> rows(list) == 6);
		assertEquals(101, id(list, 0));
		assertEquals("12.6公里", shownText(list, 0, R.id.tv_mileage)); // 旧 adapter 不取整
		assertEquals(a.getString(R.string.distance_history), text(a, R.id.tv_title_name));
		// Selecting position 5, the last row of the first page, is what makes the old adapter
		// fetch page two.
		list.setSelection(5);
		waitFor(() -> rows(list) == 10);
		assertEquals(110, id(list, 9));
	}
}
