/*
 * Collects free-text feedback and posts it with the logged-in user's token. The commit button is
 * enabled only while the text has non-whitespace content; pressing it shows a loading dialog and
 * sends the request. FeedbackHander dismisses that dialog on either outcome and closes the page
 * only when the server reports status 1.
 */
package com.dalritix.lichengbao.core.setting.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.BaseBean;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	EditText etFeedback;
	Button btnCommit;
	TextView tvTitle;
	ImageView imgBack;

	Dialog progressDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		// Built once here and shown by commitFeedback; both FeedbackHander callbacks dismiss it.
		progressDialog = getLoadingDialog(this, "", true);

		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		imgBack = (ImageView) findViewById(R.id.img_left_back);
		etFeedback = (EditText) findViewById(R.id.et_feedback);
		btnCommit = (Button) findViewById(R.id.btn_commit);

		tvTitle.setText(getResources().getString(R.string.setting_feedback));

		etFeedback.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Checked after every edit: "   " trims to empty and disables the button, while "
				// a" enables it.
				if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s.toString().trim())) {
					btnCommit.setEnabled(true);
				} else {
					btnCommit.setEnabled(false);
				}
			}
		});

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UITool.closeWindowRightOut(FeedbackActivity.this);
			}
		});

		btnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commitFeedback();
			}
		});
	}

	private void commitFeedback() {
		progressDialog.show();
		// Reads the login cached under "login_data" and dereferences its token directly, so a
		// logged-in user is a precondition.
		LoginData loginData = (LoginData) getmCache().getAsObject("login_data");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", "1");
			jsonObject.put("token", loginData.token);
			// The text is sent as typed, without trimming.
			jsonObject.put("feedback", etFeedback.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());
		// The whole JSON object travels as one form field named "json".
		NetClient.post(Constants.URL_USER_FEEDBACK, params, new FeedbackHander());

	}

	@Override
	public void onResume() {
		// Start and end calls use the same page name so Umeng can pair them.
		MobclickAgent.onPageStart("意见反馈页");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("意见反馈页");
		super.onPause();
	}

	class FeedbackHander extends CustomHttpResponseHandler<BaseBean> {

		@Override
		public void onSuccess(int statusCode, Header[] headers, BaseBean baseBean) {
			// Dismissed first so the dialog closes whatever the status.
			progressDialog.dismiss();
			if (baseBean.status == 1) {
				displayToast("您的意见已经反馈成功");
				// The page closes only on success; on an error the toast appears and the typed
				// text stays for another try.
				UITool.closeWindowRightOut(FeedbackActivity.this);
			} else {
				displayToast(baseBean.errormsg);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
			// A network failure leaves the page and text as they are.
			progressDialog.dismiss();
			displayToast(R.string.network_anomalies);
		}

		@Override
		public BaseBean parseJson(String src) {
			BaseBean baseBean = null;
			try {
				Gson gson = new Gson();
				baseBean = gson.fromJson(src, BaseBean.class);
			} catch (JsonSyntaxException jsonSyntaxException) {
				jsonSyntaxException.printStackTrace();
			}
			return baseBean;
		}
	}
}
