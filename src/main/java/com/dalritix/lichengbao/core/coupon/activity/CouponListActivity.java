/*
 * Shows the user's coupon list. onCreate builds the views and loading dialog and reads the cached
 * LoginData. It then posts a JSON request carrying effect, token and type to the coupon list URL.
 * CouponListHander parses the reply with Gson: on status 1 with a non-empty list, a new adapter
 * fills the list, and any other status shows the server's error message. Any other screen can set
 * the static isNeedReferesh flag to ask for a reload, which happens on this activity's next
 * restart. The clickable views close the page or open the redeem and rule pages.
 */
package com.dalritix.lichengbao.core.coupon.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.coupon.adapter.CouponListAdapter;
import com.dalritix.lichengbao.core.coupon.model.CouponListData;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表页面
 */
@SuppressWarnings("rawtypes")
public class CouponListActivity extends BaseActivity implements  android.view.View.OnClickListener {
	ImageView imgBack;
	TextView tvTitle;
	RelativeLayout rlCouponUse;
	TextView tvUseRule;
	ListView lvCoupon;
	Dialog progressDialog;
	CouponListAdapter couponListAdapter;
	LoginData loginData;
	/**
	 * Static, so it outlives any single instance. It is checked only in onRestart, so setting it
	 * while this page is in front has no effect until the page is stopped and restarted.
	 */
	public static boolean isNeedReferesh=false;//重新加载
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_coupon_list);
		// Must run before getCouponList, which uses the progressDialog and loginData created here.
		initView();
		getCouponList();
	}
	/**
	 * 获取优惠券列表
	 */
	public void getCouponList(){
		progressDialog.show();
		JSONObject jsonObject = new JSONObject();
		// The values go out as the strings "1", not as numbers. If a put fails, the exception is
		// only printed and the request is still sent with whatever fields were already added.
		try {
			jsonObject.put("effect", "1");
			jsonObject.put("token", loginData.token);
			jsonObject.put("type", "1");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole request body travels as one form field named "json" whose value is the
		// serialized object, with fields effect, token and type.
		params.put("json", jsonObject.toString());
		NetClient.post(Constants.URL_ORDER_MYCOUPON_LIST, params,new CouponListHander());
	}
	
	class CouponListHander extends CustomHttpResponseHandler<CouponListData>{
		@Override
		public void onSuccess(int statusCode, Header[] headers, CouponListData couponListData) {
			// Dismissed first, so the dialog closes on the success path as well as the error path.
			progressDialog.dismiss();
			if (couponListData.status == 1) {
				// An empty list leaves the current adapter in place, so a reload that returns
				// nothing keeps the coupons shown earlier.
				if(!couponListData.couponList.isEmpty()){
					List<CouponListData.Coupon> couponList = couponListData.couponList;
					// A fresh adapter is built for each successful load instead of updating the
					// old one.
					couponListAdapter = new CouponListAdapter(CouponListActivity.this, couponList);
					lvCoupon.setAdapter(couponListAdapter);
				}   
			} else {
				displayToast(couponListData.errormsg);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String errorResponse) {
			progressDialog.dismiss();
			// Every failure shows the same generic network message; errorResponse is not shown.
			CouponListActivity.this.displayToast(R.string.network_anomalies);
		}

		@Override
		public CouponListData parseJson(String src) {
			try {
				Gson gson = new Gson();
				// Gson fills CouponListData by matching JSON field names. Malformed JSON is caught
				// and null is returned.
				return gson.fromJson(src, CouponListData.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * 绑定view
	 */
	public void initView(){
		progressDialog = getLoadingDialog(this,"优惠券获取中...",true);
		// The cast requires a LoginData stored under LOGIN_DATA; a null result leaves loginData
		// null for the token lookup in getCouponList.
		loginData = (LoginData) getmCache().getAsObject(Constants.LOGIN_DATA);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		imgBack = (ImageView) findViewById(R.id.img_left_back);
		rlCouponUse = (RelativeLayout) findViewById(R.id.rl_coupon_use);
		tvUseRule = (TextView) findViewById(R.id.tv_use_rule);
		lvCoupon = (ListView) findViewById(R.id.lv_coupon);
		tvTitle.setText("优惠券");
		imgBack.setOnClickListener(this);
		rlCouponUse.setOnClickListener(this);
		tvUseRule.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_back:
			UITool.closeWindowRightOut(this);
			break;
		case R.id.rl_coupon_use:
			Intent redeemIntent = new Intent(this, RedeemCouponActivity.class);
			// The extra value is this class's simple name, the String "CouponListActivity", not
			// one of the integer codes in Constants.
			redeemIntent.putExtra(Constants.INTENT_ACTION, CouponListActivity.class.getSimpleName());
			UITool.openWindowRightIn(this,redeemIntent);
			break;
		case R.id.tv_use_rule:
			Intent ruleIntent = new Intent(this, CouponRuleActivity.class);
			UITool.openWindowRightIn(this,ruleIntent);
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(isNeedReferesh){
			// Cleared before the reload, so one request is served once per raised flag.
			isNeedReferesh=false;
			getCouponList();
		}
	}
	
	@Override
	protected void onResume() {
		// The page name passed to onPageStart here must match the one passed to onPageEnd in
		// onPause for the two calls to pair up.
		MobclickAgent.onPageStart("优惠券列表"); 
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("优惠券列表");
		super.onPause();
	}
}
