/*
 * Presents the settings menu and routes each tap: feedback, password change and about open their
 * pages with a slide-in, the back arrow closes with a slide-out, and logout asks for confirmation
 * first. Confirming calls logout, which shows a loading dialog and posts the cached login token.
 * LogoutHander then clears the saved token and password in preferences, sets the application's
 * isLogout flag and closes the page.
 */
package com.dalritix.lichengbao.core.setting.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.BaseBean;
import com.dalritix.lichengbao.core.user.activity.RegisterResetActivity;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import lib.niftymodaldialogeffects.Effectstype;
import lib.niftymodaldialogeffects.NiftyDialogBuilder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	TextView tvTitle;
	ImageView imgBack;
	TextView tvFeedback;
	TextView tvChangePsd;
	TextView tvAbout;
	Button btnLogout;
	Dialog progressDialog ;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_setting);
		initView();
	}

	private void initView() {
		// One loading dialog, shown by logout and dismissed by both LogoutHander callbacks.
		progressDialog = getLoadingDialog(this);
		
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		imgBack = (ImageView) findViewById(R.id.img_left_back);
		tvFeedback = (TextView) findViewById(R.id.tv_feedback);
		tvChangePsd = (TextView) findViewById(R.id.tv_change_psd);
		tvAbout = (TextView) findViewById(R.id.tv_about);
		btnLogout = (Button) findViewById(R.id.btn_logout);

		imgBack.setOnClickListener(this);
		tvFeedback.setOnClickListener(this);
		tvChangePsd.setOnClickListener(this);
		tvAbout.setOnClickListener(this);
		btnLogout.setOnClickListener(this);

		tvTitle.setText(getResources().getString(R.string.setting));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_feedback: // 意见反馈
			Intent feedIntent = new Intent(this, FeedbackActivity.class);
			UITool.openWindowRightIn(this, feedIntent);
			break;
		case R.id.tv_change_psd: // 修改密码
			Intent changePsdIntent = new Intent(this, RegisterResetActivity.class);
			// The intent carries no extra; the change-password mode is handed over through the
			// psdAction field, which is set before the page opens.
			psdAction = Constants.INTENT_ACTION_CHANGE_PSD;
			UITool.openWindowRightIn(this, changePsdIntent);
			break;
		case R.id.tv_about: // 关于我们
			Intent aboutIntent = new Intent(this, AboutLcbActivity.class);
			UITool.openWindowRightIn(this, aboutIntent);
			break;
		case R.id.btn_logout: // 退出登录

			String messgae = "是否确认退出登录？";
			final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
			// Button 1 confirms logout and is drawn in muted colors; button 2 cancels and gets the
			// highlighted orange.
			dialogBuilder
					.withButton1Text("确定")
					.withButton1Bg(getResources().getColor(R.color.common_btn_unable))
					.withButton1TextColor(getResources().getColor(R.color.common_tv_gray))
					.withButton2Text("取消")
					.withButton2Bg(getResources().getColor(R.color.common_orange))
					.withButton2TextColor(getResources().getColor(R.color.white))
					.withMessage(messgae)
					.withEffect(Effectstype.RotateBottom)
					.withDuration(200)
					.setButton1Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The confirm dialog is closed before logout shows its loading dialog.
							dialogBuilder.dismiss();
							logout();
						}
					})
					.setButton2Click(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
						}
					}).show();

			break;
		case R.id.img_left_back:
			UITool.closeWindowRightOut(this);
			break;
		default:
			break;
		}
	}

	protected void logout() {
		progressDialog.show();
		// Reads the login cached under "login_data" and dereferences its token directly, so this
		// needs a logged-in user.
		LoginData loginData = (LoginData) getmCache().getAsObject("login_data");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", 1);
			jsonObject.put("token", loginData.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());
		// As on the other pages, the JSON object goes out as one form field named "json".
		NetClient.post(Constants.URL_USER_USERLOGOUT, params, new LogoutHander());

	}

	@Override
	protected void onResume() {
		// Page start and end share the name so Umeng can pair them.
		MobclickAgent.onPageStart("设置页面");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("设置页面");
		super.onPause();
	}

	class LogoutHander extends CustomHttpResponseHandler<BaseBean> {

		@Override
		public void onSuccess(int statusCode, Header[] headers, BaseBean baseBean) {
			progressDialog.dismiss();
			// Ends the Umeng user profile session.
			MobclickAgent.onProfileSignOff();
			
			
			// Each line opens its own editor and commits synchronously, overwriting the stored
			// token and then the password with empty strings.
			MainApplication.getInstance().getPrefs().edit().putString("sp_token", "").commit();
			MainApplication.getInstance().getPrefs().edit().putString("sp_user_psd", "").commit();
			
			// Set on the shared application object before the page closes.
			mainApplication.isLogout = true;
			
			UITool.closeWindowRightOut(SettingActivity.this);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
			// On a network failure nothing local changes, so the user stays logged in.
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
