package com.dalritix.lichengbao;

import android.webkit.WebChromeClient;

/**
 * PublicWebView 的 WebChromeClient：设了它页面里的 alert 等 JS 对话框才会弹出。
 * 加载框由 PublicWebViewClient.onPageFinished 关闭
 */
public class PublicWebChromeClient extends WebChromeClient {

	public PublicWebChromeClient(PublicWebView activity) {
	}
}
