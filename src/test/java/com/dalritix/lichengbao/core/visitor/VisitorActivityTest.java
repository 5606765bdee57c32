/*
 * Drives the visitor trial screens. A location track is queued with LocationClient.setTrack,
 * VisitorActivity is reached through the login screen's visitor button, and drive advances the
 * paused main-looper clock so one point arrives per second. The track, MainApplication.currentCity
 * and InputPlaceActivity's start and end places are static and survive between tests, so @After
 * clears them. The map, overlay and visibility helpers are public static and reused by
 * BluetoothServiceTest. The figures asserted come from distance at about 0.1 yuan per kilometre,
 * with the saving taken against 3000/365 yuan per day.
 */
package com.dalritix.lichengbao.core.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.purchase.acitivity.PurchaseActivity;
import com.dalritix.lichengbao.core.user.activity.LoginActivity;
import com.dalritix.lichengbao.core.visitor.activity.InputPlaceActivity;
import com.dalritix.lichengbao.core.visitor.activity.ShareActivity;
import com.dalritix.lichengbao.core.visitor.activity.VisitorActivity;
import com.dalritix.lichengbao.core.visitor.activity.VisitorPlaceActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** V1 试用行程、V2 规划路线估保费、V3 分享试用结果、V4 试用中立即购买 */
public class VisitorActivityTest extends AppTest {

	/** 天安门，向北每步 0.0045 度（约 501 米） */
	static final double LAT = 39.915119, LNG = 116.403963, STEP = 0.0045;

	/** 向北走 n 段的轨迹（n+1 个点） */
	public static List<double[]> northTrack(int n) {
		// Each point lies STEP further north at the same longitude; for example northTrack(4)
		// gives five points from LAT to LAT+4*STEP, four segments of about 501 m.
		List<double[]> track = new ArrayList<double[]>();
		// The bound is inclusive, so n=0 yields one point: enough for a fix but no movement.
		for (int i = 0; i <= n; i++) {
			track.add(new double[] { LAT + i * STEP, LNG });
		}
		return track;
	}

	public static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.map_visitor)).getMap();
	}

	public static <T> List<T> overlays(Activity a, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Overlays keep the map's own order, so index 1 of the markers is the second marker added.
		for (Overlay o : map(a).getOverlays()) {
			if (type.isInstance(o)) {
				found.add(type.cast(o));
			}
		}
		return found;
	}

	public static boolean shown(Activity a, int id) {
		// isShown also checks every ancestor, so a view inside a hidden container counts as not
		// shown.
		return a.findViewById(id).isShown();
	}

	/** 假时钟走 seconds 秒（定位替身每秒一个点） */
	public static void drive(int seconds) {
		// idleFor moves the paused looper clock forward and runs every message due within that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** 登录页点“游客”进试用页，等第一个定位点 */
	private VisitorActivity openFromLogin(List<double[]> track) {
		// The track is set before the login screen opens, so the first fix already comes from it.
		LocationClient.setTrack(track);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_visitor);
		VisitorActivity a = follow(login, VisitorActivity.class);
		// With an empty track no fix ever arrives, so waiting would only time out; otherwise the
		// test waits for the info window and the city resolved from the first fix.
		if (!track.isEmpty()) {
			waitFor(() -> map(a).getInfoWindow() != null && MainApplication.currentCity != null);
		}
		return a;
	}

	@After
	public void resetStatics() {
		// These statics outlive each test in the same JVM, so leaving them set would give the next
		// test a ready fix, city or chosen places.
		LocationClient.setTrack(null);
		MainApplication.currentCity = null;
		InputPlaceActivity.START_LOCAL = null;
		InputPlaceActivity.END_LOCAL = null;
	}

	@Test
	public void liveTrialCountsKmCostSavingTimeAndDrawsTheTrack() {
		List<double[]> track = northTrack(11);
		// 第 4 点后插一个只差 3 米的抖动点：不到 8 米不算
		track.add(4, new double[] { LAT + 3 * STEP + 0.000027, LNG });
		VisitorActivity a = openFromLogin(track);
		assertEquals("北京市", MainApplication.currentCity);
		click(a, R.id.img_start);
		assertTrue(shown(a, R.id.tv_end));
		assertEquals(MyLocationConfiguration.LocationMode.FOLLOWING, map(a).getLocationConfigeration().locationMode);
		// track.size() is 13, one second for each queued point including the jitter point.
		drive(track.size());
		waitFor(() -> !"00'00''".equals(text(a, R.id.tv_time)));

		// 11 段共 5510 米：6 公里，保费 0.551 元，省 3000/365-0.551 = 7.668 元
		assertEquals("6", text(a, R.id.tv_miliage));
		assertEquals("0.6", text(a, R.id.tv_cost));
		assertEquals("7.7", text(a, R.id.tv_save));
		assertEquals(1, overlays(a, Polyline.class).size());
		assertEquals(12, overlays(a, Polyline.class).get(0).getPoints().size());
		// While running only the start marker is drawn.
		assertEquals(1, overlays(a, Marker.class).size());

		click(a, R.id.tv_title_exit);
		assertEquals(a.getString(R.string.visitor_running), ShadowToast.getTextOfLatestToast());
		// onKeyDown returning true means Back was consumed, so the running trial cannot be left by
		// Back.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(a.isFinishing());

		click(a, R.id.tv_end);
		assertTrue(shown(a, R.id.tv_restart) && shown(a, R.id.tv_share) && !shown(a, R.id.tv_end));
		List<Marker> markers = overlays(a, Marker.class);
		assertEquals(2, markers.size());
		// The end marker sits on the last point, LAT+11*STEP.
		assertEquals(LAT + 11 * STEP, markers.get(1).getPosition().latitude, 1e-9);
		click(a, R.id.tv_restart);
		assertTrue(shown(a, R.id.ll_start) && !shown(a, R.id.ll_end));
		// Restart clears the line and both markers.
		assertTrue(map(a).getOverlays().isEmpty());
		click(a, R.id.tv_title_exit);
		// With no trial running, exit now finishes the screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void destroyedDuringATrialTheTimerStops() throws Exception {
		// One point is enough to allow starting, with no movement afterwards.
		LocationClient.setTrack(northTrack(0));
		ActivityController<VisitorActivity> controller = Robolectric.buildActivity(VisitorActivity.class).setup();
		VisitorActivity a = controller.get();
		waitFor(() -> map(a).getInfoWindow() != null && MainApplication.currentCity != null);
		click(a, R.id.img_start);
		// After destroy the screen no longer changes the time text, even though its views can
		// still be read.
		controller.pause().stop().destroy(); // 如旋转屏幕或系统回收
		// Idling runs any callbacks queued by the lifecycle calls before the time text is read.
		shadowOf(Looper.getMainLooper()).idle();
		String shown = text(a, R.id.tv_time);
		Thread.sleep(1500); // 计时器按真实时间每秒走一下
		shadowOf(Looper.getMainLooper()).idle();
		// An unchanged text after more than a second of real time shows the timer stopped with the
		// activity.
		assertEquals(shown, text(a, R.id.tv_time));
	}

	@Test
	public void startWaitsForAFixAndGpsOffOffersSettings() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// With GPS off and an empty track, no fix can arrive.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		VisitorActivity a = openFromLogin(new ArrayList<double[]>());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.visitor_err2), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's positive button leads to the system location settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, waitForStarted(a).getAction());

		// Start without a fix is refused: a toast, the start panel stays, and nothing is drawn.
		click(a, R.id.img_start);
		assertEquals("正在定位中...请稍候", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(a, R.id.ll_start) && !shown(a, R.id.ll_end));
		assertTrue(map(a).getOverlays().isEmpty());
	}

	@Test
	public void routePremiumReplacesTheLiveFigures() {
		VisitorActivity a = openFromLogin(northTrack(0));
		// Tapping the view inside the map's info window opens the place chooser.
		map(a).getInfoWindow().getBitmapDescriptor().getView().performClick();
		VisitorPlaceActivity place = follow(a, VisitorPlaceActivity.class);
		// The premium button stays disabled until both places are chosen.
		assertFalse(place.findViewById(R.id.btn_view_premiums).isEnabled());

		// 出发地：在当前城市的地点里搜“西站”选北京西站
		click(place, R.id.tv_start_place);
		InputPlaceActivity input = follow(place, InputPlaceActivity.class);
		assertEquals(4, input.getIntent().getIntExtra("intent_action", 0));
		type(input, R.id.et_place, "西站");
		ListView lv = (ListView) input.findViewById(R.id.lv_place);
		waitFor(() -> lv.getAdapter().getCount() == 1); // 地点建议在主线程稍后返回
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("北京西站", lv.getAdapter().getItem(0));
		// Picking the single suggestion returns it as the start place.
		lv.performItemClick(null, 0, 0);
		returnResult(place, input);
		assertEquals("北京西站", text(place, R.id.tv_start_place));

		// 目的地：当前位置
		click(place, R.id.tv_end_place);
		InputPlaceActivity input2 = follow(place, InputPlaceActivity.class);
		// The current-position entry becomes the destination.
		click(input2, R.id.tv_local_place);
		returnResult(place, input2);
		assertEquals(place.getString(R.string.visitor_current_position), text(place, R.id.tv_end_place));

		click(place, R.id.btn_view_premiums);
		returnResult(a, place);
		// The share button appears once the route figures are shown.
		waitFor(() -> shown(a, R.id.tv_share));
		// 北京西站到天安门直线 6657 米，路线 x1.3 = 8654 米，40 km/h 要 779 秒
		assertEquals("9", text(a, R.id.tv_miliage));
		assertEquals("0.9", text(a, R.id.tv_cost));
		assertEquals("7.4", text(a, R.id.tv_save));
		assertEquals("12'59''", text(a, R.id.tv_time));
		assertEquals(1, overlays(a, Polyline.class).size());
		assertEquals(2, overlays(a, Marker.class).size());
		// The first marker is at the start place's latitude, south of the map's LAT.
		assertEquals(39.9016, overlays(a, Marker.class).get(0).getPosition().latitude, 1e-9);
	}

	@Test
	public void samePlaceTwiceIsRefused() {
		// Opened directly, without a trial or a fix.
		VisitorPlaceActivity place = open(VisitorPlaceActivity.class, new Intent());
		// Both places are set to the current position, so the second choice repeats the first.
		for (int id : new int[] { R.id.tv_start_place, R.id.tv_end_place }) {
			click(place, id);
			InputPlaceActivity input = follow(place, InputPlaceActivity.class);
			click(input, R.id.tv_local_place);
			returnResult(place, input);
		}
		assertEquals(place.getString(R.string.visitor_err1), ShadowToast.getTextOfLatestToast());
		// The refused choice leaves the premium button disabled.
		assertFalse(place.findViewById(R.id.btn_view_premiums).isEnabled());
	}

	@Test
	public void shareSendsTheTrialFigures() {
		// Four segments, about 2004 m: "2" km, premium 0.2, saving 8.219-0.200=8.0.
		VisitorActivity a = openFromLogin(northTrack(4));
		click(a, R.id.img_start);
		// Five seconds deliver all five points.
		drive(5);
		click(a, R.id.tv_end);
		assertEquals("2", text(a, R.id.tv_miliage));
		click(a, R.id.tv_share);
		ShareActivity share = follow(a, ShareActivity.class);
		// The share screen shows the same four figures as the trial screen.
		for (int id : new int[] { R.id.tv_miliage, R.id.tv_cost, R.id.tv_time, R.id.tv_save }) {
			assertEquals(text(a, id), text(share, id));
		}
		click(share, R.id.btn_share);
		Intent chooser = waitForStarted(share);
		// The started intent is a chooser; the actual send intent is wrapped in its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("我用里程保行驶了2公里，用时" + text(a, R.id.tv_time) + "，保费0.2元，节省8.0元。",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void buyNowLogsInThenHomeOpensPurchase() {
		VisitorActivity a = openFromLogin(northTrack(0));
		click(a, R.id.tv_buy_now);
		// Buying as a visitor first asks the user to log in.
		assertEquals(a.getString(R.string.visitor_login_info), ShadowToast.getTextOfLatestToast());
		LoginActivity login = follow(a, LoginActivity.class);
		// The login screen opened from the trial shows img_right and hides the visitor button.
		assertTrue(shown(login, R.id.img_right));
		assertFalse(shown(login, R.id.btn_visitor));
		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_userpsd, PASSWORD);
		click(login, R.id.btn_login);
		HomeActivity home = follow(login, HomeActivity.class);
		// After logging in, home goes on to the purchase screen without another tap.
		follow(home, PurchaseActivity.class);
		assertNotEquals(8, BaseActivity.loginAction);
	}
}
