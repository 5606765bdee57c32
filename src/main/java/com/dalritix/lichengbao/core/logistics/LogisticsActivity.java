/*
 * Loads the logged-in user's shipment records from the server and lists them, or shows a no-info
 * panel instead. onCreate binds the views in init, shows a loading dialog, then getLogisticsInfo
 * posts a request built from the cached login token. GetLogisticsInfoHander parses the reply with
 * Gson and either attaches a LogisticsInfoAdapter or reveals the panel. Each handler outcome
 * dismisses the dialog.
 */
package com.dalritix.lichengbao.core.logistics;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.logistics.adapter.LogisticsInfoAdapter;
import com.dalritix.lichengbao.core.logistics.model.LogisticsInfo;
import com.dalritix.lichengbao.core.logistics.model.LogisticsList;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流信息
 */
public class LogisticsActivity extends BaseActivity {
	ListView listview;
	Dialog progressDialog;
	TextView tvTitle;
	ImageView imgBack;
	/**
	 * Panel revealed for an empty list, a non-1 status or a network failure; nothing in this class
	 * hides it again.
	 */
	LinearLayout ly_noinfo;
	/**
	 * Replaced by the server's list on success; the initial empty list is never handed to an
	 * adapter.
	 */
	ArrayList<LogisticsInfo> logisticsList = new ArrayList<LogisticsInfo>();
	LogisticsInfoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);
		init();
		// init must run first because it creates the dialog; either handler callback dismisses it.
		progressDialog.show();
		getLogisticsInfo();
	}

	@Override
	protected void onResume() {
		// Page tracking starts here and ends in onPause, so the two calls bracket each visible
		// period.
		MobclickAgent.onPageStart("物流信息");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("物流信息");
		super.onPause();
	}

	private void init() {
		progressDialog = getLoadingDialog(this);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		imgBack = (ImageView) findViewById(R.id.img_left_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UITool.closeWindowRightOut(LogisticsActivity.this);
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		ly_noinfo = (LinearLayout) findViewById(R.id.ly_info);
		tvTitle.setText(R.string.logistics_info);
	}

	/**
	 * 获取物流信息
	 */
	public void getLogisticsInfo() {
		// 获取缓存数据
		LoginData loginData = (LoginData) getmCache().getAsObject(
				"login_data");
		// The body is one form field named json holding an object with effect fixed at 1 and the
		// user's token, e.g. json={"effect":1,"token":"..."}.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", 1);
			jsonObject.put("token", loginData.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());
		// Asynchronous; the result arrives later in GetLogisticsInfoHander on its callbacks.
		NetClient.post(Constants.LOGISTICS_INFO, params,
				new GetLogisticsInfoHander());
	}

	/**
	 * Turns the raw response into a LogisticsList through parseJson, then updates the list or the
	 * no-info panel.
	 */
	class GetLogisticsInfoHander extends
			CustomHttpResponseHandler<LogisticsList> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				LogisticsList response) {
			// Dismissed first so the spinner goes away whatever the outcome below.
			progressDialog.dismiss();
			// Status and errormsg come from the BaseBean envelope; 1 marks success, anything else
			// shows the panel and the server's message.
			if (1 == response.status) {
				logisticsList = response.logisticsList;
				if (logisticsList.size() > 0) {// 有数据
					listview.setVisibility(View.VISIBLE);
					// The adapter gets the application context, not the activity.
					adapter = new LogisticsInfoAdapter(logisticsList,
							getApplicationContext());
					listview.setAdapter(adapter);
				} else {
					ly_noinfo.setVisibility(View.VISIBLE);
				}
			} else {
				ly_noinfo.setVisibility(View.VISIBLE);
				displayToast(response.errormsg);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String errorResponse) {
			progressDialog.dismiss();
			// Both the toast and the panel appear, so the screen is never left blank after a
			// failure.
			displayToast(R.string.network_anomalies);
			ly_noinfo.setVisibility(View.VISIBLE);
		}

		@Override
		public LogisticsList parseJson(String src) {
			LogisticsList baseBean = null;
			try {
				Gson gson = new Gson();
				baseBean = gson.fromJson(src, LogisticsList.class);
			} catch (JsonSyntaxException jsonSyntaxException) {
				jsonSyntaxException.printStackTrace();
			}
			return baseBean;
		}
	}
}
