/*
 * Shows a web page in a WebView with JavaScript enabled, passing the token from the cached login
 * data as a query parameter, and hides the loading dialog once the page reports full progress.
 * Links open inside the same WebView, and the back key steps through its history before closing
 * the screen.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.utils.UITool;
import com.umeng.analytics.MobclickAgent;

public class UseDealActivity extends BaseActivity{
	WebView webview;
	Dialog progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usedeal);
		init();
		webview.getSettings().setJavaScriptEnabled(true);
		progress.show();
		// loadUrl below dereferences this object, so login data must be cached under "login_data"
		// before this screen opens.
		LoginData loginData = (LoginData) getmCache().getAsObject("login_data");
		webview.loadUrl("https://www.agreement-portal.example/app/agreement?token="+loginData.token);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		
		webview.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress reaches 100 when a page finishes loading, and the dialog is dismissed
				// on each such report.
				if(newProgress == 100){
					progress.dismiss();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("使用协议");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("使用协议");
		super.onPause();
	}

	private void init() {
		progress = getLoadingDialog(this);
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first steps through the WebView history; the screen closes only when there is
			// none.
			if(webview.canGoBack()){
				webview.goBack();
				return true;
			}else{
				UITool.closeWindowRightOut(this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
