/*
 * Lets the user type a coupon code, keeps the field's text in the form StringUtil.dealPsd returns,
 * and posts the code with its spaces removed to the exchange endpoint. initView wires the views
 * and the text watcher, then onCreate reads which screen opened this one from the "intent_action"
 * extra. When the server returns status 1, the handler raises the static refresh flag of that
 * caller and closes this screen, so the caller reloads its coupons when it comes back to the
 * front. Any other status shows the server's error message and keeps the screen open.
 */
package com.dalritix.lichengbao.core.coupon.activity;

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
import com.dalritix.lichengbao.utils.StringUtil;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券兑换
 *
 */
public class RedeemCouponActivity extends BaseActivity implements View.OnClickListener {
    Dialog progressDialog;
    LoginData loginData;
    TextView tvTitle;
    ImageView imgBack;
    EditText etCouponNumber;
    ImageView imgCodeClear;
    Button btnRedeem;
    /**
     * Name of the opening screen: "CouponListActivity" selects that list for refresh, and any
     * other value, including null when the extra is absent, selects SelectCouponActivity.
     */
    String intentAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_coupon);
        initView();
        intentAction = getIntent().getStringExtra("intent_action");
    }

    public void initView() {
        progressDialog = getLoadingDialog(this, "正在兑换...", false);
        // Read from the cache once here; exchangeCode takes its token from this object.
        loginData = (LoginData) getmCache().getAsObject("login_data");
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        imgBack = (ImageView) findViewById(R.id.img_left_back);
        etCouponNumber = (EditText) findViewById(R.id.et_coupon_number);
        imgCodeClear = (ImageView) findViewById(R.id.img_code_clear);
        btnRedeem = (Button) findViewById(R.id.btn_redeem);

        tvTitle.setText("兑换优惠券");

        etCouponNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Redeem is enabled and the clear icon shown only while the field has text; an
                // empty field only disables the button.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (!TextUtils.isEmpty(etCouponNumber.getText().toString())) {
                        btnRedeem.setEnabled(true);
                        imgCodeClear.setVisibility(View.VISIBLE);
                    } else {
                        btnRedeem.setEnabled(false);
                        imgCodeClear.setVisibility(View.GONE);
                    }
                    int index = 0;
                    // The field is compared with the form dealPsd returns. When they differ and
                    // start + 1 is below that form's length, the field is replaced and the cursor
                    // moved to its end; for example, with start 3 the rewrite happens only if the
                    // formatted text has at least 5 characters.
                    StringBuilder sb = StringUtil.dealPsd(s);
                    if (!sb.toString().equals(s.toString())) {
                        index = start + 1;
                        if (index < sb.length()) {
                            if (sb.charAt(start) == ' ')
                                if (before == 0)
                                    index++;
                                else
                                    index--;
                            else {
                                if (before == 1)
                                    index--;
                            }
                            // setText runs this watcher again; the rewriting stops once the text
                            // already equals what dealPsd returns for it.
                            etCouponNumber.setText(sb.toString());
                            etCouponNumber.setSelection(sb.length());
                        }
                    }
                } else {
                    btnRedeem.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        imgBack.setOnClickListener(this);
        imgCodeClear.setOnClickListener(this);
        btnRedeem.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onPageStart("优惠券兑换");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("优惠券兑换");
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_redeem:
                // Every space is stripped, so spaces shown in the field are never part of the code
                // that is sent.
                String couponCode = etCouponNumber.getText().toString().replace(" ", "");
                exchangeCode(couponCode);
                break;
            case R.id.img_code_clear:
                // Emptying the field goes through the watcher, which disables the redeem button.
                etCouponNumber.setText("");
                break;

            case R.id.img_left_back: //左返回键
                UITool.closeWindowRightOut(this);
                break;
        }
    }

    /**
     * Sends effect 1, the cached login token and the code as one JSON string in the "json" form
     * field; the dialog shown here is dismissed by whichever handler callback runs.
     */
    public void exchangeCode(String couponCode) {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
            jsonObject.put("token", loginData.token);
            jsonObject.put("code", couponCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.URL_ORDER_EXCHANGE_CODE, params, new ExchangeCodeHander());
    }


    class ExchangeCodeHander extends CustomHttpResponseHandler<BaseBean> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, BaseBean baseBean) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Status 1 means success; the flag picks which list screen reloads when it restarts
            // after this one closes.
            if (baseBean.status == 1) {
                displayToast("兑换成功");
                if ("CouponListActivity".equals(intentAction)) {
                    CouponListActivity.isNeedReferesh = true;
                } else {
                    SelectCouponActivity.isNeedReferesh = true;
                }
                UITool.closeWindowRightOut(RedeemCouponActivity.this);
            } else {
                displayToast(baseBean.errormsg);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                displayToast(R.string.network_anomalies);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Returns null instead of throwing when the body is not valid JSON for BaseBean.
         */
        @Override
        public BaseBean parseJson(String src) {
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
