/*
 * Covers the About screen reached from settings: the version label, whether a newer version
 * exists, and the customer phone link. The tip text is filled asynchronously, so openAbout waits
 * for it. The second test raises the server's latest version, then declines the update dialog and
 * checks that no download starts.
 */
package com.dalritix.lichengbao.core.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.home.AppUpdateTest;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.setting.activity.AboutLcbActivity;
import com.dalritix.lichengbao.core.setting.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import carservice.CarServer;

/** X4 关于我们：版本、是否有更新、客服电话 */
public class AboutLcbActivityTest extends AppTest {

	/**
	 * The version tip stays empty until the version answer is known, so callers get a screen with
	 * the tip filled.
	 */
	private static AboutLcbActivity openAbout(SettingActivity setting) {
		click(setting, R.id.tv_about);
		AboutLcbActivity about = follow(setting, AboutLcbActivity.class);
		waitFor(() -> text(about, R.id.tv_version_tip).length() > 0);
		return about;
	}

	@Test
	public void fromHomeMenuTheLatestVersionIsSaidSo() {
		loginAs(PHONE);
		HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		// Home's version check is cached under query_android, and the About screen's answer comes
		// after it.
		waitFor(() -> BaseActivity.getmCache().getAsObject("query_android") != null); // 首页查过版本
		click(home, R.id.img_left_head);
		ListView menu = (ListView) home.findViewById(R.id.slide_memu_list);
		// Item 7 of the slide menu opens settings.
		menu.performItemClick(menu.getChildAt(7), 7, 7);
		AboutLcbActivity about = openAbout(follow(home, SettingActivity.class));
		assertEquals("已是最新版", text(about, R.id.tv_version_tip));
		assertEquals(View.GONE, about.findViewById(R.id.img_new_version).getVisibility());
		assertEquals("里程保v1.0.1", text(about, R.id.tv_lcb_version));
		TextView number = (TextView) about.findViewById(R.id.tv_customer_number);
		// The customer number must be a tel: link span, not plain text.
		URLSpan[] links = ((Spanned) number.getText()).getSpans(0, number.length(), URLSpan.class);
		assertEquals("tel:4000000000", links[0].getURL());
	}

	@Test
	public void newVersionShowsTheBadgeAndTheTipOffersTheUpdate() {
		// Raising the server's latest version before login makes the version query report an
		// update.
		synchronized (CarServer.store()) {
			CarServer.store().latestVersion = "v1.1.0";
		}
		loginAs(PHONE);
		SettingActivity setting = open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		AboutLcbActivity about = openAbout(setting);
		assertEquals("有更新", text(about, R.id.tv_version_tip));
		assertEquals(View.VISIBLE, about.findViewById(R.id.img_new_version).getVisibility());
		click(about, R.id.tv_version_tip);
		assertEquals("检测到新版本，是否更新？", ((TextView) dialogView("title")).getText().toString());
		// button2 is the negative button: the dialog closes and no download is recorded.
		dialogView("button2").performClick(); // 取消：不下载
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(AppUpdateTest.downloadStarted());
	}
}
