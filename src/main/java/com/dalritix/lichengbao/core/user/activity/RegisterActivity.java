/*
 * Sets or resets an account password for a phone number passed in the intent and, after a
 * successful register or password change, logs in automatically. The inherited psdAction chooses
 * the mode: registration, forgotten-password recovery, or changing the logged-in user's password
 * with a cached token. Typing enables the confirm button and, in visible mode, reformats the text;
 * confirm strips spaces, checks the password and posts a JSON body under the "json" form
 * parameter. RegisterHander handles all three replies and either chains into login() or sends the
 * user to LoginActivity; LoginHander stores credentials and the token on success and opens
 * HomeActivity.
 */
package com.dalritix.lichengbao.core.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.lichengbao.BeforeHomeActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.BaseBean;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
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

public class RegisterActivity extends BeforeHomeActivity implements View.OnClickListener {
    Dialog progressDialog;
    ImageView imgVisual, imgBack;
    /**
     * True while the password is shown in plain text; the eye icon toggles it and the text watcher
     * reads it to decide whether to reformat input.
     */
    boolean isVisual = false;
    EditText etPsd;
    Button btnConfirm;
    TextView tvTitle;
    String phoneNumber;
    /**
     * Space-free password captured at confirm time; login() reuses it and the handlers save it to
     * preferences.
     */
    String password;
    /**
     * Copy of the inherited psdAction; compared with INTENT_ACTION_REGISTER and
     * INTENT_ACTION_FORGET, and any other value means changing the current user's password.
     */
    int action;

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_by_psd);
        // getData must run before initView, because the title chosen there depends on action.
        getData();
        initView();
    }

    /**
     * 获取传递的数据
     */
    private void getData() {
        phoneNumber = getIntent().getStringExtra("intent_phone_number");
        action = psdAction;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        progressDialog = getLoadingDialog(this);
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        imgBack = (ImageView) findViewById(R.id.img_left_back);
        etPsd = (EditText) findViewById(R.id.et_psd);
        imgVisual = (ImageView) findViewById(R.id.img_visual);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        // Hidden mode caps input at 16 characters, the upper bound in the 6 to 16 validation
        // message.
        etPsd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        imgBack.setOnClickListener(this);
        imgVisual.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        // Anything other than registration, including forgotten-password recovery, gets the reset
        // title.
        if (action == Constants.INTENT_ACTION_REGISTER) {
            tvTitle.setText(getResources().getString(R.string.register));
        } else {
            tvTitle.setText(getResources().getString(R.string.pas_reset));
        }
        etPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button is enabled only while the field holds at least one character;
                // length and format are checked later on click.
                if (!TextUtils.isEmpty(s.toString())) {
                    btnConfirm.setEnabled(true);
                } else {
                    btnConfirm.setEnabled(false);
                }
                if (isVisual) {
                    // Only in visible mode is the text passed through StringUtil.dealPsd; if the
                    // result differs and start + 1 is less than its length, the field is replaced
                    // with it and the cursor is moved to the end.
                    StringBuilder pnum = StringUtil.dealPsd(s);
                    if (!pnum.toString().equals(s.toString())) {
                        int index = start + 1;
                        if (index < pnum.length()) {
                            if (pnum.charAt(start) == ' ') {
                                if (before == 0) {
                                    index++;
                                } else {
                                    index--;
                                }
                            } else {
                                if (before == 1) {
                                    index--;
                                }
                            }
                            etPsd.setText(pnum.toString());
                            etPsd.setSelection(pnum.length());
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        // Page start here and page end in onPause use the same name so the analytics can pair
        // them.
        MobclickAgent.onPageStart("设置密码"); //统计页面
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("设置密码");
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left_back:
                UITool.closeWindowRightOut(RegisterActivity.this);
                break;
            case R.id.img_visual:
                // Each tap flips between shown and hidden text.
                isVisual = !isVisual;
                if (isVisual) {
                    // Visible mode allows 19 characters, three more than hidden mode, leaving room
                    // for spaces that never reach the server because confirm strips them.
                    etPsd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(19)});
                    // Spaces are removed before switching so the watcher starts from the bare
                    // password.
                    String psd = etPsd.getText().toString().replace(" ", "");
                    etPsd.setText(psd);
                    imgVisual.setImageResource(R.drawable.login_input_hide_pre);
                    etPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // Spaces are stripped before the 16-character filter applies; setting the text
                    // after the transformation method puts the bare password back under the mask,
                    // and setSelection keeps the cursor at its end.
                    String psd = etPsd.getText().toString().replace(" ", "");
                    etPsd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                    imgVisual.setImageResource(R.drawable.login_input_hide);
                    etPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    etPsd.setText(psd);
                    etPsd.setSelection(psd.length());
                }
                break;
            case R.id.btn_confirm:
                // Stripping spaces here makes a spaced visible entry and a hidden one yield the
                // same password.
                password = etPsd.getText().toString().replace(" ", "");
                // If StringUtil.isLcbPsd rejects the password, no request is sent and a toast asks
                // for 6 to 16 characters.
                if (StringUtil.isLcbPsd(password)) {
                    if (action == Constants.INTENT_ACTION_REGISTER) {
                        rigister();
                    } else if (action == Constants.INTENT_ACTION_FORGET) {
                        pwdBack();
                    } else {
                        // Any action other than register or forget is treated as changing the
                        // logged-in user's password.
                        updatePwd();
                    }
                } else {
                    displayToast("请输入6～16位密码");
                }
                break;
        }
    }

    /**
     * 修改用户密码
     */
    private void updatePwd() {
        progressDialog.show();
        // The token comes from the LoginData cached under "login_data" by a previous login, so
        // this path expects an existing session.
        LoginData loginData = (LoginData) getmCache().getAsObject("login_data");
        JSONObject jsonObject = new JSONObject();
        try {
            // Every request in this class sends effect set to 1, and the whole object travels as a
            // string in the single json form parameter.
            jsonObject.put("effect", 1);
            jsonObject.put("token", loginData.token);
            jsonObject.put("newpwd", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.URL_USER_UPDATE_PWD, params, new RegisterHander());
    }

    /**
     * 找回密码
     */
    private void pwdBack() {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
            // Recovery identifies the account by the phone number from the intent rather than by a
            // token.
            jsonObject.put("mobile", phoneNumber);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.URL_USER_PWDBACK, params, new RegisterHander());
    }

    /**
     * 用户注册
     */
    private void rigister() {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
            jsonObject.put("mobile", phoneNumber);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.URL_USER_REGISTER, params, new RegisterHander());
    }

    /**
     * 用户注册成功，自动登录
     */
    protected void login() {
        // RegisterHander calls this after a successful register or password change, reusing
        // phoneNumber and password; that handler has already dismissed the dialog, so this login
        // runs without it showing.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
            jsonObject.put("mobile", phoneNumber);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.URL_USER_LOGIN, params, new LoginHander());
    }

    /**
     * Parses the login reply into LoginData and routes the user by its status.
     */
    class LoginHander extends CustomHttpResponseHandler<LoginData> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, LoginData loginData) {
            progressDialog.dismiss();
            // Status 1 saves phone, password and token to preferences and caches the LoginData
            // under "login_data", the key updatePwd reads, before opening HomeActivity.
            if (1 == loginData.status) {
                MainApplication.getInstance().getPrefs().edit().putString("sp_user_phone", phoneNumber).commit();
                MainApplication.getInstance().getPrefs().edit().putString("sp_user_psd", password).commit();
                MainApplication.getInstance().getPrefs().edit().putString("sp_token", loginData.token)
                        .commit();
                getmCache().put("login_data", loginData);
                Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
                UITool.openWindowRightIn(RegisterActivity.this, intent);
            } else {
                // Any other status still saves phone and password, then opens LoginActivity in
                // normal login mode; FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                // LoginActivity in the task.
                MainApplication.getInstance().getPrefs().edit().putString("sp_user_phone", phoneNumber).commit();
                MainApplication.getInstance().getPrefs().edit().putString("sp_user_psd", password).commit();
                loginAction = Constants.INTENT_ACTION_LOGIN_NORMAL;
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                UITool.openWindowRightIn(RegisterActivity.this, intent);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            // A network failure only dismisses the dialog and shows a toast; nothing is stored.
            progressDialog.dismiss();
            displayToast(R.string.network_anomalies);
        }

        @Override
        public LoginData parseJson(String src) {
            // Returns null when Gson rejects the body, after logging the exception.
            LoginData loginData = null;
            try {
                Gson gson = new Gson();
                loginData = gson.fromJson(src, LoginData.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return loginData;
        }

    }

    /**
     * Shared reply handler for register, recovery and password change; only the status and
     * errormsg fields of BaseBean are read.
     */
    class RegisterHander extends CustomHttpResponseHandler<BaseBean> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, BaseBean response) {
            progressDialog.dismiss();
            if (response.status == 1) {
                // After register or password change, success chains into login() with the same
                // credentials; after recovery, the phone is kept, the stored password is cleared
                // and the user is sent to LoginActivity to sign in manually.
                if (action != Constants.INTENT_ACTION_FORGET) {
                    login();
                } else {
                    displayToast("用户密码修改成功");
                    MainApplication.getInstance().getPrefs().edit().putString("sp_user_phone", phoneNumber)
                            .commit();
                    MainApplication.getInstance().getPrefs().edit().putString("sp_user_psd", "").commit();
                    loginAction = Constants.INTENT_ACTION_LOGIN_NORMAL;
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    UITool.openWindowRightIn(RegisterActivity.this, intent);
                }
            } else {
                // A status other than 1 shows the server's errormsg and leaves the user on this
                // screen to retry.
                displayToast(response.errormsg);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            progressDialog.dismiss();
            displayToast(R.string.network_anomalies);
        }

        @Override
        public BaseBean parseJson(String src) {
            BaseBean bean = null;
            try {
                Gson gson = new Gson();
                bean = gson.fromJson(src, BaseBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return bean;
        }
    }
}
