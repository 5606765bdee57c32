/*
 * Covers app launch. With nothing stored the intro pager runs and then leads to login. With a run
 * count and a token issued by the backend store, the app logs in by itself and opens home. Without
 * a token, or with a token the store never issued, it goes to login. Holding the store's lock
 * delays the backend reply, which lets a test destroy the screen before the answer and check that
 * nothing is started.
 */
package com.dalritix.lichengbao.core.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Config;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.user.activity.LoginActivity;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.core.welcome.activity.IntroActivity;
import com.dalritix.lichengbao.core.welcome.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import carservice.CarServer;

/** A1 启动、A2 引导页 */
public class WelcomeActivityTest extends AppTest {

	private WelcomeActivity start() {
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	@Test
	public void firstRunShowsTheGuideThenLogin() {
		IntroActivity intro = follow(start(), IntroActivity.class);
		// The first run has already cached the query_android reply.
		assertNotNull(BaseActivity.getmCache().getAsObject("query_android"));
		ViewPager pager = (ViewPager) intro.findViewById(R.id.vp_intro);
		// Paging to the last page creates the start button there, so the test waits for the view
		// before clicking it.
		pager.setCurrentItem(1);
		pager.setCurrentItem(2);
		waitFor(() -> intro.findViewById(R.id.btn_intro_start) != null);
		click(intro, R.id.btn_intro_start);
		waitForStarted(intro, LoginActivity.class);
	}

	@Test
	public void savedTokenLogsInAutomatically() {
		MainApplication app = MainApplication.getInstance();
		String token;
		synchronized (CarServer.store()) {
			token = CarServer.store().login(CarServer.store().account(PHONE));
		}
		// Unlike the first test, a run count is stored, so the intro is skipped and the saved
		// token is tried.
		app.getPrefs().edit().putInt("pref_run_time", 5).putString("sp_token", token).commit();
		follow(start(), HomeActivity.class);
		LoginData loginData = (LoginData) BaseActivity.getmCache().getAsObject("login_data");
		// Auto-login caches login_data with the same token and the account's nickname.
		assertEquals(token, loginData.token);
		assertEquals("测试用户", loginData.nickName);
	}

	@Test
	public void withoutOrWithABadTokenGoesToLogin() {
		MainApplication app = MainApplication.getInstance();
		app.getPrefs().edit().putInt("pref_run_time", 5).commit();
		follow(start(), LoginActivity.class);
		// "expired" was never issued by the store, so the backend refuses it.
		app.getPrefs().edit().putString("sp_token", "expired").commit();
		// A fresh launch is made, since the earlier welcome screen has already moved on.
		waitForStarted(start(), LoginActivity.class);
	}

	@Test
	public void leavingBeforeTheReplyOpensNothing() {
		ActivityController<WelcomeActivity> welcome;
		synchronized (CarServer.store()) { // 后台答复前按了返回
			welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
			welcome.pause().stop().destroy();
		}
		// Three seconds of real time give a late reply every chance to open a screen.
		long until = System.nanoTime() + 3_000_000_000L;
		waitFor(() -> System.nanoTime() > until);
		// The destroyed screen started nothing.
		assertNull(shadowOf(welcome.get()).getNextStartedActivity());
	}

	@Test
	public void configReadsAndWritesTheAppsPreferences() {
		Config config = Config.getInstance(); // 启动时建立
		config.putPreferencesVal("pref_run_time", 5);
		// A value written through Config is read back through the app's preferences and through
		// Config.
		assertEquals(5, MainApplication.getInstance().getPrefs().getInt("pref_run_time", 1));
		assertEquals(5, config.getPreferencesVal("pref_run_time", 1));
	}
}
