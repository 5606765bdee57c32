/*
 * Shows the user's device state and starts activation. onCreate posts a device-info request. An
 * activeState of "1" shows the activated panel with online or offline state and the box id, while
 * "0" or empty chains a purchase-info request whose first record decides whether the activate
 * button is enabled. Pressing the enabled button opens ActivateDeviceActivity for a result. Its
 * RESULT_OK extras are stored in fields and sent by ActDeviceInfo, with a GIF shown until
 * ActDeviceInfoHander shows success or failure; its ACTION_CLOSE result closes this screen as
 * well. The loading dialog is shared across the chained device and purchase requests.
 */
package com.dalritix.lichengbao.core.mydevice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.mydevice.model.DeviceInfo;
import com.dalritix.lichengbao.core.mydevice.model.PurchaseData;
import com.dalritix.lichengbao.core.mydevice.model.PurchaseInfo;
import com.dalritix.lichengbao.core.mydevice.view.GifView;
import com.dalritix.lichengbao.core.mydevice.view.activateInfo;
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

public class MyDeviceActivity extends BaseActivity {
	TextView tvTitle;
	ImageView imgBack;
	TextView tv_state;
	TextView tv_tips;
	ImageView img_state;
	LinearLayout ly_unactivate;
	LinearLayout ly_activate;
	Button btn_act;
	/**
	 * Becomes true only when the purchase info's first record has buyInsStatus "0"; before that,
	 * presses on btn_act are ignored.
	 */
	boolean clickable = false;

	/**
	 * Request code for the activation screen; onActivityResult only looks at the result code.
	 */
	final int REQUEST_ACT = 10;
	GifView gif;
	LoginData loginData;
	/**
	 * These start empty so ActDeviceInfo can leave out userName and mobile when nothing was
	 * entered; onActivityResult overwrites them with the returned extras.
	 */
	String username = "";
	String mobile = "";
	String boxid = "";
	String boxIdType;
	Dialog progressDialog;

	ImageView img_actvate;
	TextView tv_act;
	TextView tv_id;

	/**
	 * Must equal ActivateDeviceActivity.ACTION_CLOSE (50), which that screen returns when its
	 * title back arrow is pressed.
	 */
	final int ACTION_CLOSE = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deveice);
		init();
		// Dismissed by the handler that ends the chain: the device-info handler, or the
		// purchase-info handler when the device is not yet activated.
		progressDialog.show();

		getDeviceInfo();

		btn_act.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickable) {
					Intent intent = new Intent(getApplicationContext(), ActivateDeviceActivity.class);
					UITool.openWindowForResultrightin(MyDeviceActivity.this, intent, REQUEST_ACT);
				}
			}
		});

		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UITool.closeWindowRightOut(MyDeviceActivity.this);
			}
		});

	}

	protected void onResume() {

		MobclickAgent.onPageStart("我的设备"); // 统计页面
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPageEnd("我的设备");
		super.onPause();
	}

	private void init() {
		loginData = (LoginData) getmCache().getAsObject("login_data");
		progressDialog = getLoadingDialog(this);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		imgBack = (ImageView) findViewById(R.id.img_left_back);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		btn_act = (Button) findViewById(R.id.btn_act);
		img_state = (ImageView) findViewById(R.id.img_state);

		ly_unactivate = (LinearLayout) findViewById(R.id.ly_unactivate);
		ly_activate = (LinearLayout) findViewById(R.id.ly_activate);

		img_actvate = (ImageView) findViewById(R.id.img_actvate);
		tv_act = (TextView) findViewById(R.id.tv_act);
		tv_id = (TextView) findViewById(R.id.tv_id);

		gif = (GifView) findViewById(R.id.gif);

		tvTitle.setText(R.string.my_deveice);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The button is hidden while the activation request runs, so a second activation
			// cannot be started; ActDeviceInfoHander shows it again only on failure.
			btn_act.setVisibility(View.INVISIBLE);
			img_state.setVisibility(View.GONE);
			gif.setVisibility(View.VISIBLE);
			gif.setMovieResource(R.drawable.dalritix_activiting);
			tv_state.setText(R.string.dalritix_activating);
			username = data.getStringExtra("userName");
			mobile = data.getStringExtra("mobile");
			boxid = data.getStringExtra("boxId");
			// Null unless the activation screen reported boxIdType "1".
			boxIdType = data.getStringExtra("boxIdType");
			ActDeviceInfo();
		}else if (resultCode == ACTION_CLOSE) {
			UITool.closeWindowRightOut(MyDeviceActivity.this);
			return ;
		}
	}

	public void getDeviceInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", 1);
			jsonObject.put("token", loginData.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());
		NetClient.post(Constants.DEVICE_INFO, params, new GetDeviceInfoHander());
	}

	class GetDeviceInfoHander extends CustomHttpResponseHandler<DeviceInfo> {
		@Override
		public void onSuccess(int statusCode, Header[] headers, DeviceInfo baseBean) {
			progressDialog.dismiss();
			if (1 == baseBean.status) {
				// The non-short-circuit | evaluates both tests and gives the same result as ||, so
				// "0" and "" both mean not activated. An activeState other than "0", "" or "1"
				// leaves the layout unchanged.
				if ("0".equals(baseBean.activeState)|"".equals(baseBean.activeState)) {

					// The dialog was dismissed above, so it is shown again for the purchase
					// request, whose handler dismisses it.
					progressDialog.show();
					getPurchaseInfo();
				} else if ("1".equals(baseBean.activeState)) {
					ly_unactivate.setVisibility(View.GONE);
					ly_activate.setVisibility(View.VISIBLE);

					// workState "1" shows online and "2" shows offline; any other value leaves the
					// icon and text from the layout.
					if ("1".equals(baseBean.workState)) {
						img_actvate.setImageResource(R.drawable.on_line);
						tv_act.setText(R.string.deveice_online);
					} else if ("2".equals(baseBean.workState)) {
						img_actvate.setImageResource(R.drawable.off_line);
						tv_act.setText(R.string.deveice_offline);
					}

					// Formats deveice_id with the box id from the same response.
					tv_id.setText(getResources().getString(R.string.deveice_id, baseBean.boxId));
				}
			} else {
				progressDialog.dismiss();
				displayToast(baseBean.errormsg);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
			progressDialog.dismiss();
			displayToast(R.string.network_anomalies);
		}

		@Override
		public DeviceInfo parseJson(String json) {
			DeviceInfo baseBean = null;
			try {
				// 用Gson 直接转成Bean
				Gson gson = new Gson();
				baseBean = gson.fromJson(json, DeviceInfo.class);
			} catch (JsonSyntaxException e) {
				baseBean = null;
				e.printStackTrace();
			}
			return baseBean;
		}
	}

	/**
	 * Builds the activation request from the fields set in onActivityResult. userName and mobile
	 * are sent only when non-empty, while boxId is always sent. The request goes out as the "json"
	 * form field, like the other requests.
	 */
	public void ActDeviceInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", 1);
			jsonObject.put("token", loginData.token);
			if (!"".equals(username)) {
				jsonObject.put("userName", username);
			}
			if (!"".equals(mobile)) {
				jsonObject.put("mobile", mobile);
			}
			jsonObject.put("boxId", boxid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());
		NetClient.post(Constants.ACTIVATE_DEVICE, params, new ActDeviceInfoHander());
	}

	class ActDeviceInfoHander extends CustomHttpResponseHandler<activateInfo> {
		@Override
		public void onSuccess(int statusCode, Header[] headers, activateInfo baseBean) {

			// No loading dialog is used here. The GIF started in onActivityResult is the progress
			// indicator and is paused and hidden on every outcome.
			if (1 == baseBean.status) {

				gif.setPaused(true);
				gif.setVisibility(View.GONE);
				img_state.setImageResource(R.drawable.activate_success);
				img_state.setVisibility(View.VISIBLE);
				tv_state.setText(R.string.activate_success);
			} else {
				gif.setPaused(true);
				gif.setVisibility(View.GONE);
				img_state.setImageResource(R.drawable.activate_fail);
				img_state.setVisibility(View.VISIBLE);
				tv_state.setText(R.string.activate_failure);
				if (baseBean.errormsg != null) {
					tv_tips.setText(baseBean.errormsg);
					// The cast assumes tv_state sits in a RelativeLayout. The bottom margin of 10
					// is in pixels and makes room for the tips text below.
					RelativeLayout.LayoutParams pram = (RelativeLayout.LayoutParams) tv_state.getLayoutParams();
					pram.bottomMargin = 10;
					tv_state.setLayoutParams(pram);
					tv_tips.setVisibility(View.VISIBLE);
				}
				// tv_tips is made visible even without an errormsg, in which case it keeps its
				// existing text.
				tv_tips.setVisibility(View.VISIBLE);
				btn_act.setVisibility(View.VISIBLE);
				// clickable is still true from the purchase check, so the button now reopens the
				// activation screen for another try.
				btn_act.setText(R.string.reactivate_dalritix);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
			// Like a refused activation: the animation stops and the button comes back, so the
			// user can try again.
			gif.setPaused(true);
			gif.setVisibility(View.GONE);
			img_state.setImageResource(R.drawable.activate_fail);
			img_state.setVisibility(View.VISIBLE);
			tv_state.setText(R.string.activate_failure);
			btn_act.setVisibility(View.VISIBLE);
			btn_act.setText(R.string.reactivate_dalritix);
			displayToast(R.string.network_anomalies);
		}

		@Override
		public activateInfo parseJson(String json) {
			// Returns null when the body is not valid JSON for activateInfo.
			activateInfo baseBean = null;
			try {
				// 用Gson 直接转成Bean
				Gson gson = new Gson();
				baseBean = gson.fromJson(json, activateInfo.class);
			} catch (JsonSyntaxException e) {
				baseBean = null;
				e.printStackTrace();
			}
			return baseBean;
		}
	}

	/**
	 * Called only when the device is not activated; its handler decides between the unactivated
	 * and unpurchased states.
	 */
	public void getPurchaseInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", 1);
			jsonObject.put("token", loginData.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());
		NetClient.post(Constants.PURCHASE_INFO, params, new PurchaseInfoHander());
	}

	class PurchaseInfoHander extends CustomHttpResponseHandler<PurchaseInfo> {
		@Override
		public void onSuccess(int statusCode, Header[] headers, PurchaseInfo baseBean) {

			if (1 == baseBean.status) {
				// Both status branches dismiss the dialog shown before this request.
				progressDialog.dismiss();
				ArrayList<PurchaseData> plist = baseBean.datas;
				// Only the first purchase record is checked, and an empty list counts as not
				// purchased. A first record with buyInsStatus "0" shows the unactivated text and
				// turns the button orange; any other value shows the unpurchased text with the
				// button disabled.
				if (plist.size() > 0) {
					if ("0".equals(plist.get(0).buyInsStatus)) {
						ly_unactivate.setVisibility(View.VISIBLE);
						ly_activate.setVisibility(View.GONE);
						tv_state.setText(R.string.deveice_unactivated);
						btn_act.setBackgroundColor(getResources().getColor(R.color.common_orange));
						clickable = true;
					} else {
						ly_unactivate.setVisibility(View.VISIBLE);
						ly_activate.setVisibility(View.GONE);
						tv_state.setText(R.string.deveice_unpurchase);
						// Only clickable is cleared here; the button's background colour is left
						// as it was.
						clickable = false;
					}
				}else{
					ly_unactivate.setVisibility(View.VISIBLE);
					ly_activate.setVisibility(View.GONE);
					tv_state.setText(R.string.deveice_unpurchase);
					clickable = false;
				}

			} else {
				progressDialog.dismiss();
				displayToast(baseBean.errormsg);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
			progressDialog.dismiss();
			displayToast(R.string.network_anomalies);
		}

		@Override
		public PurchaseInfo parseJson(String json) {
			// Returns null when the body is not valid JSON for PurchaseInfo.
			PurchaseInfo baseBean = null;
			try {
				// 用Gson 直接转成Bean
				Gson gson = new Gson();
				baseBean = gson.fromJson(json, PurchaseInfo.class);
			} catch (JsonSyntaxException e) {
				baseBean = null;
				e.printStackTrace();
			}
			return baseBean;
		}
	}

}
