/*
 * Shows the app name and version, and whether a newer build exists, taking the update state from
 * the QueryAndroid object cached under "query_android". Each onResume calls setData2View, which
 * hands the cached value to ReCheckVersion; its dealCheck callback rereads the cache and asks
 * AppUpdateLogic for the current state, then sets the badge and tip. When an update is reported,
 * tapping the tip starts the download with the cached object. getNewVersion and QueryAndroidHander
 * post a version query, store a successful reply under the same key and redraw.
 */
package com.dalritix.lichengbao.core.setting.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.appupdate.AppUpdateLogic;
import com.dalritix.appupdate.module.QueryAndroid;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.netcache.ReCheckVersion;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.NoUnderlineSpan;
import com.dalritix.lichengbao.utils.ToastUtils;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutLcbActivity extends BaseActivity implements View.OnClickListener {
	TextView tvTitle;
	ImageView imgBack;
	TextView tvLcbVersion;
	TextView tvVersionTip;
	TextView tvCustomerNumber;
	ImageView imgNewVersion;

	QueryAndroid queryAndroid;

	int currentVerCode;

	private ProgressDialog progressBar;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_about_lcb);
		initView();
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		imgBack = (ImageView) findViewById(R.id.img_left_back);
		tvLcbVersion = (TextView) findViewById(R.id.tv_lcb_version);
		tvVersionTip = (TextView) findViewById(R.id.tv_version_tip);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		tvCustomerNumber = (TextView) findViewById(R.id.tv_customer_number);
		imgNewVersion = (ImageView) findViewById(R.id.img_new_version);

		tvTitle.setText(getResources().getString(R.string.about_us));
		NoUnderlineSpan mNoUnderlineSpan = new NoUnderlineSpan();// 设置超链接但没有下划线

		// The customer-number text is cast to Spannable, so the layout must give it spannable
		// text; both spans cover its full length, removing the link underline and forcing black.
		Spannable s = (Spannable) tvCustomerNumber.getText();
		s.setSpan(mNoUnderlineSpan, 0, s.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		imgBack.setOnClickListener(this);
	}

	private void setData2View() {
		tvLcbVersion.setText(getResources().getString(R.string.app_name) + getVerName(this));
		// Same cache key that QueryAndroidHander.onSuccess writes, so a stored reply is picked up
		// here.
		queryAndroid = (QueryAndroid) getmCache().getAsObject("query_android");
		new ReCheckVersion(mainApplication).reStartUpdateIfNull(queryAndroid, new ReCheckVersion.UpdateVersionCallBack() {

			@Override
			public void dealCheck() {
				queryAndroid = (QueryAndroid) getmCache().getAsObject("query_android");
				AppUpdateLogic.getInstance().onlyCheckUpdate(mContext, new AppUpdateLogic.UpdateTip() {

					@Override
					public void hasUpdate(QueryAndroid queryAndroidTemp) {
						// If the check hands back null, the copy just reread from the cache is
						// used instead.
						if (queryAndroidTemp == null) {
							queryAndroidTemp = queryAndroid;
						}
						// Only the exact string "0" counts as up to date; any other value shows
						// the badge and makes the tip tappable, and the click listener is attached
						// only in this branch.
						if (queryAndroidTemp.hasUpgradeVersion.equals("0")) {
							imgNewVersion.setVisibility(View.GONE);
							tvVersionTip.setVisibility(View.VISIBLE);
							tvVersionTip.setText("已是最新版");
						} else {
							imgNewVersion.setVisibility(View.VISIBLE);
							tvVersionTip.setVisibility(View.VISIBLE);
							tvVersionTip.setText("有更新");
							tvVersionTip.setOnClickListener(AboutLcbActivity.this);
						}
					}
				});
			}
		});
	}

	/**
	 * Sends the current version name in a JSON object that travels as the single form field
	 * "json"; the reply goes to QueryAndroidHander.
	 */
	private void getNewVersion() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", "1");
			jsonObject.put("clientVersion", getVerName(this));
			jsonObject.put("selectedPlatform", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());
		NetClient.post(Constants.URL_UPGRADE_QUERY_ANDROID, params, new QueryAndroidHander());
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("关于我们");
		super.onResume();
		// Runs after super.onResume on every return to the page, so the update status is
		// recomputed each time.
		setData2View();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("关于我们");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_back:
			UITool.closeWindowRightOut(this);
			break;
		case R.id.tv_version_tip: // 版本升级
			// Uses the queryAndroid field, which setData2View and its dealCheck refresh from the
			// cache.
			AppUpdateLogic.getInstance().checkUpdateAndDownApp(mContext, queryAndroid, new AppUpdateLogic.DownloadingDeal() {

				@Override
				public void downloadingAction() {
					ToastUtils.showToast_Short(mContext, R.string.downwaiting);
				}
			});
			break;
		default:
			break;
		}
	}

	class QueryAndroidHander extends CustomHttpResponseHandler<QueryAndroid> {

		@Override
		public void onSuccess(int statusCode, Header[] headers, QueryAndroid queryAndroid) {
			// Status 1 means success: the reply replaces the cached entry and the view is redrawn
			// from it; otherwise the server's errormsg is toasted.
			if (queryAndroid.status == 1) {
				getmCache().put("query_android", queryAndroid);
				setData2View();
			} else {
				displayToast(queryAndroid.errormsg);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
			displayToast(R.string.network_anomalies);
		}

		@Override
		public QueryAndroid parseJson(String src) {
			QueryAndroid queryAndroid = null;
			try {
				Gson gson = new Gson();
				queryAndroid = gson.fromJson(src, QueryAndroid.class);
			} catch (JsonSyntaxException jsonSyntaxException) {
				jsonSyntaxException.printStackTrace();
			}
			return queryAndroid;
		}

	}

}
