/*
 * Lets a logged-in user pick a mileage amount to recharge and turns it into an order. On creation
 * it reads the cached login data and requests the remaining mileage, minimum step and unit price.
 * The recharge button is enabled only after that reply succeeds. The plus and minus buttons move
 * the displayed mileage in steps of the minimum and recompute the price. Pressing recharge posts
 * the displayed mileage to create an order, hands the order number to the payment list screen and
 * closes with RESULT_BACK, with the shared loading dialog shown around each request.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.purchase.model.RechargeInfo;
import com.dalritix.lichengbao.core.purchase.model.RechargeOrder;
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

public class RechargeMileageActivity extends BaseActivity implements
		View.OnClickListener {
	TextView tv_title_name, tv_right, tv_left, tv_min, tv_mile, tv_price, tv_deal;
	ImageView img_left_back;
	ImageButton btn_add, btn_sub;
	Button btn_recharge;
	CheckBox check_deal;
	Dialog progressDialog;

	LoginData loginData;

	/**
	 * mile is the amount last set by the plus or minus button and starts at 0, not at the
	 * displayed minimum; min is both the step and the minimum recharge, and price is the cost of
	 * one step; the server's values replace min and price once the recharge info arrives.
	 */
	int mile = 0, min = 1000, price = 100;
	/**
	 * Gates the recharge button; it stays false until the recharge info loads with status 1.
	 */
	boolean clickable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_mile);
		init();

		// The dialog is dismissed in either callback of GetRechargeHander.
		progressDialog.show();
		getRechargeInfo();

		btn_recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps before the info loads, or while the agreement box is unticked after a
				// change, do nothing.
				if (clickable) {
					progressDialog.show();
					getOrder();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("充值里程");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("充值里程");
		super.onPause();
	}

	/**
	 * Result code handed back to the caller once an order has been created.
	 */
	final int RESULT_BACK = 4;

	private void init() {
		// The cached login data supplies the token sent with both requests below.
		loginData = (LoginData) getmCache().getAsObject("login_data");

		progressDialog = getLoadingDialog(this);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		img_left_back = (ImageView) findViewById(R.id.img_left_back);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_min = (TextView) findViewById(R.id.tv_min);
		check_deal = (CheckBox) findViewById(R.id.check_deal);
		tv_mile = (TextView) findViewById(R.id.tv_mile);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_add = (ImageButton) findViewById(R.id.btn_add);
		btn_sub = (ImageButton) findViewById(R.id.btn_sub);
		tv_deal = (TextView) findViewById(R.id.tv_deal);
		btn_recharge = (Button) findViewById(R.id.btn_recharge);

		tv_title_name.setText(R.string.rechgrge_miles);

		btn_add.setOnClickListener(this);
		btn_sub.setOnClickListener(this);
		img_left_back.setOnClickListener(this);
		tv_deal.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_deal://使用协议的点击事件
			Intent dealIntent = new Intent(getApplicationContext(), UseDealActivity.class);
			UITool.openWindowRightIn(this, dealIntent);
			break;

		case R.id.btn_sub:
			// The min != 0 guard keeps the price division below from dividing by zero.
			if (min != 0) {
				// Subtracting happens only while mile is above min, so the amount never drops
				// below one step; since mile starts at 0, this button does nothing until plus has
				// been pressed.
				if (mile > min) {
					// The new value steps from the displayed text, not from the mile field.
					int cur = Integer.parseInt(tv_mile.getText().toString());
					mile = cur - min;
					tv_mile.setText("" + mile);
					// Price is whole steps times the unit price: with min 1000 and price 100, 3000
					// km shows 300, and integer division drops any remainder.
					tv_price.setText("" + (mile / min) * price);
				}
			}
			break;
		case R.id.btn_add:
			if (min != 0) {
				// The cap is checked before adding, so with min 1000 a value of 49000 still steps
				// to 50000 and only the next press shows the toast.
				if (mile < 50000) {
					int cur = Integer.parseInt(tv_mile.getText().toString());
					mile = cur + min;
					tv_mile.setText("" + mile);
					tv_price.setText("" + (mile / min) * price);
				} else {
					displayToast("最大充值里程数为50000km");
				}
			}
			break;
		case R.id.img_left_back:
			UITool.closeWindowRightOut(this);
			break;

		default:
			break;
		}
	}

	/**
	 * Creates an order for the mileage currently on screen; GetOrderHander handles the reply.
	 */
	private void getOrder() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("effect", 1);
			jsonObject.put("token", loginData.token);
			// The mileage is sent as the displayed text, a string, rather than the int field.
			jsonObject.put("mileage", tv_mile.getText().toString());
			jsonObject.put("version", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", jsonObject.toString());
		NetClient.post(Constants.RECHARGE_ORDER, params, new GetOrderHander());
	}

	/**
	 * Fetches the remaining mileage, minimum recharge and unit price that GetRechargeHander uses
	 * to set up the screen.
	 */
	private void getRechargeInfo() {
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
				new GetRechargeHander());
	}

	/**
	 * Handles the recharge info reply: on status 1 it enables recharging and fills in the labels,
	 * otherwise it shows the server's error message.
	 */
	class GetRechargeHander extends CustomHttpResponseHandler<RechargeInfo> {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				RechargeInfo response) {
			progressDialog.dismiss();
			if (1 == response.status) {
				//监听checkBox状态的变化~~
				check_deal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					// Ticking the agreement box enables the button and turns it orange; unticking
					// disables it and turns it grey.
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked){//如果选中
							clickable = true;
							btn_recharge.setBackgroundColor(getResources().getColor(R.color.common_orange));
						}else{//如果未选中
							clickable = false;
							btn_recharge.setBackgroundColor(getResources().getColor(R.color.common_tv_gray));
						}
					}
				});
				// Recharging is enabled at once, before any checkbox change, and the button turns
				// orange.
				clickable = true;
				btn_recharge.setBackgroundColor(getResources().getColor(R.color.common_orange));
				min = response.minRecharge;
				price = response.pricePerUnit;
				// The displayed mileage starts at the minimum while the mile field keeps its old
				// value, and the price label starts at one step's price.
				tv_mile.setText("" + min);
				tv_left.setText(getApplicationContext().getResources()
						.getString(R.string.left_mileage, response.remainMile));
				tv_min.setText(getApplicationContext().getResources()
						.getString(R.string.min_recharge_mileage,
								response.minRecharge));
				tv_price.setText("" + price);
			} else {
				displayToast(response.errormsg);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String errorResponse) {
			progressDialog.dismiss();
			displayToast(R.string.network_anomalies);
		}

		/**
		 * Gson parse of the body; returns null when the text is not valid JSON for RechargeInfo.
		 */
		public RechargeInfo parseJson(String src) {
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
	 * Handles the order reply: on status 1 it opens the payment list for the new order number,
	 * sets RESULT_BACK and closes this screen, otherwise it shows the server's error.
	 */
	class GetOrderHander extends CustomHttpResponseHandler<RechargeOrder> {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				RechargeOrder response) {
			progressDialog.dismiss();
			if (1 == response.status) {
				Intent intent = new Intent(getApplicationContext(),
						PayListActivity.class);
				intent.putExtra("type", "recharge");
				intent.putExtra("orderNO", response.orderNO);
				UITool.openWindowRightIn(RechargeMileageActivity.this, intent);
				setResult(RESULT_BACK);
				UITool.closeWindowRightOut(RechargeMileageActivity.this);
			} else {
				displayToast(response.errormsg);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String errorResponse) {
			progressDialog.dismiss();
			displayToast(R.string.network_anomalies);
		}

		/**
		 * Same parse as in GetRechargeHander, into RechargeOrder.
		 */
		public RechargeOrder parseJson(String src) {
			RechargeOrder baseBean = null;
			try {
				Gson gson = new Gson();
				baseBean = gson.fromJson(src, RechargeOrder.class);
			} catch (JsonSyntaxException jsonSyntaxException) {
				jsonSyntaxException.printStackTrace();
			}
			return baseBean;
		}
	}
}
