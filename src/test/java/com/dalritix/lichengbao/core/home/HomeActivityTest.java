/*
 * Tests the home screen. home() opens HomeActivity and waits until the DiscView's second content
 * line has text, and the tests then compare the disc and labels with figures computed from the
 * same Domain data under the store lock. Other tests cover the toast for an expired token, the
 * side menu, and the back-key exit sequence timed on the real clock. The last test covers the
 * restart path taken when the intent carries the "crash" extra: it logs in again with the saved
 * account and replaces the stored token.
 */
package com.dalritix.lichengbao.core.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.CrashHandler;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.orderform.activity.MyOrderActivity;
import com.dalritix.lichengbao.core.purchase.acitivity.PurchaseActivity;
import com.dalritix.lichengbao.core.user.activity.UserInfoActivity;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.view.DiscView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import carservice.CarServer;
import carservice.Domain;
import carservice.Order;
import carservice.Trip;
import carservice.User;

/** H1 首页概要、H2 侧边菜单、H3 退出、A9 崩溃后重启 */
public class HomeActivityTest extends AppTest {

	/** 打开首页，等首页信息画到圆盘上 */
	private static HomeActivity home(Intent intent) {
		HomeActivity home = open(HomeActivity.class, intent);
		DiscView disc = (DiscView) home.findViewById(R.id.disc_view);
		// contentValueText2 stays empty until the home data is drawn, so waiting on it makes every
		// later assertion see filled fields.
		waitFor(() -> disc.contentValueText2.length() > 0);
		return home;
	}

	private static HomeActivity home() {
		return home(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
	}

	@Test
	public void neverBoughtShowsBuyButtonThatOpensPurchase() {
		loginAs(PHONE);
		HomeActivity home = home();
		DiscView disc = (DiscView) home.findViewById(R.id.disc_view);
		assertEquals("您还没有购买里程保", disc.contentValueText2.getText().toString());
		assertEquals(View.VISIBLE, disc.bottomText.getVisibility());
		assertEquals("立即购买", disc.bottomText.getText().toString());
		// Without a package the used mileage shows "--" rather than a number.
		assertEquals("--", text(home, R.id.tv_used_millage));
		disc.bottomText.performClick();
		waitForStarted(home, PurchaseActivity.class);
	}

	@Test
	public void activePackageShowsTheFiguresOfTheTrips() {
		loginAs("13800000002");
		long remain, used;
		double saving = 0;
		Trip last;
		String validity;
		// Expected figures are computed from the domain under the lock before the screen opens.
		// Remaining and used km are rounded with Math.round, so 12.6 shows as 13, and the saving
		// is summed over the trips inside the package.
		synchronized (CarServer.store()) {
			Domain d = Domain.get();
			User u = d.user("10002");
			Order p = d.pkg(u);
			remain = Math.round(d.remainKm(u, p));
			used = Math.round(d.usedKm(u, p));
			for (Trip t : d.tripsIn(u, p)) saving += t.costSaving;
			// The trip at index 0 of u.trips is taken as the one the last-trip panel shows.
			last = u.trips.get(0);
			validity = "有效期：" + p.effect.format(Domain.DAY) + "-" + p.invalid.format(Domain.DAY);
		}
		HomeActivity home = home();
		DiscView disc = (DiscView) home.findViewById(R.id.disc_view);
		assertEquals("套餐状态:保障中", disc.contentValueText2.getText().toString());
		assertEquals(String.valueOf(remain), disc.contentValueText.getText().toString());
		assertEquals(View.GONE, disc.bottomText.getVisibility());
		assertEquals(String.valueOf(used), text(home, R.id.tv_used_millage));
		assertEquals(String.format("%.1f", saving), text(home, R.id.tv_saved_cost));
		assertEquals(String.valueOf(Math.round(last.mileage)), text(home, R.id.tv_last_millage));
		assertEquals(String.format("%.1f", last.cost), text(home, R.id.tv_last_cost));
		assertEquals(last.duration() / 60 + ".0", text(home, R.id.tv_last_time));
		assertEquals(last.end.format(Domain.TIME), text(home, R.id.tv_date));
		assertEquals(validity, text(home, R.id.tv_home_validity));
	}

	@Test
	public void overTheLimitShowsByHowMuchAndAnExpiredLoginShowsTheServersMessage() {
		loginAs("13800000005");
		double over;
		synchronized (CarServer.store()) {
			Domain d = Domain.get();
			User u = d.user("10005");
			d.orders.values().removeIf(o -> o.type == Order.FETCH_UP); // 没有补款单：只是超出
			// Once those orders are removed, remainKm is negative, and the disc is expected to
			// show its rounded absolute value after 超出：.
			over = -d.remainKm(u, d.pkg(u));
		}
		// This guard makes sure the fixture really is over the limit, so the text check below is
		// meaningful.
		assertTrue(over > 0);
		HomeActivity home = home();
		DiscView disc = (DiscView) home.findViewById(R.id.disc_view);
		assertEquals("超出：" + Math.round(over), disc.contentValueText.getText().toString());
		assertEquals("购买套餐", disc.bottomText.getText().toString());

		LoginData loginData = loginAs(PHONE);
		synchronized (CarServer.store()) {
			// Logging the token out on the store makes the next home request fail, and the screen
			// is expected to toast the server's message.
			CarServer.store().logout(loginData.token);
		}
		open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		waitForToast("登录已失效，请重新登录");
	}

	@Test
	public void sideMenuHeaderOpensUserInfoAndAnItemItsScreen() {
		loginAs("13800000002");
		HomeActivity home = home();
		click(home, R.id.img_left_head);
		assertTrue(home.slideMenu.isMenuShowing());
		assertEquals("王先生", text(home, R.id.tv_username));
		click(home, R.id.rl_head_top);
		waitForStarted(home, UserInfoActivity.class);
		ListView menu = (ListView) home.findViewById(R.id.slide_memu_list);
		// The menu has 8 entries, and clicking position 1 is expected to open MyOrderActivity.
		assertEquals(8, menu.getCount());
		menu.performItemClick(menu.getChildAt(1), 1, 1);
		waitForStarted(home, MyOrderActivity.class);
	}

	@Test
	public void backTwiceQuicklyExits() throws InterruptedException {
		loginAs(PHONE);
		HomeActivity home = home();
		click(home, R.id.img_left_head);
		pressBack(home); // 先收起菜单
		assertFalse(home.slideMenu.isMenuShowing());
		// With the menu closed, the first back press only shows the double-press hint.
		pressBack(home);
		assertEquals("双击退出程序", ShadowToast.getTextOfLatestToast());
		Thread.sleep(900); // 隔了 0.8 秒以上（按的是真实时钟）：只是再提示
		// This press comes more than 0.8 s after the previous one, so it shows the hint again and
		// does not finish.
		pressBack(home);
		assertFalse(home.isFinishing());
		// This press falls within the window of the previous one, so the activity finishes and the
		// process is killed.
		pressBack(home);
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void crashRestartLogsInAgainWithTheSavedAccount() {
		// 启动时已登记崩溃处理（不真的抛异常：它会结束进程），它重启时打开带 crash 的首页
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		loginAs("13800000002");
		MainApplication app = MainApplication.getInstance();
		// The token saved before the restart; the restart must replace it with a fresh one.
		String oldToken = app.getPrefs().getString("sp_token", "");
		Intent intent = new Intent(app, HomeActivity.class);
		// The "crash" extra makes the home screen log in again with the saved account before
		// loading.
		intent.putExtra("crash", true);
		HomeActivity home = home(intent);
		assertEquals("套餐状态:保障中", ((DiscView) home.findViewById(R.id.disc_view)).contentValueText2.getText().toString());
		LoginData loginData = (LoginData) BaseActivity.getmCache().getAsObject("login_data");
		assertNotEquals(oldToken, loginData.token);
		assertEquals(loginData.token, app.getPrefs().getString("sp_token", ""));
		synchronized (CarServer.store()) {
			assertEquals("10002", CarServer.store().accountByToken(loginData.token).userId);
		}
		// restart_time counts restarts and must be 1 after this single one.
		assertEquals(1, app.getPrefs().getInt("restart_time", 0));
		assertEquals("王先生", text(home, R.id.tv_username));
	}

	private static void pressBack(HomeActivity home) {
		// Each press sends only an ACTION_DOWN of the back key; no ACTION_UP is dispatched.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
