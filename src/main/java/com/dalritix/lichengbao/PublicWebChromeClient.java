package com.dalritix.lichengbao;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * PublicWebView 的加载进度：到 100% 时关闭加载框
 */
public class PublicWebChromeClient extends WebChromeClient {

	private PublicWebView activity;

	public PublicWebChromeClient(PublicWebView activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (newProgress == 100 && activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
	}
}
