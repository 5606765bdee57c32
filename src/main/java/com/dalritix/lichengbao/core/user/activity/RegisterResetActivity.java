/*
 * Runs the phone-verification step for registration, password reset or password change, choosing
 * the mode from the inherited psdAction value. getData sets the server callType and title, and
 * initView wires click handling and two text watchers that enable the get-code and next buttons as
 * input changes. A get-code tap posts to the verify-code endpoint, and an accepted SMS request
 * starts a one-second countdown. TimeRunable queues ACTION_MINUS_TIME ticks that the handler
 * applies to totalTime. stopTimer saves the remaining seconds and a timestamp to shared
 * preferences, and startTimer restores them in onResume, so the countdown carries across pauses. A
 * successful code check opens RegisterActivity with the digits-only phone number.
 */
package com.dalritix.lichengbao.core.user.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.BeforeHomeActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.BaseBean;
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

public class RegisterResetActivity extends BeforeHomeActivity implements View.OnClickListener {

    /**
     * "0" when the get-code button sent the request and "1" when the voice button did;
     * GetCheckNumberHander reads it again to decide whether to start the countdown.
     */
    String type;
    int action;
    /**
     * Sent to the server with each code request: "0" in register mode and "1" for every other
     * action.
     */
    String callType;
    /**
     * Holds digits only, with spaces stripped each time it is read from the field; before any
     * input it is the saved "sp_user_phone" value.
     */
    String phoneNumber;
    String checkNumber;
    String titleName;

    Dialog progressDialog;

    EditText etPhoneNumber;
    EditText etCheckNumber;
    TextView tvGetCheckNumber;
    TextView tvVoice;
    TextView tvTitle;
    Button btnNext;
    ImageView imgBack;
    ImageView imgPhoneClear;
    RelativeLayout rlRegisterTip;
    CheckBox cb;
    TextView tvRegisterTip;

    /**
     * False while a countdown runs; TimeRunable reposts itself only while this stays false, and
     * the handler decrements only while it is false.
     */
    boolean isEnable = false;

    public static int ACTION_MINUS_TIME = 1;
    public static int ACTION_RESET_STATUS = 2;

    /**
     * Seconds left in the resend countdown; 60 means idle, and stopTimer saves this value even
     * when idle.
     */
    int totalTime = 60;

    /**
     * Read by the phone watcher so a valid number cannot re-enable the get-code button while the
     * countdown is still running.
     */
    boolean isCountdown = false;

    /**
     * True while a voice-code request is in flight; every reply path of GetCheckNumberHander
     * clears it.
     */
    boolean isVoiceEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        getData();
        initView();
    }

    private void getData() {
        action = psdAction;
        if (action == Constants.INTENT_ACTION_REGISTER) {
            callType = "0";
            titleName = getResources().getString(R.string.register);
        } else if (action == Constants.INTENT_ACTION_FORGET) {
            callType = "1";
            titleName = getResources().getString(R.string.pas_reset);
        } else {
            callType = "1";
            titleName = getResources().getString(R.string.pas_reset);
        }

        phoneNumber = MainApplication.getInstance().getPrefs().getString("sp_user_phone", "");
    }

    private void initView() {
        progressDialog = getLoadingDialog(this);
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        imgBack = (ImageView) findViewById(R.id.img_left_back);
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        etCheckNumber = (EditText) findViewById(R.id.et_check_number);
        tvGetCheckNumber = (TextView) findViewById(R.id.tv_get_checknumber);
        btnNext = (Button) findViewById(R.id.btn_next);
        imgPhoneClear = (ImageView) findViewById(R.id.img_phone_clear);
        tvVoice = (TextView) findViewById(R.id.tv_voice);
        rlRegisterTip = (RelativeLayout) findViewById(R.id.rl_register_tip);
        cb = (CheckBox) findViewById(R.id.cb);
        tvRegisterTip = (TextView) findViewById(R.id.tv_register_tip);
        
        //action等于3（修改密码）的时候 手机号码不能修改
        if(action==Constants.INTENT_ACTION_CHANGE_PSD) {
            etPhoneNumber.setEnabled(false);
            imgPhoneClear.setClickable(false);
            imgPhoneClear.setEnabled(false);
        }

        imgBack.setOnClickListener(this);
        tvGetCheckNumber.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        imgPhoneClear.setOnClickListener(this);
        tvVoice.setOnClickListener(this);
        tvRegisterTip.setOnClickListener(this);

        // The saved number is prefilled only outside register mode; the watchers are attached
        // later, so this setText fires none of them and the get-code button has to be enabled by
        // hand.
        if (!TextUtils.isEmpty(phoneNumber) && action != Constants.INTENT_ACTION_REGISTER) {
            StringBuilder sb = StringUtil.dealPhoneNumber(phoneNumber);
            etPhoneNumber.setText(sb.toString());
            imgPhoneClear.setVisibility(View.VISIBLE);
            tvGetCheckNumber.setEnabled(true);
            tvGetCheckNumber.setTextColor(getResources().getColor(R.color.common_text_blue));
        }

        tvTitle.setText(titleName);

        etPhoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Returning on empty text leaves clearing to afterTextChanged, which only hides
                // the clear icon.
                if (s == null || s.length() == 0)
                    return;

                StringBuilder sb = StringUtil.dealPhoneNumber(s);

                // Text that already equals its formatted form is left alone, which stops the
                // nested call caused by setText below.
                if (!sb.toString().equals(s.toString())) {
                    // Cursor position after the edited character; for example, a character typed
                    // at start 3 gives 4, and if the formatted text has a space at 3 an insertion
                    // moves it to 5, past the pushed-right character, while a deletion moves it
                    // back to 3.
                    int index = start + 1;
                    // When the computed position reaches the end of the formatted text, the text
                    // is left unformatted in this pass.
                    if (index < sb.length()) {
                        if (sb.charAt(start) == ' ') {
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

                        // Replacing the text re-enters this watcher and afterTextChanged, so
                        // button states are recomputed from the formatted value.
                        etPhoneNumber.setText(sb.toString());
                        etPhoneNumber.setSelection(index);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    imgPhoneClear.setVisibility(View.VISIBLE);
                    String phoneNumber = s.toString().trim();
                    phoneNumber = phoneNumber.replace(" ", "");
                    if (StringUtil.isPhoneForm(phoneNumber)) {
                        // 如果倒计时还没有走完则不能修改发送
                        if (!isCountdown) {
                            isEnable = true;
                            tvGetCheckNumber.setEnabled(true);
                            tvGetCheckNumber.setTextColor(getResources().getColor(R.color.common_text_blue));
                        } else {
                            isEnable = false;
                            tvGetCheckNumber.setEnabled(false);
                            tvGetCheckNumber.setTextColor(getResources().getColor(R.color.common_tv_gray));
                        }
                        // Next needs both a valid number and a non-empty code; the code watcher
                        // applies the same rule from the other field.
                        if (!TextUtils.isEmpty(etCheckNumber.getText())) {
                            btnNext.setEnabled(true);
                        } else {
                            btnNext.setEnabled(false);
                        }
                    } else {
                        isEnable = false;
                        tvGetCheckNumber.setEnabled(false);
                        tvGetCheckNumber.setTextColor(getResources().getColor(R.color.common_tv_gray));
                        btnNext.setEnabled(false);
                    }
                } else {
                    // Only the icon changes here, so the clear-button click disables the get-code
                    // and next buttons itself.
                    imgPhoneClear.setVisibility(View.GONE);
                }
            }
        });

        etCheckNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher also refreshes phoneNumber so the validity check uses the current
                // field contents.
                if (!TextUtils.isEmpty(s.toString())) {
                    phoneNumber = etPhoneNumber.getText().toString().replace(" ", "");
                    if (!TextUtils.isEmpty(phoneNumber) && StringUtil.isPhoneForm(phoneNumber)) {
                        btnNext.setEnabled(true);
                    } else {
                        btnNext.setEnabled(false);
                    }
                } else {
                    btnNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onResume() {
        // The agreement row is shown only in register mode, matching the checkbox that onClick
        // requires before checking a code.
        if (action == Constants.INTENT_ACTION_REGISTER) {
            MobclickAgent.onPageStart("注册");
            rlRegisterTip.setVisibility(View.VISIBLE);
        } else if (action == Constants.INTENT_ACTION_FORGET) {
            MobclickAgent.onPageStart("忘记密码");
            rlRegisterTip.setVisibility(View.GONE);
        } else {
            MobclickAgent.onPageStart("修改密码");
            rlRegisterTip.setVisibility(View.GONE);
        }
        super.onResume();
        // Runs after the views exist, so a countdown that was still running at pause resumes its
        // label at once.
        startTimer();
    }

    @Override
    public void onPause() {
        if (action == Constants.INTENT_ACTION_REGISTER) {
            MobclickAgent.onPageEnd("注册");
        } else if (action == Constants.INTENT_ACTION_FORGET) {
            MobclickAgent.onPageEnd("忘记密码");
        } else {
            MobclickAgent.onPageEnd("修改密码");
        }
        super.onPause();
        // Saves the current totalTime with the current time so startTimer can subtract the seconds
        // spent away.
        stopTimer();
        // 停下倒计时，onResume 的 startTimer 接着走
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Elapsed seconds since the save are compared with the seconds that were left. Example: 45
     * left and resumed 10 s later gives 10 - 45 < 0, so totalTime becomes 35. Resumed 50 s later
     * gives 5 ≥ 0, so the countdown is reset.
     */
    private void startTimer() {
        final SharedPreferences spfs = mainApplication.getPrefs();
        // With no saved time the default is now, so loseSeconds is 0; with no saved seconds the
        // count is 0, and 0 - 0 is not negative, so the reset branch runs.
        long lastTime = spfs.getLong("btn_countdown_lastTime", System.currentTimeMillis());
        int loseSeconds = (int) ((System.currentTimeMillis() - lastTime) / 1000);
        int lastExtrasSeconds = spfs.getInt("btn_countdown_timer_seconds", 0);
        // A saved 60 is the idle value written by stopTimer when no countdown ran, so it is
        // excluded rather than restarting a full countdown.
        if (loseSeconds - lastExtrasSeconds < 0 && lastExtrasSeconds != 60) { // 倒计时未走完，继续倒计时
            totalTime = lastExtrasSeconds - loseSeconds;
            isEnable = false;
            isCountdown = true;
            // The first tick is queued at once and decrements straight away, so 35 shows as 34 on
            // resume.
            handler.postDelayed(new TimeRunable(), 0);
        } else { // 时间归零
            // Writing now and 0 makes the next startTimer take the reset branch again unless a
            // countdown is saved in between.
            spfs.edit().putLong("btn_countdown_lastTime", System.currentTimeMillis()).commit();
            spfs.edit().putInt("btn_countdown_timer_seconds", 0).commit();

            totalTime = 60;
            isEnable = true;
            isCountdown = false;
            tvGetCheckNumber.setText(getResources().getString(R.string.register_get_checknumber));
        }
    }

    /**
     * Called on pause, on back, when the countdown hits zero and after a successful code check;
     * commit writes synchronously, so the values are stored before the screen goes.
     */
    private void stopTimer() {
        final SharedPreferences spfs = mainApplication.getPrefs();
        spfs.edit().putLong("btn_countdown_lastTime", System.currentTimeMillis()).commit();
        spfs.edit().putInt("btn_countdown_timer_seconds", totalTime).commit();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Clearing the text only hides the icon through the watcher, so the dependent buttons
            // are disabled explicitly here.
            case R.id.img_phone_clear:
                etPhoneNumber.setText("");
                tvGetCheckNumber.setEnabled(false);
                tvGetCheckNumber.setTextColor(getResources().getColor(R.color.common_tv_gray));
                btnNext.setEnabled(false);
                break;
            case R.id.tv_get_checknumber:
                phoneNumber = etPhoneNumber.getText().toString().replace(" ", "");
                if (StringUtil.isPhoneForm(phoneNumber)) {
                    // type must be set before getCheckNumber, because both the request body and
                    // the success callback read it.
                    type = "0";
                    getCheckNumber();
                } else {
                    displayToast("请输入11位的手机号码");
                }
                break;
            case R.id.tv_voice:
                phoneNumber = etPhoneNumber.getText().toString().replace(" ", "");
                // Blocks repeat voice requests. The flag is cleared when the reply (or a failure)
                // comes back, or at once if the number is invalid.
                if (!isVoiceEnable) {
                    isVoiceEnable = true;

                    if (StringUtil.isPhoneForm(phoneNumber)) {
                        type = "1";
                        getCheckNumber();
                    } else {
                        isVoiceEnable = false;
                        displayToast("请输入正确的11位手机号码");
                    }
                }

                break;
            case R.id.btn_next:
                phoneNumber = etPhoneNumber.getText().toString().replace(" ", "");
                checkNumber = etCheckNumber.getText().toString();

                // Register mode checks the code only once the agreement checkbox is ticked; other
                // modes skip that gate.
                if (action == Constants.INTENT_ACTION_REGISTER) {
                    if (cb.isChecked())
                        checkCode();
                    else
                        displayToast("请勾选里程保用户注册协议");
                } else {
                    checkCode();
                }
                break;
            case R.id.tv_register_tip:
                // 跳转到注册协议界面
                Intent registerIntent = new Intent(RegisterResetActivity.this, RegisterDealActivity.class);
                UITool.openWindowRightIn(RegisterResetActivity.this, registerIntent);
                break;
            case R.id.img_left_back:
                // Saves the countdown before leaving so a return to this screen resumes it through
                // startTimer.
                stopTimer();
                UITool.closeWindowRightOut(RegisterResetActivity.this);
                break;
        }
    }

    /**
     * Sends mobile, type and callType as one JSON string in the form field "json"; the caller must
     * have set phoneNumber and type first.
     */
    private void getCheckNumber() {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("effect", 1);
            jsonObject.put("mobile", phoneNumber);
            jsonObject.put("type", type);
            jsonObject.put("callType", callType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.URL_VERIFYCODE_GETSMSCODE, params, new GetCheckNumberHander());
    }

    /**
     * Same request shape as getCheckNumber but with the entered code; onClick sets phoneNumber and
     * checkNumber just before calling it.
     */
    private void checkCode() {
        progressDialog.show();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("effect", 1);
            jsonObject.put("mobile", phoneNumber);
            jsonObject.put("code", checkNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.URL_USER_GETCODE, params, new CheckNumberHander());
    }

    /**
     * Created during activity construction, so messages and posted TimeRunables run on the UI
     * thread and may touch views directly.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == ACTION_MINUS_TIME) {

                if (!isEnable) {
                    // A tick counts only while isEnable is false; ticks that arrive after the
                    // countdown has ended change nothing.
                    totalTime -= 1;

                    // At zero the state returns to idle: totalTime goes back to 60 and is saved,
                    // so startTimer's 60 exclusion treats it as no countdown.
                    if (totalTime <= 0) {
                        isEnable = true;
                        isCountdown = false;
                        totalTime = 60;
                        stopTimer();
                        tvGetCheckNumber.setTextColor(getResources().getColor(R.color.common_text_blue));
                        tvGetCheckNumber.setText(getResources().getString(R.string.register_get_checknumber));
                    } else {
                        isEnable = false;
                        isCountdown = true;
                        tvGetCheckNumber.setTextColor(getResources().getColor(R.color.common_tv_gray));
                        tvGetCheckNumber.setText("重新发送(" + totalTime + ")");
                    }
                    // Applied after either branch so the button's enabled state always matches
                    // isEnable after a counted tick.
                    tvGetCheckNumber.setEnabled(isEnable);
                }

            } else {
                // Any other message code restores the idle label and colour without touching
                // totalTime or isCountdown.
                tvGetCheckNumber.setEnabled(isEnable);
                tvGetCheckNumber.setTextColor(getResources().getColor(R.color.common_text_blue));
                tvGetCheckNumber.setText(getResources().getString(R.string.register_get_checknumber));
            }
        }
    };

    /**
     * Each run queues one tick and reposts itself a second later. Because the tick is only queued,
     * the check sees isEnable before that tick runs. The run after the count reaches zero sends
     * one more tick, which the handler ignores, and then stops.
     */
    class TimeRunable implements Runnable {

        @Override
        public void run() {

            Message msg = handler.obtainMessage();
            msg.what = ACTION_MINUS_TIME;
            handler.sendMessage(msg);

            if (!isEnable) {
                handler.postDelayed(this, 1000);
            }

        }
    }

    /**
     * 发送验证码回调
     *
     */
    class GetCheckNumberHander extends CustomHttpResponseHandler<BaseBean> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, BaseBean response) {
            progressDialog.dismiss();
            // Only an accepted get-code request starts the countdown; a voice request just
            // releases isVoiceEnable for another try.
            if (response.status == 1) {
                if (type.equals("0")) {
                    isEnable = false;
                    isCountdown = true;
                    handler.postDelayed(new TimeRunable(), 0);
                } else {
                    isVoiceEnable = false;
                }
            } else {
                // A rejected request of either type clears the voice flag and shows the server's
                // errormsg.
                isVoiceEnable = false;
                displayToast(response.errormsg);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            progressDialog.dismiss();
            // Clears the voice flag so the voice button works again after a network error.
            isVoiceEnable = false;
            displayToast(R.string.network_anomalies);
        }

        @Override
        public BaseBean parseJson(String src) {
            // Returns null when the body is not valid JSON for BaseBean.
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

    /**
     * 验证用户验证码回调
     *
     */
    class CheckNumberHander extends CustomHttpResponseHandler<BaseBean> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, BaseBean response) {
            progressDialog.dismiss();
            if (1 == response.status) {
                // Setting isEnable stops TimeRunable from reposting, and stopTimer saves the
                // seconds left for the next startTimer.
                isEnable = true;
                stopTimer();
                Intent nextIntent = new Intent(RegisterResetActivity.this, RegisterActivity.class);
                // RegisterActivity receives the digits-only number under "intent_phone_number".
                nextIntent.putExtra("intent_phone_number", phoneNumber);
                UITool.openWindowRightIn(RegisterResetActivity.this, nextIntent);
            } else {
                displayToast(response.errormsg);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            // A failed check only closes the dialog; no message is shown and the inputs stay as
            // entered.
            progressDialog.dismiss();
        }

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
