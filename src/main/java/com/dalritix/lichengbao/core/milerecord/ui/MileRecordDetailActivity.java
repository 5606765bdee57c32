/*
 * Shows the detail page for one trip. onCreate reads a MileRecord from the "orderItem" extra and,
 * when one is present, posts its id with the cached login token to the mileage detail URL. Gson
 * parses the response into MileRecordDetail; a status of 1 puts MileDetailFragment into the page
 * with it, and any other status or a failed request shows a toast. A loading dialog covers the
 * request and is dismissed in both callbacks.
 */
package com.dalritix.lichengbao.core.milerecord.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.BaseBean;
import com.dalritix.lichengbao.core.milerecord.model.MileRecord;
import com.dalritix.lichengbao.core.milerecord.model.MileRecordDetail;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * funtion：里程详情订单
 */
public class MileRecordDetailActivity extends BaseActivity {
    private TextView titleView;
    private ImageView backView;//返回标识
    private Dialog progressDialog;
    private FragmentManager fragmentManager;
    private MileRecord mileRecord = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Baidu map SDK must be initialised before any MapView is created, and the fragment
        // added later inflates one.
        SDKInitializer.initialize(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milerecord_detail);

        Intent intent = getIntent();
        mileRecord = intent.getParcelableExtra("orderItem");
        initView();
        // Without a record nothing is requested and the page shows only its title bar.
        if (mileRecord != null)
            loadDetailDataFromServer();
    }

    void initView() {
        titleView = (TextView) findViewById(R.id.tv_title_name);
        titleView.setText(R.string.distance_detail);
        backView = (ImageView) findViewById(R.id.img_left_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UITool.closeWindowRightOut(MileRecordDetailActivity.this);
            }
        });
    }

    void selectFragemnt(BaseBean responseItem) {
        try {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The cast holds because GetMileDetail parses every response into MileRecordDetail;
            // any exception in this method is swallowed and no fragment appears.
            Fragment currentFragment = MileDetailFragment.getInstance((MileRecordDetail) responseItem);
            ft.replace(R.id.order_detail_fragment, currentFragment);
            // The back key still leaves the activity at once (onBackPressed).
            ft.addToBackStack(null);
            // The response can arrive after the activity saved its state; commitAllowingStateLoss
            // avoids the IllegalStateException a plain commit would throw then.
            ft.commitAllowingStateLoss();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onBackPressed() {
        // 只有这一页详情：返回键直接离开，不先退掉 fragment 留下空页
        UITool.closeWindowRightOut(this);
    }

    void loadDetailDataFromServer() {
        // The token comes from the cached login object stored under "login_data".
        LoginData loginData = (LoginData) getmCache().getAsObject("login_data");
        JSONObject json = new JSONObject();
        //封装数据
        try {
            json.put("effect", 1);
            json.put("token", loginData.token);
            json.put("mileageId", mileRecord.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // The whole request body goes as one form field named "json".
        params.put("json", json.toString());
        progressDialog = getLoadingDialog(this);
        progressDialog.show();
        NetClient.post(Constants.URL_DISTANCE_MILEAGEDETAIL, params, new GetMileDetail());
    }


    class GetMileDetail extends CustomHttpResponseHandler<BaseBean> {

        @Override
        public BaseBean parseJson(String json) {

            Gson gson = new Gson();
            // Gson fills the inherited BaseBean status and error fields as well as the trip fields
            // from the same JSON object.
            return gson.fromJson(json, MileRecordDetail.class);
        }

        @Override
        public void onSuccess(int i, Header[] headers, BaseBean responseItem) {
            progressDialog.dismiss();
            // Only status 1 counts as success; otherwise the server's errormsg is shown.
            if (responseItem.status != 1) {
                displayToast(responseItem.errormsg);
            } else {
                selectFragemnt(responseItem);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, String resultJson) {
            progressDialog.dismiss();
            // The toast shows the raw response text passed to onFailure.
            displayToast(resultJson);
        }
    }
}
