/*
 * Runs a three-step activation wizard and hands the user's input back to the screen that started
 * it. onCreate loads the cached login data and posts a car-info request. GetCarInfoHander fills
 * the vehicle fields and sets clickable, which lets the first Next press move to step two. Step
 * two lights the torch through the shared camera field: startFlashlight opens it, and
 * stopFlashlight releases it on pause, on unchecking and on both back actions. Step three
 * validates the SN code, typed or returned by the scanner, plus an optional phone number, and
 * returns name, phone and SN as RESULT_OK extras.
 */
package com.dalritix.lichengbao.core.mydevice;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.mydevice.model.CarInfo;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivateDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the scanner screen. It shares the value 50 with ACTION_CLOSE, but this one
     * is used as a request code and the other as a result code.
     */
    public static final int ACTION_SCAN_SNCODE = 50;
    ImageView imgBack;
    ImageView img_scan;
    TextView tvTitle;
    LinearLayout ly_one;
    LinearLayout ly_two;
    LinearLayout ly_three;
    TextView tv_one;
    TextView tv_two;
    TextView tv_three;
    RelativeLayout rl_brand;
    RelativeLayout rl_series;
    RelativeLayout rl_model;
    RelativeLayout rl_out;
    TextView brand;
    TextView series;
    TextView model;
    TextView out;
    Button btn_next;
    Dialog progressDialog;
    final int FROM_ACTIVATE = 32;
    LoginData loginData;
    /**
     * Current wizard step, 1 to 3. Each accepted Next press in onClick moves it forward by one and
     * changes which of ly_one, ly_two and ly_three is visible.
     */
    int step = 1;
    /**
     * Set true only by a car-info response with status 1; until then, Next presses on step one do
     * nothing.
     */
    boolean clickable = false;
    TextView tvCarTip;
    /**
     * Copied from the car-info response. "1" shows tvCarTip and is the only value passed back in
     * the result intent.
     */
    String boxIdType;
    /**
     * Non-null only while the torch is on; stopFlashlight uses this to decide whether there is
     * anything to release.
     */
    Camera camera;
    /**
     * Kept from startFlashlight so stopFlashlight can switch the flash off with the same
     * parameters object.
     */
    Camera.Parameters parameters;
    /**
     * Result code for the title back arrow; MyDeviceActivity checks for 50 and closes itself too.
     */
    final int ACTION_CLOSE = 50;
    CheckBox check_light;
    EditText tv_phone;
    EditText tv_name;
    EditText tv_sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        init();
        // The loading dialog stays up until GetCarInfoHander dismisses it in onSuccess or
        // onFailure.
        progressDialog.show();

        getCarInfo();

    }

    protected void onResume() {

        MobclickAgent.onPageStart("激活设备"); // 统计页面
        super.onResume();
        // 回到第二步时重新打开暂停时关掉的手电
        if (step == 2 && check_light.isChecked() && !startFlashlight()) {
            // If the torch cannot be reopened, the box is unchecked. That runs the listener with
            // false, and stopFlashlight then does nothing because camera is already null.
            check_light.setChecked(false);
        }
    }

    protected void onPause() {
        MobclickAgent.onPageEnd("激活设备");
        super.onPause();
        // 离开页面（Home 键、被销毁）时释放相机，手电随之关闭
        stopFlashlight();
    }

    private void init() {
        // Its token goes into the car-info request, and its nickName prefills the name field on
        // step three.
        loginData = (LoginData) getmCache().getAsObject("login_data");
        progressDialog = getLoadingDialog(this);
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        imgBack = (ImageView) findViewById(R.id.img_left_back);
        brand = (TextView) findViewById(R.id.tv_select_brand);
        series = (TextView) findViewById(R.id.tv_select_series);
        model = (TextView) findViewById(R.id.tv_select_model);
        out = (TextView) findViewById(R.id.tv_select_out);
        tvCarTip = (TextView) findViewById(R.id.tv_car_tip);

        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);

        rl_brand = (RelativeLayout) findViewById(R.id.ly_select_brand);
        rl_series = (RelativeLayout) findViewById(R.id.ly_select_series);
        rl_model = (RelativeLayout) findViewById(R.id.ly_select_model);
        rl_out = (RelativeLayout) findViewById(R.id.ly_select_out);

        ly_one = (LinearLayout) findViewById(R.id.ly_one);
        ly_two = (LinearLayout) findViewById(R.id.ly_two);
        ly_three = (LinearLayout) findViewById(R.id.ly_three);

        check_light = (CheckBox) findViewById(R.id.check_light);
        tv_name = (EditText) findViewById(R.id.tv_name);
        tv_phone = (EditText) findViewById(R.id.tv_phone);
        tv_sn = (EditText) findViewById(R.id.tv_sn);
        img_scan = (ImageView) findViewById(R.id.img_scan);

        btn_next = (Button) findViewById(R.id.btn_next);

        tvTitle.setText(R.string.activate_dalritix);
        imgBack.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        img_scan.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_next:
                // Step one only advances once the car info has loaded; otherwise the press is
                // ignored.
                if (step == 1 && clickable) {
                    ly_one.setVisibility(View.GONE);
                    ly_two.setVisibility(View.VISIBLE);
                    ly_three.setVisibility(View.GONE);
                    tv_one.setTextColor(getResources().getColor(R.color.common_tv_gray));
                    tv_two.setTextColor(getResources().getColor(R.color.common_orange));
                    tv_three.setTextColor(getResources().getColor(R.color.common_tv_gray));
                    step = 2;
                    // The listener must be set before setChecked(true), so that checking the box
                    // actually calls startFlashlight.
                    initLight();
                    check_light.setChecked(true);
                } else if (step == 2) {

                    ly_one.setVisibility(View.GONE);
                    ly_two.setVisibility(View.GONE);
                    ly_three.setVisibility(View.VISIBLE);
                    // The phone field starts with the phone saved in preferences under
                    // "sp_user_phone", or stays empty when none is saved.
                    tv_phone.setText(MainApplication.getInstance().getPrefs().getString("sp_user_phone", ""));
                    tv_name.setText(loginData.nickName);
                    tv_one.setTextColor(getResources().getColor(R.color.common_tv_gray));
                    tv_two.setTextColor(getResources().getColor(R.color.common_tv_gray));
                    tv_three.setTextColor(getResources().getColor(R.color.common_orange));
                    step = 3;
                    // Unchecking runs the listener, which releases the camera before step three is
                    // shown.
                    check_light.setChecked(false);
                    btn_next.setText(R.string.activate_dalritix);
                } else if (step == 3) {

                    // The SN code is required. The phone is optional, but a non-blank one must
                    // pass isMobile, which is given the untrimmed text, so " 13812345678" is
                    // rejected.
                    if ("".equals(tv_sn.getText().toString().trim())) {
                        displayToast("请输入SN码");
                    } else if (!"".equals(tv_phone.getText().toString().trim()) && !isMobile(tv_phone.getText().toString())) {
                        displayToast("请输入正确的手机号");
                    } else {

                        Intent intent = new Intent(ActivateDeviceActivity.this, MyDeviceActivity.class);

                        // The boxIdType extra is added only for "1"; otherwise the receiver's
                        // getStringExtra gives null.
                        if ("1".equals(boxIdType)) {
                            intent.putExtra("boxIdType", boxIdType);
                        }
                        intent.putExtra("userName", tv_name.getText().toString());
                        intent.putExtra("mobile", tv_phone.getText().toString());
                        intent.putExtra("boxId", tv_sn.getText().toString());
                        // The caller reads these extras in its onActivityResult and sends the
                        // activation request itself.
                        setResult(RESULT_OK, intent);
                        UITool.closeWindowRightOut(this);
                    }
                }
                break;

            case R.id.img_scan:
                // The scanner's answer arrives in onActivityResult as the "sncode" extra.
                Intent scanIntent = new Intent(getApplicationContext(), MipcaActivityCapture.class);
                UITool.openWindowForResultrightin(ActivateDeviceActivity.this, scanIntent, ACTION_SCAN_SNCODE);
                break;

            case R.id.img_left_back:
                // The camera is released before leaving, so the torch goes off and the camera is
                // freed.
                stopFlashlight();
                Intent intent = new Intent(this, MyDeviceActivity.class);
                setResult(ACTION_CLOSE, intent);
                UITool.closeWindowRightOut(this);
                break;
            default:
                break;
        }
    }

    private void initLight() {

        check_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A failed start unchecks the box again, so the checkbox never shows the torch as
                // on when it is not.
                if (isChecked) {
                    if (!startFlashlight()) {
                        check_light.setChecked(false);
                    }
                } else {
                    stopFlashlight();
                }
            }
        });
    }

    /**
     * Opens the first back-facing camera, switches its flash to torch mode and starts the preview,
     * returning true when every step succeeds. Any exception releases whatever camera was opened
     * and returns false; both callers then uncheck check_light.
     */
    public boolean startFlashlight() {
        boolean start;
        try {
            camera = Camera.open();
            camera.startPreview();
            parameters = camera.getParameters(); // 1.使用parameters进行控制
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH); // 2.打开闪光灯
            camera.setParameters(parameters); // 3.将属性设置到Camera对象中
            camera.startPreview(); // 4.开始亮灯
            start = true;
        } catch (Exception e) {
            // 已打开的相机也要释放，否则一直被占用
            if (camera != null) {
                camera.release();
            }
            camera = null;
            start = false;
        }

        return start;
    }

    /**
     * Does nothing while camera is null, so it can be called from onPause, the back actions and
     * the listener in any order. Otherwise it turns the flash off, stops the preview, releases the
     * camera and clears the field.
     */
    public void stopFlashlight() {
        if (camera != null) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); // 2.关闭闪光灯
            camera.setParameters(parameters); // 3.将属性设置到Camera对象中
            camera.stopPreview(); // 4.关掉亮灯
            camera.release();
            camera = null;
        }
    }

    /**
     * Only the scanner is started for a result here, so the request code is not checked; any
     * RESULT_OK fills the SN field with the "sncode" extra.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            tv_sn.setText(data.getStringExtra("sncode"));
        }
    }

    public void getCarInfo() {
        // The server expects one form field, "json", holding this object with effect 1 and the
        // login token.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
            jsonObject.put("token", loginData.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.CAR_INFO, params, new GetCarInfoHander());
    }

    class GetCarInfoHander extends CustomHttpResponseHandler<CarInfo> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, CarInfo baseBean) {
            progressDialog.dismiss();
            // Status 1 means the car was found. Any other status shows the server's errormsg and
            // leaves Next disabled.
            if (1 == baseBean.status) {

                brand.setText(baseBean.brand);
                series.setText(baseBean.serie);
                model.setText(baseBean.modelName);
                out.setText(baseBean.exhaustScale);
                // The orange background is the only visual sign that Next is now enabled.
                btn_next.setBackgroundColor(getResources().getColor(R.color.common_orange));
                clickable = true;
                boxIdType = baseBean.boxIdType;
                if ("1".equals(boxIdType)) {
                    tvCarTip.setVisibility(View.VISIBLE);
                } else {
                    tvCarTip.setVisibility(View.INVISIBLE);
                }

            } else {
                displayToast(baseBean.errormsg);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            progressDialog.dismiss();
            displayToast(R.string.network_anomalies);
        }

        @Override
        public CarInfo parseJson(String json) {
            // Returns null when the body is not valid JSON for CarInfo.
            CarInfo baseBean = null;
            try {
                // 用Gson 直接转成Bean
                Gson gson = new Gson();
                baseBean = gson.fromJson(json, CarInfo.class);
            } catch (JsonSyntaxException e) {
                baseBean = null;
                e.printStackTrace();
            }
            return baseBean;
        }
    }

    /**
     * The hardware back key is consumed and closes the screen without setResult, so the caller
     * receives RESULT_CANCELED and stays open, unlike with the title back arrow.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopFlashlight();
            UITool.closeWindowRightOut(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Accepts 11-digit numbers that begin with 13, 15 or 18 plus any digit, or with 145, 147, 170,
     * 176, 177 or 178, followed by eight more digits. For example, "13812345678" matches and
     * "14612345678" does not.
     */
    public static boolean isMobile(String mobiles) {
        Pattern p = Pattern.compile("^((1[358][0-9])|(14[57])|(17[0678]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

}
