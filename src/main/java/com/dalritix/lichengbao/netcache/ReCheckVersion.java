/*
 * Decides when the update callback runs, either from an upgrade query result that is already held
 * or by asking the server for one. reStartUpdateIfNull is the entry point: with no result it calls
 * getNewVersion, which posts the app version and hands the reply to QueryAndroidHander. The
 * handler parses the body with Gson, caches a status-1 result under "query_android", bumps the
 * "pref_run_time" counter, and calls dealCheck only when hasUpgradeVersion is "1".
 */
package com.dalritix.lichengbao.netcache;

import android.content.Context;

import com.dalritix.appupdate.module.QueryAndroid;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReCheckVersion {
    private Context context;

    public ReCheckVersion(Context context) {
        this.context = context;
    }

    /**
     * When a result is passed in, both branches call dealCheck, so the callback runs whether or
     * not hasUpgradeVersion is "1"; only the network path filters on that value.
     */
    public void reStartUpdateIfNull(QueryAndroid queryAndroid,
                                    UpdateVersionCallBack updateCallBack) {
        if (queryAndroid == null) {
            getNewVersion(updateCallBack);
        } else {
            if (queryAndroid != null && queryAndroid.hasUpgradeVersion.equals(String.valueOf(1))) {//需要更新
                updateCallBack.dealCheck();
            } else {
                updateCallBack.dealCheck();
            }
        }
    }

    /**
     * 获取最新版本号
     */
    private void getNewVersion(final UpdateVersionCallBack updateCallBack) {
        // If a JSONException occurs it is only printed, and the post still goes out with whatever
        // fields were put before it.
        JSONObject obj = new JSONObject();
        try {
            obj.put("effect", "1");
            obj.put("clientVersion", BaseActivity.getVerName(context));
            obj.put("selectedPlatform", "2");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // The server receives the whole JSON text as one form field named "json", not as a raw
        // body.
        params.put("json", obj.toString());
        NetClient.post(Constants.URL_UPGRADE_QUERY_ANDROID, params,
                new QueryAndroidHander(updateCallBack));
    }

    class QueryAndroidHander extends CustomHttpResponseHandler<QueryAndroid> {
        UpdateVersionCallBack updateVersionCallBack;

        public QueryAndroidHander(UpdateVersionCallBack updateVersionCallBack) {
            this.updateVersionCallBack = updateVersionCallBack;
        }

        @Override
        public QueryAndroid parseJson(String responseBody) {
            // Stays null when the body is malformed, because the JsonSyntaxException is caught
            // here.
            QueryAndroid android = null;
            try {
                Gson gson = new Gson();
                android = gson.fromJson(responseBody, QueryAndroid.class);

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return android;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, QueryAndroid android) {
            if (android.status == 1) {
                BaseActivity.getmCache().put("query_android", android);
                // The counter defaults to 1 when absent, so the first successful query stores 2,
                // the next 3.
                int i = MainApplication.getInstance().getPrefs().getInt("pref_run_time", 1);
                MainApplication.getInstance().putInt("pref_run_time", i+1);
                // A null callback skips dealCheck, but the cache and counter above have already
                // been updated.
                if (updateVersionCallBack != null &&
                        android.hasUpgradeVersion.equals(String.valueOf(1))) {
                    updateVersionCallBack.dealCheck();
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody) {

        }
    }

    /**
     * 版本更新回调接口
     */
    public interface UpdateVersionCallBack {
        abstract void dealCheck();
    }
}
