/*
 * Lets the user change their nickname and saves it on the server and in the local cache. The
 * nickname is first read from the cached `LoginData` stored under "login_data" and placed in the
 * edit field. A text watcher enables the finish button only for a valid, changed name. Tapping the
 * button runs `updateNickName`, which posts the name and shows the progress dialog.
 * `UpdateNickNameHander` dismisses the dialog; on status 1 it writes the new name back into the
 * same cached object, broadcasts the change, sets `RESULT_OK` and closes the screen.
 */
package com.dalritix.lichengbao.core.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditNicknameActivity extends BaseActivity {

	TextView tvTitle, tvRight;
	ImageView imgBack;
	EditText etNickname;

	Dialog progressDialog;

	/**
	 * Read from the cache in `initView` and written back by the handler after a successful update.
	 * `initView` reads `nickName` straight away, so the cache must hold a `LoginData` with a
	 * non-null nickname before this screen opens.
	 */
	LoginData loginData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_nickname);
		initView();

	}

	private void initView() {
		progressDialog = getLoadingDialog(this);
		loginData = (LoginData) getmCache().getAsObject("login_data");

		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		tvRight = (TextView) findViewById(R.id.tv_right);
		imgBack = (ImageView) findViewById(R.id.img_left_back);
		etNickname = (EditText) findViewById(R.id.et_nickname);

		etNickname.setHint(R.string.login_hint_nikename);
		etNickname.setText(loginData.nickName);
		// Puts the cursor at the end of the prefilled name so typing appends to it.
		etNickname.setSelection(loginData.nickName.length());
		tvTitle.setText(getResources().getString(R.string.user_nickname));
		// Starts disabled because the field still holds the unchanged nickname; only the text
		// watcher turns it on.
		tvRight.setEnabled(false);
		tvRight.setText(getResources().getString(R.string.common_finish));
		tvRight.setTextColor(getResources().getColor(R.color.common_tv_gray));
		tvRight.setVisibility(View.VISIBLE);

		etNickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 昵称非空且与原昵称不同时才可提交
				if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
					tvRight.setEnabled(false);
					tvRight.setTextColor(getResources().getColor(R.color.common_tv_gray));
				} else {
					// This comparison uses the untrimmed text. For example, "Tom " against a
					// stored "Tom" counts as a change and enables the button.
					if (!s.toString().equals(loginData.nickName)) {
						tvRight.setEnabled(true);
						tvRight.setTextColor(getResources().getColor(R.color.common_orange));
					} else {
						tvRight.setEnabled(false);
						tvRight.setTextColor(getResources().getColor(R.color.common_tv_gray));
					}
				}
			}
		});

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UITool.closeWindowRightOut(EditNicknameActivity.this);
			}
		});

		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateNickName();
			}
		});
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart("编辑昵称页");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("编辑昵称页");
		super.onPause();
	}

	protected void updateNickName() {
		// Shown before the request; each callback of `UpdateNickNameHander` dismisses it.
		progressDialog.show();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", 1);
			jsonObject.put("token", loginData.token);
			try {
				// The name is URL-encoded as UTF-8 before being placed in the JSON, so non-ASCII
				// characters reach the server as %XX sequences. If encoding throws, the "nickName"
				// key is left out of the request.
				jsonObject.put("nickName", URLEncoder.encode(etNickname.getText().toString(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole JSON object travels as one form field named "json".
		params.put("json", jsonObject.toString());
		NetClient.post(Constants.URL_USER_UPDATE_NICKNAME, params, new UpdateNickNameHander());

	}

	/**
	 * Receives the update response as a `BaseBean` built by `parseJson`. A status of 1 means
	 * success; any other status shows the server's `errormsg`.
	 */
	class UpdateNickNameHander extends CustomHttpResponseHandler<BaseBean> {

		@Override
		public void onSuccess(int statusCode, Header[] headers, BaseBean baseBean) {
			progressDialog.dismiss();
			if (baseBean.status == 1) {
				displayToast("昵称更新成功");
				// Stores the plain, unencoded text, not the URL-encoded form that was sent.
				loginData.nickName = etNickname.getText().toString();
				getmCache().put("login_data", loginData);
				// Tells listeners of "action_update_head" that profile data changed; the
				// "nikename" extra marks the change as a nickname change.
				Intent intent = new Intent("action_update_head");
				intent.putExtra("nikename", true);
				sendBroadcast(intent);
				setResult(RESULT_OK);
				UITool.closeWindowRightOut(EditNicknameActivity.this);
			} else {
				displayToast(baseBean.errormsg);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
			progressDialog.dismiss();
			displayToast(R.string.network_anomalies);
		}

		@Override
		public BaseBean parseJson(String src) {
			// Returns null when Gson rejects the response text.
			BaseBean baseBean = null;
			try {
				Gson gson = new Gson();
				baseBean = gson.fromJson(src, BaseBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return baseBean;
		}

	}

}
