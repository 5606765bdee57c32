/*
 * Shows the user's coupons in a list and hands the tapped one back to the screen that started this
 * one for a result. onCreate wires the views and immediately posts a request for the list; the
 * handler builds a new adapter from the response. The redeem row opens RedeemCouponActivity tagged
 * with "SelectCouponActivity". After a successful redeem, that screen sets the static
 * isNeedReferesh flag, which onRestart consumes to reload the list once.
 */
package com.dalritix.lichengbao.core.coupon.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
 * 优惠券列表
 *
 */
public class SelectCouponActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    Dialog progressDialog;
    LoginData loginData;
    ListView lvCoupon;
    CouponListAdapter couponListAdapter;
    TextView tvTitle, tvUseRule;
    ImageView imgBack;
    RelativeLayout rlCouponUse;
    /**
     * Static, so another activity can set it before this one restarts; it is reset to false as
     * soon as a reload starts.
     */
    public static boolean isNeedReferesh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        initView();


        // Must run after initView, which creates the dialog and reads the loginData used by the
        // request.
        getCouponList();
    }


    /**
     * 获取优惠券列表
     */
    public void getCouponList() {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike the exchange request, effect and type are sent as strings; the JSON travels
            // wrapped in the "json" form field.
            jsonObject.put("effect", "1");
            jsonObject.put("token", loginData.token);
            jsonObject.put("type", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.URL_ORDER_MYCOUPON_LIST, params, new CouponListHander());
    }

    public void initView() {
        progressDialog = getLoadingDialog(this, "优惠券获取中...", true);
        loginData = (LoginData) getmCache().getAsObject("login_data");
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        imgBack = (ImageView) findViewById(R.id.img_left_back);
        rlCouponUse = (RelativeLayout) findViewById(R.id.rl_coupon_use);
        tvUseRule = (TextView) findViewById(R.id.tv_use_rule);
        lvCoupon = (ListView) findViewById(R.id.lv_coupon);

        tvTitle.setText("优惠券");

        imgBack.setOnClickListener(this);
        rlCouponUse.setOnClickListener(this);
        tvUseRule.setOnClickListener(this);
        lvCoupon.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left_back: //左返回键
                UITool.closeWindowRightOut(this);
                break;
            case R.id.tv_use_rule://使用规则 去使用规则窗口
                Intent ruleIntent = new Intent(this, CouponRuleActivity.class);
                UITool.openWindowRightIn(SelectCouponActivity.this, ruleIntent);
                break;
            case R.id.rl_coupon_use://使用优惠券 去兑换窗口
                Intent redeemIntent = new Intent(this, RedeemCouponActivity.class);
                // This tag makes the redeem screen set this class's refresh flag rather than
                // CouponListActivity's.
                redeemIntent.putExtra("intent_action", "SelectCouponActivity");
                UITool.openWindowRightIn(SelectCouponActivity.this, redeemIntent);
                break;
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("选择优惠券");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("选择优惠券");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart follows a return from a stopped state, such as the redeem screen closing, so a
        // successful redeem triggers exactly one reload here.
        if (isNeedReferesh) {
            isNeedReferesh = false;
            getCouponList();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items exist only after a non-empty response has created the adapter. The coupon goes
        // into the result intent, so its type must be Serializable or Parcelable for putExtra to
        // accept it.
        CouponListData.Coupon coupon = (CouponListData.Coupon) couponListAdapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("coupon", coupon);
        setResult(Activity.RESULT_OK, intent);
        UITool.closeWindowRightOut(this);
    }

    class CouponListHander extends CustomHttpResponseHandler<CouponListData> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, CouponListData couponListData) {
            progressDialog.dismiss();
            if (couponListData.status == 1) {
                // An empty list leaves the ListView with whatever adapter it already had, so an
                // earlier list stays visible after a refresh that returns nothing.
                if (!couponListData.couponList.isEmpty()) {
                    List<CouponListData.Coupon> couponList = couponListData.couponList;
                    couponListAdapter = new CouponListAdapter(SelectCouponActivity.this,
                            couponList);
                    lvCoupon.setAdapter(couponListAdapter);
                }
            } else {
                displayToast(couponListData.errormsg);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            // A network failure keeps any list already shown and only reports the error.
            progressDialog.dismiss();
            displayToast(R.string.network_anomalies);
        }

        @Override
        public CouponListData parseJson(String src) {
            CouponListData couponListData = null;
            try {
                Gson gson = new Gson();
                couponListData = gson.fromJson(src, CouponListData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return couponListData;
        }
    }
}
