/*
 * WebViewClient for PublicWebView that keeps every link inside the same WebView and dismisses the
 * activity's loadingDialog when a page finishes.
 */
package com.dalritix.lichengbao;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * PublicWebView 的页面加载：链接在本页打开，页面加载完关闭加载框
 */
public class PublicWebViewClient extends WebViewClient {

	private PublicWebView activity;

	public PublicWebViewClient(PublicWebView activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading means the URL is never handed to another app such as a
		// browser.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Guard covers pages that finish when no dialog was made or it is already closed, since
		// onPageFinished can fire more than once.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}
}
