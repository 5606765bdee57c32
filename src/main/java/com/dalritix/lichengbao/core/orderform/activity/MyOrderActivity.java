/*
 * Lists the signed-in user's orders. onCreate binds the views through intView and then calls
 * getOrderList. That method posts the session token from the cached login data and shows a loading
 * dialog. GetOrderListTask receives the reply, closes the dialog, and either attaches an
 * OrderListAdapter to the list or switches to a no-data layout.
 */
package com.dalritix.lichengbao.core.orderform.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.orderform.adapter.OrderListAdapter;
import com.dalritix.lichengbao.core.orderform.model.OrderRecordsData;
import com.dalritix.lichengbao.core.orderform.orderutils.RefreshType;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import lib.pullrefresh.PullToRefreshBase;
import lib.pullrefresh.PullToRefreshListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
    TextView tvTitle;
    ImageView imgBack;
    /**
     * The ListView inside pullOrderList, taken in intView. It only gets an adapter once a
     * successful, non-empty response arrives.
     */
    public ListView lvOrders;
    PullToRefreshListView pullOrderList;
    private Context mContext;
    /**
     * Shown when the request goes out and dismissed in both the success and failure callbacks.
     */
    private Dialog progressDialog;
    private String titlePage = "订单列表";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_order_list);
        mContext = this;
        intView();
        // Must follow intView, because getOrderList shows progressDialog and the response handler
        // writes to lvOrders and pullOrderList.
        getOrderList(RefreshType.loadDefault);
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart(titlePage);
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(titlePage);
        super.onPause();
    }

    private void intView() {
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        imgBack = (ImageView) findViewById(R.id.img_left_back);
        pullOrderList = (PullToRefreshListView) findViewById(
                R.id.pull_order_list);
        progressDialog = getLoadingDialog(this);
        tvTitle.setText(getResources().getString(R.string.order));
        // Pull gestures are disabled, so the empty refresh callbacks below never fire from the
        // user. The list loads only once, from onCreate.
        pullOrderList.setMode(PullToRefreshBase.Mode.DISABLED);
        lvOrders = pullOrderList.getRefreshableView();
        lvOrders.setDividerHeight((int) mContext.getResources().getDimension(
                R.dimen.intro_margin_15));
        pullOrderList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                    }
                });
        imgBack.setOnClickListener(this);
    }

    private void getOrderList(final RefreshType loadAction) {
        // The login record cached under "login_data" supplies the session token sent with the
        // request.
        LoginData data = (LoginData)
                getmCache().getAsObject("login_data");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
            jsonObject.put("token", data.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressDialog.show();
        RequestParams param = new RequestParams();
        // The JSON object is serialized and sent as the single form field "json".
        param.put("json", jsonObject.toString());
        // The call returns at once; the result comes back in GetOrderListTask.
        NetClient.post(Constants.URL_ORDER_RECORDS, param, new GetOrderListTask());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left_back:
                UITool.closeWindowRightOut(this);
                break;
        }
    }

    /**
     * Hides the list and inflates the no-data layout in its place. The stub leaves the view tree
     * once inflated.
     */
    void noOrderList() {
        ViewStub noDataStub = (ViewStub) findViewById(R.id.mystub_NoData);
        noDataStub.inflate();
        pullOrderList.setVisibility(View.GONE);
    }

    /**
     * Treats status 1 as success. Any other status shows the no-data view plus the server's
     * errormsg. Success with a null or empty list shows the no-data view without a message.
     */
    class GetOrderListTask extends CustomHttpResponseHandler<OrderRecordsData> {

        @Override
        public void onSuccess(int i, Header[] headers, OrderRecordsData orderRecordsData) {
            progressDialog.dismiss();
            if (orderRecordsData.status != 1) {
                noOrderList();
                displayToast(orderRecordsData.errormsg);
            } else {
                if(orderRecordsData.orderRecords !=null && orderRecordsData.orderRecords.size() > 0)
                    lvOrders.setAdapter(new OrderListAdapter(orderRecordsData.orderRecords, mContext));
                else
                    noOrderList();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, String s) {
            // A transport failure only closes the dialog, so the list stays empty and no message
            // is shown.
            progressDialog.dismiss();
        }

        @Override
        public OrderRecordsData parseJson(String s) {
            // Gson maps the response text onto OrderRecordsData by field name.
            Gson gson = new Gson();
            return gson.fromJson(s, OrderRecordsData.class);
        }
    }
}
