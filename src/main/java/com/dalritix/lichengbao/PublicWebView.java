/*
 * Shows a web page whose address, title, title-bar visibility and analytics name arrive as intent
 * extras, in a WebView with JavaScript on and a loading dialog shown while it loads. onCreate
 * first binds the views in initViews, then reads the extras, falls back to defaults for missing
 * ones and starts the load. onResume and onPause report page start and end under the same name.
 * The back key steps back through the WebView's history before it closes the screen.
 */
package com.dalritix.lichengbao;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.utils.UITool;
import com.umeng.analytics.MobclickAgent;

public class PublicWebView extends BaseActivity {

	WebView webView;
	RelativeLayout titleLayout;
    TextView titleView;
    ImageView backButton;
    
	Dialog loadingDialog;
	
	String url;//链接
	String title;//标题
	boolean showTitle;
	String pageName;//统计name

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usedeal);
		// This must run before the extras are read, because every view and the dialog used further
		// down are assigned here.
		initViews();
		url = getIntent().getStringExtra("URL");
		pageName = getIntent().getStringExtra("describe");
		title = getIntent().getStringExtra("titleName");
		showTitle = getIntent().getBooleanExtra("showTitle", true);//是否显示标题
		// With no address there is nothing to load, so the screen closes; the return keeps the
		// rest of setup from running on a finishing activity.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		if (TextUtils.isEmpty(pageName)) {
			// The fallback means the page start and end calls always get a non-empty name, for
			// example "PublicWebView".
			pageName = this.getClass().getSimpleName();
		}
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		if (!showTitle) {
			titleLayout.setVisibility(View.GONE);
		}
		titleView.setText(title);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The dialog is shown before the load starts and before the two clients are attached to
		// the WebView.
		loadingDialog.show();
		webView.loadUrl(url);
		webView.setWebViewClient(new PublicWebViewClient(this));
		webView.setWebChromeClient(new PublicWebChromeClient(this));
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(pageName);//页面统计
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(pageName);//页面统计
		super.onPause();
	}

	private void initViews() {
		loadingDialog = getLoadingDialog(this);
		webView = (WebView) findViewById(R.id.webview);
		titleLayout = (RelativeLayout) findViewById(R.id.view_title);
		titleView = (TextView) findViewById(R.id.tv_title_name);
		backButton = (ImageView) findViewById(R.id.img_left_back);
		backButton.setOnClickListener(new PublicWebBackListener(this));
	}
	
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	if(keyCode == KeyEvent.KEYCODE_BACK){ 
		// While the WebView has history, back only goes to the previous page and the key is
		// consumed. On the first page the close animation runs and the key still falls through to
		// super, which handles back as usual.
		if (webView.canGoBack()) {
			webView.goBack();//可以回退
			return true;
		} else {
			UITool.closeWindowRightOut(this);
		}
	} 
	return 	super.onKeyDown(keyCode, event); 
  }
}
