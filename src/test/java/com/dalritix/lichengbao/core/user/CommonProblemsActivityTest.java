/*
 * Checks that the slide menu's FAQ entry opens a web page carrying the login token, and that three
 * screens with no content start without finishing at once.
 */
package com.dalritix.lichengbao.core.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalritix.lichengbao.AppTest;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.setting.activity.LogisticsInfoActivity;
import com.dalritix.lichengbao.core.user.activity.CbUserLoginActivity;
import com.dalritix.lichengbao.core.user.activity.CommonProblemsActivity;
import com.dalritix.lichengbao.core.user.activity.ForgetPsdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** P10 常见问题、P12 空界面 */
public class CommonProblemsActivityTest extends AppTest {

	@Test
	public void faqPageFromTheMenuCarriesTheToken() {
		String token = loginAs(PHONE).token;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((ListView) home.findViewById(R.id.slide_memu_list)).performItemClick(null, 6, 6);
		CommonProblemsActivity faq = follow(home, CommonProblemsActivity.class);
		assertEquals("常见问题", text(faq, R.id.tv_title_name));
		WebView webView = (WebView) faq.findViewById(R.id.webview);
		// The token is appended to the FAQ address as a query parameter.
		assertEquals("https://www.faq-service.example/app/faq?token=" + token, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void emptyScreensOpen() {
		// Each activity is built without an intent or a login and run through setup, and it must
		// still be open; the simple class name labels a failing case.
		for (Class<? extends Activity> cls : java.util.Arrays.asList(CbUserLoginActivity.class,
				ForgetPsdActivity.class, LogisticsInfoActivity.class)) {
			Activity activity = Robolectric.buildActivity(cls).setup().get();
			assertFalse(cls.getSimpleName(), activity.isFinishing());
		}
	}
}
