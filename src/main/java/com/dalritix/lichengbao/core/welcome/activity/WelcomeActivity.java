/*
 * Shows the splash screen and, after a 1.5 second delay, sends the user to the intro, login or
 * home screen. onStart asks the server for a newer version when the network is up, or goes
 * straight to login when it is not. A successful version reply is cached and leads to the intro on
 * first run; otherwise it leads to autoLogin, which checks the stored token and, if one exists,
 * fetches the user's info. A valid user reply caches LoginData and opens home, while any failure
 * opens login. Every move is posted on handler with DELAY_MILLIS, and onDestroy clears and nulls
 * handler so that replies arriving later do nothing.
 */
package com.dalritix.lichengbao.core.welcome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import com.dalritix.appupdate.module.QueryAndroid;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.user.activity.LoginActivity;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.core.user.mode.UserInfoData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.NetUtil;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页，根据sp_token、版本信息来判断进入登录页、引导页还是首页
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Handles no messages itself; it only holds the delayed navigation runnables. Once onDestroy
     * sets it to null, the response handlers use that to detect that the page is gone.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Set in autoLogin and reused in GetUserInfoHander, because the LoginData built there takes
     * its token from this field.
     */
    String token;
    public Vibrator mVibrator;
    private Bundle pushMsgBundle;//推送消息
    public static final int DELAY_MILLIS = 1500;
    int currentVerCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * @description 根据sp_token 去获取用户信息以确定是否自动登录
     **/
    private void autoLogin() {
        token = MainApplication.getInstance().getPrefs().getString("sp_token", "");
        if (TextUtils.isEmpty(token)) {
            // pref_run_time defaults to 1 and is raised on every read. autoLogin is private and is
            // called only after QueryAndroidHander has read a count above 1 and raised it. So the
            // count read here is at least 3, and an empty token leads to login, not the intro.
            int runTime = MainApplication.getInstance().getPrefs().getInt("pref_run_time", 1);
            MainApplication.getInstance().putInt("pref_run_time", runTime + 1);
            if (runTime <= 1) {//终端首次运行跳到引导页
                handler.postDelayed(new IntroRunnable(), DELAY_MILLIS);
            } else {
                handler.postDelayed(new LoginRunnable(), DELAY_MILLIS);//为空跳登录
            }
        } else {
            getUserInfo(token);
        }
    }

    /**
     * @description 根据token 去获取用户信息以确定是否自动登录
     **/
    private void getUserInfo(String token) {
        // The request sends one form field named json that holds this object as text, with effect
        // "1" and the stored token.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", "1");
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.URL_USER_GET_USERINFO, params, new GetUserInfoHander());
    }

    /**
     * @description 查询新版本
     **/
    private void getNewVersion() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", "1");
            // clientVersion is the running version name returned by getVerName.
            jsonObject.put("clientVersion", getVerName(this));
            jsonObject.put("selectedPlatform", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.URL_UPGRADE_QUERY_ANDROID, params, new QueryAndroidHander());
    }

    /**
     * @description 将推送消息参数保存到pushMsgBundle
     **/
    public void getDirectionActivity(HashMap<String, String> pushMsgMap) {
        // shopCode is everything after the first underscore in adId, so "15_A7" gives "A7". An
        // empty adId, or one without an underscore, gives "". Keys missing from the map are stored
        // as null.
        String mAdTypeCode = pushMsgMap.get("adTypeCode");
        String mAdId = pushMsgMap.get("adId");
        String mShopCode = "";
        if (!TextUtils.isEmpty(mAdId) && mAdId.contains("_")) {
            int index = mAdId.indexOf("_");
            mShopCode = mAdId.substring(index + 1);
        }
        String mActivityTitle = pushMsgMap.get("activityTitle");
        String activityPictureUrl = pushMsgMap.get("activityPictureUrl");
        String mActivityRule = pushMsgMap.get("activityRule");

        pushMsgBundle = new Bundle();
        pushMsgBundle.putString("adTypeCode", mAdTypeCode);
        pushMsgBundle.putString("adId", mAdId);
        pushMsgBundle.putString("shopCode", mShopCode);
        pushMsgBundle.putString("activityTitle", mActivityTitle);
        pushMsgBundle.putString("activityRule", mActivityRule);
        pushMsgBundle.putString("activityPictureUrl", activityPictureUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without a network, both the version check and the token check are skipped, and login
        // opens after the delay.
        if (NetUtil.isNetworkAvailable(this)) {
            getNewVersion();//查看是否有新版本获取版本更新后再去获取用户信息
        }else {
            handler.postDelayed(new LoginRunnable(), DELAY_MILLIS);
        }
    }

    @Override
    public void onResume() {
        MobclickAgent.onPageStart("欢迎页");
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("欢迎页");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing callbacks cancels any pending navigation, and the null field is what both HTTP
        // handlers check.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Each of the three runnables opens its target screen and then closes this one, both through
     * UITool.
     */
    class IntroRunnable implements Runnable {

        @Override
        public void run() {
            Intent intent = new Intent(WelcomeActivity.this, IntroActivity.class);
            UITool.openWindowRightIn(WelcomeActivity.this, intent);
            UITool.closeWindowRightOut(WelcomeActivity.this);
        }
    }

    class LoginRunnable implements Runnable {

        @Override
        public void run() {
            loginAction = Constants.INTENT_ACTION_LOGIN_NORMAL;
            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
            UITool.openWindowRightIn(WelcomeActivity.this, intent);
            UITool.closeWindowRightOut(WelcomeActivity.this);
        }
    }

    class HomeRunnable implements Runnable {

        @Override
        public void run() {
            Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
            UITool.openWindowRightIn(WelcomeActivity.this, intent);
            UITool.closeWindowRightOut(WelcomeActivity.this);
        }
    }

    class QueryAndroidHander extends CustomHttpResponseHandler<QueryAndroid> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, QueryAndroid queryAndroid) {
            if (handler == null) {//页面已关闭
                return;
            }
            // Any status other than 1 shows the message and then goes to login, as a failure does.
            if (queryAndroid.status == 1) {
                // The reply is cached under "query_android" before navigating, and the launch
                // counter is raised here in the same way as in autoLogin.
                getmCache().put("query_android", queryAndroid);
                int runTime = MainApplication.getInstance().getPrefs().getInt("pref_run_time", 1);
                MainApplication.getInstance().putInt("pref_run_time", runTime + 1);
                if (runTime <= 1) {//终端首次运行跳到引导页
                    handler.postDelayed(new IntroRunnable(), DELAY_MILLIS);
                } else {
                    autoLogin();
                }

            } else {
                displayToast(queryAndroid.errormsg);
                handler.postDelayed(new LoginRunnable(), DELAY_MILLIS);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            if (handler == null) {//页面已关闭
                return;
            }
            displayToast(R.string.network_anomalies);
            handler.postDelayed(new LoginRunnable(), DELAY_MILLIS);
        }

        @Override
        public QueryAndroid parseJson(String src) {
            // Returns null when Gson rejects the text, and the parsed reply otherwise.
            QueryAndroid queryAndroid = null;
            try {
                Gson gson = new Gson();
                queryAndroid = gson.fromJson(src, QueryAndroid.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return queryAndroid;
        }
    }

    class GetUserInfoHander extends CustomHttpResponseHandler<UserInfoData> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, UserInfoData userInfoData) {
            if (handler == null) {//页面已关闭
                return;
            }
            // Status 1 accepts the stored token. The user id is reported to Umeng sign-in, and a
            // LoginData is cached under "login_data", built from the reply's id, picture and
            // nickname plus the token from the field.
            if (userInfoData.status == 1) {
                MobclickAgent.onProfileSignIn(userInfoData.userId);
                LoginData loginData = new LoginData();
                loginData.userId = userInfoData.userId;
                loginData.token = token;
                loginData.headPic = userInfoData.headURL;
                loginData.nickName = userInfoData.nickName;
                getmCache().put("login_data", loginData);
                handler.postDelayed(new HomeRunnable(), DELAY_MILLIS);
            } else {
                // Any other status falls back to login; unlike the failure path below, it shows no
                // toast.
                handler.postDelayed(new LoginRunnable(), DELAY_MILLIS);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            if (handler == null) {//页面已关闭
                return;
            }
            displayToast(R.string.network_anomalies);
            handler.postDelayed(new LoginRunnable(), DELAY_MILLIS);
        }

        @Override
        public UserInfoData parseJson(String src) {
            // Same parsing as in QueryAndroidHander: null on a syntax error.
            UserInfoData userInfoData = null;
            try {
                Gson gson = new Gson();
                userInfoData = gson.fromJson(src, UserInfoData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return userInfoData;
        }
    }


}
