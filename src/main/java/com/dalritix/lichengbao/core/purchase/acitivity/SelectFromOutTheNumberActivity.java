/*
 * Fetches a list of id/value options from the claim-times endpoint, shows it in a list, and
 * returns the tapped option's id and value to the calling activity. onCreate shows a loading
 * dialog, posts a request with only effect set, and binds an adapter over mlist.
 * GetClaimTimesHander appends one map per returned entry to that same mlist and refreshes the
 * adapter. A tap reads the map at the tapped position and sets it as the result under code 19.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.purchase.adapter.MyListAdapter;
import com.dalritix.lichengbao.core.purchase.model.ClaimTimes;
import com.dalritix.lichengbao.core.purchase.model.ClaimTimesr;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFromOutTheNumberActivity extends BaseActivity {
    ListView listview;
    List<HashMap<String, String>> mlist;
    MyListAdapter adapter;
    Dialog progressDialog;
    ImageView img_left_back;
    TextView tv_title_name;
    TextView tv_right;

    /**
     * This result code is handed to setResult in place of RESULT_OK, so callers compare against
     * 19.
     */
    int RESULT_TIMES = 19;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_num);
        // init must come before show and the adapter because it creates progressDialog, listview
        // and mlist.
        init();
        progressDialog.show();
        getData();
        // The adapter is built right after the request is posted; the handler later appends to the
        // same mlist this adapter holds.
        adapter = new MyListAdapter(mlist, getApplicationContext());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id and value are read from the row map the handler stored and returned
                // unchanged.
                HashMap<String, String> map = mlist.get(position);
                Intent intent = new Intent(SelectFromOutTheNumberActivity.this, PurchaseSelectActivity.class);
                intent.putExtra("id", map.get("id"));
                intent.putExtra("value", map.get("value"));
                setResult(RESULT_TIMES, intent);
                UITool.closeWindowRightOut(SelectFromOutTheNumberActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        // This is paired with onPageEnd in onPause so that Umeng analytics records this page's
        // view.
        MobclickAgent.onPageStart("出险次数");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("出险次数");
        super.onPause();
    }

    private void init() {
        progressDialog = getLoadingDialog(this);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        img_left_back = (ImageView) findViewById(R.id.img_left_back);
        img_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UITool.closeWindowRightOut(SelectFromOutTheNumberActivity.this);
            }
        });
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_title_name.setText(R.string.num_select);
        listview = (ListView) findViewById(R.id.listview);
        mlist = new ArrayList<>();

    }

    public void getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // effect is the only field sent; no token or id is included.
            jsonObject.put("effect", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.CLAIM_TIMES, params, new GetClaimTimesHander());

    }

    class GetClaimTimesHander extends CustomHttpResponseHandler<ClaimTimes> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, ClaimTimes response) {
            progressDialog.dismiss();
            // Status 1 is success; otherwise the server's errormsg is shown and the list is left
            // as it is.
            if (1 == response.status) {
                // An empty datas list adds no rows and skips notifyDataSetChanged.
                if (response.datas.size() > 0) {
                    for (ClaimTimesr times : response.datas) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", times.id);
                        map.put("value", times.value);
                        mlist.add(map);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                displayToast(response.errormsg);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            // Both outcomes dismiss the loading dialog before showing a message.
            progressDialog.dismiss();
            displayToast(R.string.network_anomalies);
        }

        @Override
        public ClaimTimes parseJson(String src) {
            ClaimTimes baseBean = null;
            try {

                Gson gson = new Gson();
                baseBean = gson.fromJson(src, ClaimTimes.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // This is null when Gson rejects the body as malformed.
            return baseBean;
        }
    }


}
