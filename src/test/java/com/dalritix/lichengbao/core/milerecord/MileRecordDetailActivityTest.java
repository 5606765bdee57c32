/*
 * Tests the trip detail screen and sharing. Both tests reach the detail screen through the record
 * list: they wait for six rows, click the first shown row, follow the started activity and wait
 * for the map view. The first compares the labels with trip 101 from Domain and checks that the
 * polyline is the trip's GPS points converted to map coordinates. The second checks that the share
 * screen copies the four figures and sends them in an ACTION_SEND wrapped in a chooser.
 */
package com.dalritix.lichengbao.core.milerecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.milerecord.ui.MileRecordDetailActivity;
import com.dalritix.lichengbao.core.milerecord.ui.MileRecordHistoryActivity;
import com.dalritix.lichengbao.core.visitor.activity.ShareActivity;

import org.junit.Test;

import java.util.List;

import carservice.CarServer;
import carservice.Domain;
import carservice.Trip;

/** M3 行程详情和地图轨迹、M4 分享行程 */
public class MileRecordDetailActivityTest extends AppTest {

	/** 从行驶记录点第一行（最新的行程 101）进入详情，等详情到 */
	private MileRecordDetailActivity openNewestTrip() {
		MileRecordHistoryActivity list = MileRecordHistoryActivityTest.openFromHome(MileRecordHistoryActivityTest.DRIVER);
		ListView lv = list.pullToRefreshListView.getRefreshableView();
		// Six rows is the first page of the list.
		waitFor(() -> MileRecordHistoryActivityTest.rows(lv) == 6);
		// Position 1 assumes exactly one header row ahead of the first record, while shown() finds
		// the view itself.
		lv.performItemClick(MileRecordHistoryActivityTest.shown(lv, 0), 1, 0);
		MileRecordDetailActivity a = follow(list, MileRecordDetailActivity.class);
		// The map view is looked up after the detail reply arrives, so the test waits for it
		// before reading any label.
		waitFor(() -> a.findViewById(R.id.map_visitor) != null);
		return a;
	}

	@Test
	public void tripFiguresAndTrackOnTheMap() {
		MileRecordDetailActivity a = openNewestTrip();
		Trip trip;
		synchronized (CarServer.store()) {
			trip = Domain.get().user("10002").trip(101);
		}
		assertEquals(trip.startAddress, text(a, R.id.tv_start_address));
		assertEquals(trip.endAddress, text(a, R.id.tv_end_address));
		// Trip 101 shows 12.6 km in the old list, which does not round, so the rounded "13" is
		// expected here.
		assertEquals("13", text(a, R.id.tv_miliage));
		assertEquals("35'00''", text(a, R.id.tv_time));
		assertEquals(String.valueOf(trip.cost), text(a, R.id.tv_cost));
		assertEquals(String.valueOf(trip.costSaving), text(a, R.id.tv_save));
		// Only the first ten characters, the date part, are compared with the trip start.
		assertEquals(trip.start.format(Domain.DAY), text(a, R.id.tv_order_time).substring(0, 10));

		MapView map = (MapView) a.findViewById(R.id.map_visitor);
		Polyline line = (Polyline) map.getMap().getOverlays().get(0);
		List<LatLng> points = line.getPoints();
		assertEquals(trip.points.size(), points.size());
		for (int i = 0; i < points.size(); i++) {
			Trip.Point p = trip.points.get(i);
			// Each expected point goes through the same GPS-to-map CoordinateConverter and must
			// match the drawn point within 1e-9.
			LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(p.lat, p.lon)).convert();
			assertEquals(bd.latitude, points.get(i).latitude, 1e-9);
			assertEquals(bd.longitude, points.get(i).longitude, 1e-9);
		}
		// The converted point must differ from the raw GPS latitude by more than 0.001, so
		// unconverted points cannot pass the loop above.
		assertTrue(Math.abs(points.get(0).latitude - trip.points.get(0).lat) > 1e-3);
		// The polyline is taken as the first of exactly three overlays on the map.
		assertEquals(3, map.getMap().getOverlays().size());
	}

	@Test
	public void shareSendsTheFourFigures() {
		MileRecordDetailActivity a = openNewestTrip();
		assertEquals(a.getString(R.string.ssdk_oks_share), text(a, R.id.tv_right));
		click(a, R.id.tv_right);
		ShareActivity share = follow(a, ShareActivity.class);
		assertEquals(text(a, R.id.tv_miliage), text(share, R.id.tv_miliage));
		assertEquals(text(a, R.id.tv_cost), text(share, R.id.tv_cost));
		assertEquals(text(a, R.id.tv_time), text(share, R.id.tv_time));
		assertEquals(text(a, R.id.tv_save), text(share, R.id.tv_save));
		click(share, R.id.btn_share);
		Intent chooser = waitForStarted(share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The text comes from the home_share_text template, filled with mileage, time, cost and
		// saving in that order.
		assertEquals(share.getString(R.string.home_share_text, text(a, R.id.tv_miliage), text(a, R.id.tv_time),
				text(a, R.id.tv_cost), text(a, R.id.tv_save)), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
