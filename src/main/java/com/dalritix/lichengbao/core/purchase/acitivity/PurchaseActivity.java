/*
 * Entry screen offering two actions, buying insurance and recharging mileage, each enabled only
 * when the server allows it. Every onResume shows the loading dialog and posts a purchase-info
 * request; PurchaseInfoHander reads the first entry of the returned list and, for each status
 * equal to "1", sets the matching flag and turns that button orange. onPause greys both buttons
 * and clears the flags, so availability is worked out again on each return. Enabled buttons open
 * the next screen for a result, and a child that finishes with result code 4 closes this screen
 * too.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.mydevice.model.PurchaseData;
import com.dalritix.lichengbao.core.mydevice.model.PurchaseInfo;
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

@SuppressWarnings("HardCodedStringLiteral")
public class PurchaseActivity extends BaseActivity implements View.OnClickListener {

	ImageView img_left_back;
	TextView tv_right;
	TextView tv_title_name;
	ImageView img_purchase;
	ImageView img_recharge;
	Button btn_purchase;
	Button btn_recharge;
	FrameLayout purchase;
	FrameLayout recharge;
	Dialog progressDialog;
	/**
	 * These flags gate the two buttons; clicks are ignored while they are false, and only a
	 * successful response with status "1" sets them.
	 */
	boolean purchasecheck = false;
	boolean rechargecheck = false;
	/**
	 * Used both as the request code when opening child screens and as the result code that
	 * onActivityResult checks.
	 */
	final int RESULT_BACK = 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);
		init();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("购买首页");
		super.onResume();
		// Refetches on every resume, not only on creation, because onPause has just reset the
		// button state.
		progressDialog.show();
		getPurchaseInfo();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("购买首页");
		super.onPause();
		btn_purchase.setBackgroundColor(getResources().getColor(R.color.common_tv_gray));
		btn_recharge.setBackgroundColor(getResources().getColor(R.color.common_tv_gray));
		purchasecheck = false;
		rechargecheck = false;
	}

	private void init() {
		progressDialog = getLoadingDialog(this);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		img_left_back = (ImageView) findViewById(R.id.img_left_back);
		tv_right = (TextView) findViewById(R.id.tv_right);
		img_purchase = (ImageView) findViewById(R.id.img_purchase);
		img_recharge = (ImageView) findViewById(R.id.img_recharge);
		btn_purchase = (Button) findViewById(R.id.btn_purchase);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);
		purchase = (FrameLayout) findViewById(R.id.purchase);
		recharge = (FrameLayout) findViewById(R.id.recharge);
		tv_title_name.setText(R.string.purchase);
		tv_right.setVisibility(View.GONE);
		btn_purchase.setOnClickListener(this);
		btn_recharge.setOnClickListener(this);
		img_left_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_purchase://购买保险
			if (purchasecheck) {
				Intent intentp = new Intent(this, PurchaseSelectActivity.class);
				// Opened for a result so onActivityResult can react when the child finishes.
				UITool.openWindowForResultrightin(this,intentp,RESULT_BACK);
			}
			break;
		case R.id.btn_recharge://充值里程
			if (rechargecheck) {
				Intent intentr = new Intent(this, RechargeMileageActivity.class);
				UITool.openWindowForResultrightin(this,intentr,RESULT_BACK);
			}
			break;
		case R.id.img_left_back:
			UITool.closeWindowRightOut(this);
			break;
		default:
			break;
		}
	}

	public void getPurchaseInfo(){
		// Requires the cached login_data entry to exist, because its token is read directly.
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
		NetClient.post(Constants.PURCHASE_INFO, params,
				new PurchaseInfoHander());;
	}
	/**
	 * 购买首页列表
	 */
	class PurchaseInfoHander extends CustomHttpResponseHandler<PurchaseInfo> {

		@Override
		public void onSuccess(int statusCode, Header headers[],
				PurchaseInfo response) {
			progressDialog.dismiss();
			if (1 == response.status) {
				ArrayList<PurchaseData> plist = response.datas;
				// Only the first entry decides availability; an empty list leaves both flags
				// false.
				if (plist.size() > 0) {
					PurchaseData p = plist.get(0);
					if ("1".equals(p.buyInsStatus)) {
						purchasecheck = true;
						btn_purchase.setBackgroundColor(getResources().getColor(R.color.common_orange));
					}
					if ("1".equals(p.rechargeStatus)) {
						rechargecheck = true;
						btn_recharge.setBackgroundColor(getResources().getColor(R.color.common_orange));
					}
				}
			} else {
				displayToast(response.errormsg);
			}
		}

		@Override
		public void onFailure(int statusCode, Header headers[],
				Throwable throwable, String errorResponse) {
			progressDialog.dismiss();
			displayToast(R.string.network_anomalies);
		}

		@Override
		public PurchaseInfo parseJson(final String src) {
			// Returns null when Gson rejects the body.
			PurchaseInfo baseBean = null;
			try {
				Gson gson = new Gson();
				baseBean = gson.fromJson(src, PurchaseInfo.class);
			} catch (JsonSyntaxException jsonSyntaxException) {
				jsonSyntaxException.printStackTrace();
			}
			return baseBean;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode: any child that finishes with code 4 closes this
		// screen, and other results keep it open.
		switch (resultCode) {
		case RESULT_BACK:
			UITool.closeWindowRightOut(this);
			break;
		default:
			break;
		}
	}
}
