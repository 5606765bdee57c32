/*
 * Displays the registration terms page in a WebView with JavaScript enabled, showing a loading
 * dialog until the page reports full progress. Links open inside the same WebView, and the back
 * key walks its history before closing the screen.
 */
package com.dalritix.lichengbao.core.user.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.utils.UITool;
import com.umeng.analytics.MobclickAgent;

public class RegisterDealActivity extends BaseActivity {

    WebView webview;
    Dialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_usedeal);
        init();
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // The dialog is shown before loading starts and is dismissed only by the chrome client at
        // 100 percent.
        progress.show();
        webview.loadUrl("http://www.service-terms.example/app/register");
        webview.setWebViewClient(new WebViewClient() {
            // Loading every clicked URL in this view and returning true keeps navigation out of an
            // external browser.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progress.dismiss();
                }
                // 当加载到100%的时候 进度条自动消失

            }
        });
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("使用协议"); //统计页面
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

    /**
     * Back steps through WebView history first; with none left, the closing animation runs and the
     * key still passes on to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {// 按下的如果是BACK
            if (webview.canGoBack()) {
                webview.goBack();// 返回上一页面
                return true;
            } else {
                UITool.closeWindowRightOut(RegisterDealActivity.this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
