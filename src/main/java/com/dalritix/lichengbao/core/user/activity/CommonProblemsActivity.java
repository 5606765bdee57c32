/*
 * Shows the FAQ page in a WebView with JavaScript enabled, passing the cached login token as a
 * query parameter. A loading dialog opens before the load and closes once the WebChromeClient
 * reports progress 100. Links open inside the same WebView, and Back steps through its history
 * before the screen closes.
 */
package com.dalritix.lichengbao.core.user.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.utils.UITool;
import com.umeng.analytics.MobclickAgent;

public class CommonProblemsActivity extends BaseActivity {

    TextView tvTitle;

    ImageView imgBack;

    WebView webview;

    Dialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problems);

        init();
        webview.getSettings().setJavaScriptEnabled(true);
        // Shown before the page starts loading, and dismissed by the WebChromeClient below once
        // progress reaches 100.
        progress.show();

        LoginData loginData = (LoginData) getmCache().getAsObject("login_data");
        // The token comes from the cached login object and is appended to the page address without
        // a null check.
        webview.loadUrl("https://www.faq-service.example/app/faq?token=" + loginData.token);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside the
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only full progress closes the dialog, so it stays up while the page is still
                // loading.
                if (newProgress == 100) {
                    progress.dismiss();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("我的问题");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("我的问题");
        super.onPause();
    }

    private void init() {

        progress = getLoadingDialog(this);
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        imgBack = (ImageView) findViewById(R.id.img_left_back);
        webview = (WebView) findViewById(R.id.webview);

        tvTitle.setText(R.string.common_problem);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UITool.closeWindowRightOut(CommonProblemsActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the web history first. When no history is left, it closes the screen with
            // the slide-out transition.
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            } else {
                UITool.closeWindowRightOut(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
