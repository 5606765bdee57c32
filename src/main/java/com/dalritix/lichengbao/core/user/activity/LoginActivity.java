/*
 * Login screen that signs in with a phone number and password. Both fields are prefilled from
 * shared preferences. The phone number is reformatted as it is typed, and the login and visitor
 * buttons are toggled. On a login click the input is checked and `login` posts the credentials.
 * `LoginHander` then saves phone, password and token in preferences, caches the `LoginData` under
 * "login_data", opens `HomeActivity` and closes this screen. The inherited `loginAction` decides
 * whether the close icon or the visitor button is shown, and whether close and back leave only
 * this screen or exit the app. A "crash" extra starts an immediate login with the saved
 * credentials.
 */
package com.dalritix.lichengbao.core.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.lichengbao.AppManager;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.BeforeHomeActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.core.visitor.activity.VisitorActivity;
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
 * 登录页面
 */

public class LoginActivity extends BeforeHomeActivity implements View.OnClickListener {

    TextView tvForgetPsd, tvTitle, tvNewRegister;
    EditText etUserPhone, etUserPsd;
    ImageView imgBack, imgUserPhoneClear, imgUserPsdClear, imgRight;
    Dialog progressDialog;
    Button btnLogin, btnVisitor;

    /**
     * Hold the values last read from preferences or taken from the fields at submit. The success
     * handler saves these fields, not the arguments passed to `login`, so they must be set before
     * `login` is called.
     */
    String userPhoneNumber, userPsd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();

        // Auto-login skips `checkInput`. If nothing was saved, both values are empty strings and
        // are sent as they are.
        if (getIntent().hasExtra("crash")) {
            userPhoneNumber = MainApplication.getInstance().getPrefs().getString("sp_user_phone", "");
            userPsd = MainApplication.getInstance().getPrefs().getString("sp_user_psd", "");
            login(userPhoneNumber, userPsd);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reading preferences on return picks up any change to the saved phone or password made
        // while this screen was stopped.
        userPhoneNumber = MainApplication.getInstance().getPrefs().getString("sp_user_phone", "");
        userPsd = MainApplication.getInstance().getPrefs().getString("sp_user_psd", "");
        etUserPhone.setText(userPhoneNumber);
        etUserPsd.setText(userPsd);
    }

    private void initData() {
        userPhoneNumber = MainApplication.getInstance().getPrefs().getString("sp_user_phone", "");
        userPsd = MainApplication.getInstance().getPrefs().getString("sp_user_psd", "");
        etUserPhone.setText(userPhoneNumber);
        etUserPsd.setText(userPsd);
        // With a saved number, both cursors are hidden so the prefilled fields do not look active;
        // the focus listeners below show a cursor again when a field gains focus.
        if (!TextUtils.isEmpty(userPhoneNumber)) {
            etUserPhone.setCursorVisible(false);
            etUserPsd.setCursorVisible(false);
        }

        etUserPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    etUserPhone.setCursorVisible(false);
                } else {
                    etUserPhone.setCursorVisible(true);
                }

            }
        });
        etUserPsd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    etUserPsd.setCursorVisible(false);
                } else {
                    etUserPsd.setCursorVisible(true);
                }

            }
        });
    }

    private void initView() {
        progressDialog = getLoadingDialog(this, "登录中...", true);
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        imgBack = (ImageView) findViewById(R.id.img_left_back);
        imgRight = (ImageView) findViewById(R.id.img_right);

        etUserPhone = (EditText) findViewById(R.id.et_username);
        etUserPsd = (EditText) findViewById(R.id.et_userpsd);

        tvForgetPsd = (TextView) findViewById(R.id.tv_forget_psd);

        btnLogin = (Button) findViewById(R.id.btn_login);
        btnVisitor = (Button) findViewById(R.id.btn_visitor);

        tvNewRegister = (TextView) findViewById(R.id.tv_new_register);

        imgUserPhoneClear = (ImageView) findViewById(R.id.img_username_clear);
        imgUserPsdClear = (ImageView) findViewById(R.id.img_userpsd_clear);

        imgBack.setOnClickListener(this);
        tvForgetPsd.setOnClickListener(this);

        btnLogin.setOnClickListener(this);
        btnVisitor.setOnClickListener(this);
        tvNewRegister.setOnClickListener(this);

        imgUserPhoneClear.setOnClickListener(this);
        imgUserPsdClear.setOnClickListener(this);

        imgRight.setOnClickListener(this);

        tvTitle.setText(getResources().getString(R.string.login));

        // Must run after the `findViewById` calls above, because it changes `imgBack`,
        // `btnVisitor` and `imgRight`.
        initShow();

        etUserPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login is enabled only when both fields are non-empty, and the visitor button is
                // enabled exactly when login is not. The password watcher below applies the same
                // rule.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (!TextUtils.isEmpty(etUserPsd.getText().toString())) {
                        btnLogin.setEnabled(true);
                        btnVisitor.setEnabled(false);
                    } else {
                        btnLogin.setEnabled(false);
                        btnVisitor.setEnabled(true);
                    }
                } else {
                    btnLogin.setEnabled(false);
                    btnVisitor.setEnabled(true);
                }


                if (s == null || s.length() == 0)
                    return;
                // `StringUtil.dealPhoneNumber` returns the formatted form of the typed text. The
                // field is rewritten only when that form differs from what was typed.
                StringBuilder sb = StringUtil.dealPhoneNumber(s);

                // 格式化后的号码与输入不同时，替换文本并调整光标位置
                if (!sb.toString().equals(s.toString())) {
                    // `index` starts just after the changed character. If it would fall at or past
                    // the end of the formatted text, the method returns and the unformatted text
                    // stays in the field.
                    int index = start + 1;
                    if (index >= sb.length()) {
                        return;
                    }
                    // 光标处为空格时，按增删跳过空格
                    if (sb.charAt(start) == ' ') {
                        // An insert (`before` == 0) steps over the space, and a delete steps back
                        // before it. For example, with `start` 3 and a space at position 3 in the
                        // formatted text, an insert moves the cursor to 5 and a delete moves it to
                        // 3.
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        // When one character was deleted, the cursor goes back to `start`, where
                        // that character was.
                        if (before == 1) {
                            index--;
                        }
                    }
                    // 设置新的字符串
                    etUserPhone.setText(sb.toString());
                    // 设置新的光标所在位置
                    etUserPhone.setSelection(index);
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    imgUserPhoneClear.setVisibility(View.VISIBLE);
                } else {
                    imgUserPhoneClear.setVisibility(View.GONE);
                }
            }
        });

        etUserPsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (!TextUtils.isEmpty(etUserPhone.getText().toString())) {
                        btnLogin.setEnabled(true);
                        btnVisitor.setEnabled(false);
                    } else {
                        btnLogin.setEnabled(false);
                        btnVisitor.setEnabled(true);
                    }
                } else {
                    btnLogin.setEnabled(false);
                    btnVisitor.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    imgUserPsdClear.setVisibility(View.VISIBLE);
                } else {
                    imgUserPsdClear.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Chooses the header and buttons by `loginAction`. Unnormal and buy-login modes hide the
     * visitor button and show the close icon. Every other mode shows the visitor button and hides
     * the icon. The back arrow is hidden in all modes.
     */
    private void initShow() {
        imgBack.setVisibility(View.GONE);
        if (loginAction == Constants.INTENT_ACTION_LOGIN_UNNORMAL) { // 展示登录按钮、关闭（右上角）
            btnVisitor.setVisibility(View.GONE);
            imgRight.setImageResource(R.drawable.img_login_close);
            imgRight.setVisibility(View.VISIBLE);
        } else if (loginAction == Constants.INTENT_ACTION_BUY_LOGIN) { // 展示登录按钮、关闭（右上角）
            imgRight.setImageResource(R.drawable.img_login_close);
            imgRight.setVisibility(View.VISIBLE);
            btnVisitor.setVisibility(View.GONE);
        } else { // 展示登录按钮、游客按钮
            imgRight.setVisibility(View.GONE);
            btnVisitor.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_username_clear:
                etUserPhone.setText("");
                break;
            case R.id.img_userpsd_clear:
                etUserPsd.setText("");
                break;
            case R.id.tv_forget_psd:
                Intent forgetIntent = new Intent(this, RegisterResetActivity.class);
                // The inherited `psdAction` is set before `RegisterResetActivity` opens. The
                // register branch below sets it to `INTENT_ACTION_REGISTER` for the same screen.
                psdAction = Constants.INTENT_ACTION_FORGET;
                UITool.openWindowRightIn(this, forgetIntent);
                break;
            case R.id.btn_login:
                // Spaces added by the formatter are removed before the number is checked, sent and
                // saved. For example, "123 4567 8901" becomes "12345678901".
                userPhoneNumber = etUserPhone.getText().toString().replace(" ", "");
                userPsd = etUserPsd.getText().toString();
                if (checkInput(userPhoneNumber, userPsd)) {
                    login(userPhoneNumber, userPsd);
                }
                break;
            case R.id.btn_visitor:
                Intent visitorIntent = new Intent(this, VisitorActivity.class);
                UITool.openWindowRightIn(this, visitorIntent);
                break;
            case R.id.tv_new_register:
                Intent registerIntent = new Intent(this, RegisterResetActivity.class);
                psdAction = Constants.INTENT_ACTION_REGISTER;
                UITool.openWindowRightIn(this, registerIntent);
                break;
            case R.id.img_left_back:
                UITool.closeWindowRightOut(this);
                break;
            case R.id.img_right:
                // In buy-login mode only this screen is closed; in any other mode the whole app
                // exits through `AppManager`. Both paths first reset `loginAction` to normal.
                if (loginAction == Constants.INTENT_ACTION_BUY_LOGIN) {
                    loginAction = Constants.INTENT_ACTION_LOGIN_NORMAL;
                    UITool.closeWindowRightOut(this);
                } else {
                    loginAction = Constants.INTENT_ACTION_LOGIN_NORMAL;
                    AppManager.getAppManager().AppExit(this);
                }
                break;
        }
    }

    private void login(String userName, String userPsd) {
        progressDialog.show();
        // Credentials go in a JSON object that is posted as the single form field "json", in the
        // same way as other requests in these screens.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
            jsonObject.put("mobile", userName);
            jsonObject.put("password", userPsd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.URL_USER_LOGIN, params, new LoginHander());
    }

    /**
     * Checks run in order: empty phone, then an empty or whitespace-only password, then phone
     * format. The first check that fails shows its toast, and the method returns false.
     */
    private boolean checkInput(String userName, String userPsd) {
        boolean result = false;
        if (TextUtils.isEmpty(userName)) {
            displayToast(R.string.login_hint_userphone);
        } else if (TextUtils.isEmpty(userPsd) || TextUtils.isEmpty(userPsd.trim())) {
            displayToast(R.string.login_hint_userpsd);
        } else if (!StringUtil.isPhoneForm(userName)) {
            displayToast(R.string.login_input_userphone);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Handles the login response as `LoginData` built by `parseJson`. Status 1 means success; any
     * other status shows the server's `errormsg`. A network failure shows a generic error.
     */
    class LoginHander extends CustomHttpResponseHandler<LoginData> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, LoginData loginData) {
            progressDialog.dismiss();
            if (loginData.status == 1) {
                displayToast("登录成功");
                // Ties analytics sign-in to the returned user id.
                MobclickAgent.onProfileSignIn(loginData.userId);
                // sp中保存登录信息
                MainApplication.getInstance().getPrefs().edit().putString("sp_user_phone", userPhoneNumber).commit();
                MainApplication.getInstance().getPrefs().edit().putString("sp_user_psd", userPsd).commit();
                MainApplication.getInstance().getPrefs().edit().putString("sp_token", loginData.token).commit();
                // `EditNicknameActivity` reads this cached "login_data" entry for the token and
                // nickname.
                getmCache().put("login_data", loginData);
                Intent homeIntent = new Intent(LoginActivity.this, HomeActivity.class);
                // Home is opened before this screen closes, so the app stays open throughout the
                // switch.
                UITool.openWindowRightIn(LoginActivity.this, homeIntent);
                UITool.closeWindowRightOut(LoginActivity.this);
            } else {
                displayToast(loginData.errormsg);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            progressDialog.dismiss();
            displayToast(R.string.network_anomalies);
        }

        @Override
        public LoginData parseJson(String src) {
            // Returns null when Gson rejects the response text.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rule as the close icon. Afterwards the event still goes to
        // `super`, so default back handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loginAction == Constants.INTENT_ACTION_BUY_LOGIN) {
                loginAction = Constants.INTENT_ACTION_LOGIN_NORMAL;
                UITool.closeWindowRightOut(this);
            } else {
                loginAction = Constants.INTENT_ACTION_LOGIN_NORMAL;
                AppManager.getAppManager().AppExit(LoginActivity.this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
