/*
 * Shows the result screen after a purchase or a mileage recharge. onCreate reads the intent flags,
 * builds the views in init, shows the loading dialog and posts one request: an order-status check
 * for purchases or a remaining-mileage query otherwise. The matching inner handler dismisses the
 * dialog, parses the body with Gson and reveals either the purchase or the recharge panel, or
 * toasts the server's error message. The back arrow, the back-home button and the hardware back
 * key all go to the home screen; the second button goes to the order list or the info-upload
 * screen depending on its text.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.orderform.activity.MyOrderActivity;
import com.dalritix.lichengbao.core.purchase.model.RechargeInfo;
import com.dalritix.lichengbao.core.user.activity.UserInfoActivity;
import com.dalritix.lichengbao.core.user.mode.CheckOrder;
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

@SuppressWarnings("HardCodedStringLiteral")
public class PaymentInfoActivity extends BaseActivity {

	TextView tv_title_name;
	ImageView img_left_back;
	TextView tv_right;
	TextView tv_left;
	TextView  success_desc;
	TextView tips;
	Button back_home;
	Button goto_order;
	LinearLayout ly_purchase;
	LinearLayout ly_recharge;
	/**
	 * Both flags default to true when the intent omits them; isPurchase picks which request runs,
	 * while isRecharge only picks the success text on the recharge path.
	 */
	boolean isPurchase = true;
	boolean isRecharge = true;
	String orderNO = "";//isPurchase 为true时候orderNO生效
	LoginData loginData;
	Dialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_info);
		// Sets the application-wide isHomeReferesh flag before either path runs.
		mainApplication.isHomeReferesh = true;
		isPurchase = getIntent().getBooleanExtra("isPurchase", true);
		isRecharge = getIntent().getBooleanExtra("isRecharge", true);
		// orderNO is null if the extra is absent; it is only sent on the purchase path.
		orderNO = getIntent().getStringExtra("orderNO");
		// init must run first: it creates progressDialog and loads loginData, which the show calls
		// and both request builders use.
		init();
		if (isPurchase) {
			progressDialog.show();
			checkOrder();
		}else {
			progressDialog.show();
			getRechargeInfo();
		}
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("支付信息");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("支付信息");
		super.onPause();
	}
	
	private void init() {
		progressDialog = getLoadingDialog(this);
		loginData = (LoginData) getmCache().getAsObject("login_data");
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		img_left_back = (ImageView) findViewById(R.id.img_left_back);
		img_left_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaymentInfoActivity.this, HomeActivity.class);
				UITool.openWindowRightIn(PaymentInfoActivity.this, intent);
				UITool.closeWindowRightOut(PaymentInfoActivity.this);
			}
		});
		tv_right = (TextView) findViewById(R.id.tv_right);
		back_home = (Button) findViewById(R.id.back_home);
		back_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaymentInfoActivity.this, HomeActivity.class);
				UITool.openWindowRightIn(PaymentInfoActivity.this, intent);
				UITool.closeWindowRightOut(PaymentInfoActivity.this);
			}
		});
		goto_order = (Button) findViewById(R.id.goto_order);
		goto_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target is chosen by comparing the button's current label, which
				// CheckOrderHander sets from the server's btnMsg; any other label makes the click
				// do nothing.
				if (goto_order.getText().toString().equals(getResources().getString(R.string.open_orders))) {//我的订单
					Intent intent = new Intent(PaymentInfoActivity.this,MyOrderActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					UITool.openWindowRightIn(PaymentInfoActivity.this, intent);	
					UITool.closeWindowRightOut(PaymentInfoActivity.this);
				}else if (goto_order.getText().toString().equals(getResources().getString(R.string.upload_information))) {//跳转至信息上传界面
					Intent intent = new Intent(PaymentInfoActivity.this,UserInfoActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					UITool.openWindowRightIn(PaymentInfoActivity.this, intent);
					UITool.closeWindowRightOut(PaymentInfoActivity.this);
				}
			}
		});
		tv_left = (TextView) findViewById(R.id.left);
		tips = (TextView) findViewById(R.id.tips);
		success_desc = (TextView) findViewById(R.id.success_desc);
		tv_title_name.setText(R.string.payment_info);
		ly_purchase = (LinearLayout) findViewById(R.id.ly_purchase);
		ly_recharge = (LinearLayout) findViewById(R.id.ly_recharge);
	}

	/**
	 * 获取充值里程信息
	 */
	private void getRechargeInfo() {
		// The request body is a single form field named json holding this object; the token is
		// read from the cached login data, so that cache entry must exist.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", 1);
			jsonObject.put("token", loginData.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());
		NetClient.post(Constants.RECHARGE_MILEAGE_LEFT, params,
				new GetRechargeHander());;
	}

	/**
	 * 查询订单状态
	 */
	private void checkOrder() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", 1);
			jsonObject.put("token", loginData.token);
			jsonObject.put("orderNo", orderNO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());
		NetClient.post(Constants.CHECK_ORDER, params,
				new CheckOrderHander());
	}

	/**
	 * 点击back返回首页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key acts like the back arrow, going home instead of returning to the previous
		// screen; returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, HomeActivity.class);
			UITool.openWindowRightIn(PaymentInfoActivity.this, intent);
			UITool.closeWindowRightOut(PaymentInfoActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class GetRechargeHander extends CustomHttpResponseHandler<RechargeInfo> {

		@Override
		public void onSuccess(int statusCode, Header headers[],
				RechargeInfo response) {
			progressDialog.dismiss();
			// Status 1 means success; the description text depends on isRecharge, and only on
			// success is the recharge panel shown with the remaining mileage.
			if (1 == response.status) {
				if(isRecharge){
					success_desc.setText(R.string.success_desc);
				}else{
					success_desc.setText(R.string.p_success);
				}
				ly_recharge.setVisibility(View.VISIBLE);
				tv_left.setText(response.remainMile);
			} else {
				// A status other than 1 shows errormsg as a toast and leaves the recharge panel
				// untouched.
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
		public RechargeInfo parseJson(final String src) {
			// Returns null when the body is not valid JSON for RechargeInfo, since the syntax
			// exception is only printed.
			RechargeInfo baseBean = null;
			try {
				Gson gson = new Gson();
				baseBean = gson.fromJson(src, RechargeInfo.class);
			} catch (JsonSyntaxException jsonSyntaxException) {
				jsonSyntaxException.printStackTrace();
			}
			return baseBean;
		}
	}
	
	/**
	 * 订单查询结果处理
	 */
	class CheckOrderHander extends CustomHttpResponseHandler<CheckOrder> {

		@Override
		public void onSuccess(int statusCode, Header headers[],
				CheckOrder response) {
			progressDialog.dismiss();
			if (1 == response.status) {
				success_desc.setText(R.string.p_success);
				// btnMsg must equal one of the two button labels exactly; if it matches neither,
				// only the success text is set and the purchase panel is not made visible.
				if (getResources().getString(R.string.upload_information).equals(response.btnMsg)) {
					goto_order.setText(response.btnMsg);
					ly_purchase.setVisibility(View.VISIBLE);
					// Builds two-colored bold text, a gray tips part followed by an orange upload
					// prompt, rendered through Html.fromHtml.
					String info = "<font color='#a0a0a0'><b>"+getResources().getString(R.string.purchase_success_tips)+"</b></font>"+
								  "<font color='#ffb202'><b>"+ getResources().getString(R.string.purchase_success_upload) +"</b></font>";
					tips.setText(Html.fromHtml(info));
				}else if(getResources().getString(R.string.open_orders).equals(response.btnMsg)){
					goto_order.setText(response.btnMsg);
					ly_purchase.setVisibility(View.VISIBLE);
					tips.setText(getResources().getString(R.string.check_information));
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
		public CheckOrder parseJson(final String src) {
			// Same null-on-bad-JSON behavior as the recharge handler's parser.
			CheckOrder baseBean = null;
			try {
				Gson gson = new Gson();
				baseBean = gson.fromJson(src, CheckOrder.class);
			} catch (JsonSyntaxException jsonSyntaxException) {
				jsonSyntaxException.printStackTrace();
			}
			return baseBean;
		}
	}
}
