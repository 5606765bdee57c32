/*
 * Shows one order's details and hosts the chat entry point. onCreate reads the order number and
 * type from the Intent and the login record from cache, then initView and loadDataFromServer run.
 * The order type picks the endpoint in loadDataFromServer, the model class in
 * GetInsuranceDetail.parseJson, and the fragment in selectFragemnt. These three switches must stay
 * in step, because each bean is cast to the class its type was parsed into.
 */
package com.dalritix.lichengbao.core.orderform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.BaseBean;
import com.dalritix.lichengbao.core.onlineservice.ChatActivity;
import com.dalritix.lichengbao.core.orderform.model.FetchUpInfo;
import com.dalritix.lichengbao.core.orderform.model.InsuranceOrderInfo;
import com.dalritix.lichengbao.core.orderform.model.RechargeOrderInfo;
import com.dalritix.lichengbao.core.orderform.model.ReimburseInfo;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.NetUtil;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.mivavel.easemob.EaseMobUser;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
    /**
     * Values of the "orderType" Intent extra. Adding a type means adding a case to
     * loadDataFromServer, parseJson and selectFragemnt.
     */
    private static final int _INSURANCE_TYPE = 1;
    private static final int _RECHARGE_TYPE = 2;
    private static final int _FETCHUP_TYPE = 3;
    private static final int _REIMBURSE_TYPE = 4;

    private TextView tv_right;
    private ImageView backView;
    private TextView titleView;
    /**
     * Stays -1 when the Intent has no "orderType" extra.
     */
    private int orderType = -1;
    private String orderNo = "";
    private FragmentManager fragmentManager;
    /**
     * Supplies both the request token and the chat identity.
     */
    LoginData loginData ;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_order_detail);

        orderNo = getIntent().getStringExtra("orderNO");
        orderType = getIntent().getIntExtra("orderType", -1);
        loginData = (LoginData) getmCache().getAsObject("login_data");

        initView();
        loadDataFromServer();
    }

    /**
     * InsuranceFragment calls this to make the customer support text visible.
     */
    public TextView getTv_right() {
        return tv_right;
    }

    void initView() {
        titleView = (TextView) findViewById(R.id.tv_title_name);
        titleView.setText(R.string.order_detail);
        backView = (ImageView) findViewById(R.id.img_left_back);

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, the user sees a toast and chat does not open.
                if (!NetUtil.isNetworkAvailable(OrderDetailActivity.this)) {
                    displayToast(R.string.network_anomalies);
                    return;
                }
                // The chat user is built from the cached login data plus the shared
                // Constants.password. It is passed as the "user" extra together with chatType.
                EaseMobUser user = new EaseMobUser();

                user.userId = loginData.userId;
                user.password = Constants.password;
                user.imageUrl = loginData.headPic;
                user.nickName = loginData.nickName;
                Intent intentChat = new Intent(OrderDetailActivity.this,ChatActivity.class);
                intentChat.putExtra("user", user);
                intentChat.putExtra("chatType", 1);
                UITool.openWindowRightIn(OrderDetailActivity.this, intentChat);
            }
        });

        tv_right.setText(getString(R.string.order_insurance_customer_support));

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UITool.closeWindowRightOut(OrderDetailActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 只有这一页详情：返回键直接离开，不先退掉 fragment 留下空页
        UITool.closeWindowRightOut(this);
    }

    void selectFragemnt(BaseBean baseBean) {
        // Puts the fragment for orderType into order_detail_fragment and casts the bean to the
        // class parseJson made for that type; for example, orderType 2 yields RechargeOrderInfo
        // and RechargeFragment.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (orderType) {
            case _INSURANCE_TYPE:
                transaction.replace(R.id.order_detail_fragment, InsuranceFragment.getInstance((InsuranceOrderInfo) baseBean));
                break;
            case _RECHARGE_TYPE:
                transaction.replace(R.id.order_detail_fragment, RechargeFragment.getInstance((RechargeOrderInfo) baseBean));
                break;
            case _FETCHUP_TYPE:
                transaction.replace(R.id.order_detail_fragment, FetchUpFragment.getInstance((FetchUpInfo) baseBean));
                break;
            case _REIMBURSE_TYPE:
                transaction.replace(R.id.order_detail_fragment, ReimburseFragment.getInstance((ReimburseInfo) baseBean));
                break;
        }
        try {
            // The entry goes on the back stack, but onBackPressed closes the activity directly, so
            // the back key never pops it. commitAllowingStateLoss lets the commit go through even
            // when the network callback runs after the activity has saved its state, where commit
            // would throw.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } catch(Exception e) {}
    }

    /**
     * Sends effect, token and the order number as the "json" form field. The endpoint is chosen by
     * orderType.
     */
    void loadDataFromServer() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
            jsonObject.put("token", loginData.token);
            jsonObject.put("orderNO", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams param = new RequestParams();
        param.put("json", jsonObject.toString());
        String url  = "";
        switch (orderType) {
            case _INSURANCE_TYPE :
                url = Constants.URL_ORDER_DETAIL;
                break;
            case _RECHARGE_TYPE:
                url = Constants.URL_ORDER_RECHARGE_DETAILINFO;
                break;
            case _FETCHUP_TYPE:
                url = Constants.URL_ORDER_FETCHUP;
                break;
            case _REIMBURSE_TYPE:
                url = Constants.URL_ORDER_REIMBURSE;
                break;
        }
        NetClient.post(url, param, new GetInsuranceDetail());
    }

    /**
     * Handles the responses for all four order types. Status 1 leads to the matching fragment; any
     * other status shows the server's errormsg and adds no fragment.
     */
    class GetInsuranceDetail extends CustomHttpResponseHandler<BaseBean> {

        @Override
        public void onSuccess(int i, Header[] headers, BaseBean baseBean) {
            if (baseBean.status != 1) {
                displayToast(baseBean.errormsg);
            } else {
                selectFragemnt(baseBean);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, String s) {
            // Failure is only logged under the tag "error"; the screen keeps its empty container.
            Log.e("error",s);
        }

        @Override
        public BaseBean parseJson(String s) {
            BaseBean getOrderData = null;
            Gson gson = new Gson();

            // Picks the model class from orderType, the same value that chose the URL. A value
            // outside the four types returns null.
            switch (orderType) {
                case _INSURANCE_TYPE :
                    getOrderData = gson.fromJson(s, InsuranceOrderInfo.class);
                    break;
                case _RECHARGE_TYPE:
                    getOrderData = gson.fromJson(s, RechargeOrderInfo.class);
                    break;
                case _FETCHUP_TYPE:
                    getOrderData = gson.fromJson(s, FetchUpInfo.class);
                    break;
                case _REIMBURSE_TYPE:
                    getOrderData = gson.fromJson(s, ReimburseInfo.class);
                    break;
            }
            return getOrderData;
        }
    }
}
