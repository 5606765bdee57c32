/*
 * Shows the user's driving rating screen. onCreate binds the views, fills in the title, back
 * button and gradient-shaded phone number, then posts a request carrying the cached login token.
 * The inner callback parses the JSON reply with Gson, hides the loading dialog, and either renders
 * the result or toasts the server's error message. Rendering maps the level string to a badge
 * image, seek bar position and highlighted level labels, and formats durations, speed and counts
 * into the stat views. The callback works on the activity's own dialog and view fields, so
 * initViews must run before loadDriveLevel.
 */
package com.dalritix.lichengbao.core.user.activity;

import android.app.Dialog;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.core.user.mode.DriveLevelInfo;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾驶评级界面
 */
public class DriveLevelActivity extends BaseActivity {

    TextView continuousDriveHour;
    /**
     * Shown by loadDriveLevel before the request and dismissed by the callback on both the success
     * and failure paths.
     */
    Dialog loadingDialog;
    /**
     * Read from the cache under "login_data" in initViews; its token goes into every rating
     * request.
     */
    LoginData loginData;
    TextView tvLevel1;
    TextView tvLevel4;
    TextView tvLevel3;
    TextView tvLevel2;
    TextView maxSpeed;
    TextView speedupNum;
    TextView breakNum;
    TextView turnNum;
    TextView safeDrive;
    ImageView userLevelImage;
    TextView yesterdaySafeScore;
    TextView nightDriveHour;
    TextView titleName;
    ImageView leftBackImage;
    SeekBar seekBar;
    TextView userPhone;

    /**
     * 驾驶评级请求回调
     */
    class DriveLevelCallback extends CustomHttpResponseHandler<DriveLevelInfo> {

        /**
         * Forwards the parsed result to onDriveLevelLoaded, so the dialog and display handling
         * lives in one method.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, DriveLevelInfo data) {
            onDriveLevelLoaded(statusCode, headers, data);
        }

        @Override
        public DriveLevelInfo parseJson(String result) {
            // Gson parsing is delegated to parseDriveLevel, which returns null instead of throwing
            // on malformed JSON.
            return parseDriveLevel(result);
        }

        /**
         * Dismisses the dialog first so it closes whatever the outcome. A null result shows
         * nothing further. Status 1 renders the data, and any other status toasts errormsg.
         */
        public void onDriveLevelLoaded(int statusCode, Header[] headers, DriveLevelInfo driveLevelInfo) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (driveLevelInfo != null) {
                if (driveLevelInfo.status == 1) {
                    showDriveLevel(driveLevelInfo);
                } else {
                    displayToast(driveLevelInfo.errormsg);
                }
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString) {
            // Both steps sit inside a try block, so an exception while dismissing the dialog or
            // showing the toast is printed rather than rethrown from the network callback.
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                displayToast(R.string.network_anomalies);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 解析驾驶评级响应结果
         *
         * @param result 指定的响应结果
         * @return 驾驶评级信息，解析失败时为null
         */
        public DriveLevelInfo parseDriveLevel(String result) {
            // Stays null when Gson throws JsonSyntaxException; the handler then goes to onFailure.
            DriveLevelInfo driveLevelInfo = null;
            try {
                driveLevelInfo = new Gson().fromJson(result, DriveLevelInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            return driveLevelInfo;
        }
    }

    /**
     * The layout must be set before initViews looks up views, and initViews must finish before
     * loadDriveLevel uses loadingDialog and loginData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_level);

        initViews();
        loadDriveLevel();
    }

    private void initViews() {
        // The dialog is created here but only shown once the request starts.
        loadingDialog = getLoadingDialog(DriveLevelActivity.this);
        loginData = (LoginData) getmCache().getAsObject("login_data");

        titleName = (TextView) findViewById(R.id.tv_title_name);
        leftBackImage = (ImageView) findViewById(R.id.img_left_back);
        userLevelImage = (ImageView) findViewById(R.id.img_user_level);
        userPhone = (TextView) findViewById(R.id.tv_user_phone);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);

        tvLevel1 = (TextView) findViewById(R.id.tv_level1);
        tvLevel2 = (TextView) findViewById(R.id.tv_level2);
        tvLevel3 = (TextView) findViewById(R.id.tv_level3);
        tvLevel4 = (TextView) findViewById(R.id.tv_level4);

        yesterdaySafeScore = (TextView) findViewById(R.id.tv_yesterday_safe_score);
        nightDriveHour = (TextView) findViewById(R.id.tv_night_drive_hour);
        continuousDriveHour = (TextView) findViewById(R.id.tv_continuous_drive_hour);
        maxSpeed = (TextView) findViewById(R.id.tv_max_speed);
        speedupNum = (TextView) findViewById(R.id.tv_speedup_num);
        breakNum = (TextView) findViewById(R.id.tv_break_num);
        turnNum = (TextView) findViewById(R.id.tv_turn_num);
        safeDrive = (TextView) findViewById(R.id.tv_safe_drive);

        // The title text and the back button listener are set here; the seek bar also gets a touch
        // listener.
        titleName.setText("驾驶评级");
        leftBackImage.setOnClickListener(new BackClickListener(DriveLevelActivity.this));
        seekBar.setOnTouchListener(new SeekBarTouchListener(DriveLevelActivity.this));

        /*设置渐变色*/
        int[] colors = {0xFFF2E29E, 0xFFD8AE38, 0xFFA4611C};
        // These positions put the first colour at the top of the text, the second at the middle
        // and the third at the bottom.
        float[] positions = {0, 0.5f, 1};
        // The gradient runs vertically from y = 0 down to the text size in pixels, so one line of
        // text spans all three colours. CLAMP repeats the edge colours beyond that range.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, userPhone.getPaint().getTextSize(), colors, positions, Shader.TileMode.CLAMP);
        // An empty string is the fallback when no phone number has been stored.
        String phoneString = MainApplication.getInstance().getPrefs().getString("sp_user_phone", "");
        // The shader is set on the view's own Paint, so the text set on the next line is drawn
        // with the gradient.
        userPhone.getPaint().setShader(linearGradient);
        userPhone.setText(StringUtil.dealPhoneNumber(phoneString));
    }

    /**
     * 加载用户评级
     */
    private void loadDriveLevel() {
        // The dialog is shown before the request is built, so the user sees the loading state for
        // the whole call.
        loadingDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            // The body is a JSON object holding effect = 1 and the login token.
            jsonObject.put("effect", 1);
            jsonObject.put("token", loginData.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        // The whole JSON object is sent as the single form field "json" instead of one field per
        // value.
        params.put("json", jsonObject.toString());
        // A new callback is created for each request; it reaches the activity's fields through the
        // inner class.
        NetClient.post(Constants.URL_DRIVE_LEVEL, params, new DriveLevelCallback());
    }

    /**
     * 展示用户评级信息
     *
     * @param driveLevelInfo 驾驶评级信息
     */
    private void showDriveLevel(DriveLevelInfo driveLevelInfo) {
        String level = driveLevelInfo.userLevel;
        // Each level sets a badge image and a seek bar position (1 → 3, 2 → 33, 3 → 66, otherwise
        // 100). It then colours levels 1 through N orange and the rest gray, so the highlighted
        // labels grow with the level.
        if ("1".equals(level)) {
            userLevelImage.setBackgroundResource(R.drawable.user_level1);
            seekBar.setProgress(3);//等级
            tvLevel1.setTextColor(getResources().getColor(R.color.common_orange));
            tvLevel2.setTextColor(getResources().getColor(R.color.common_tv_gray));
            tvLevel3.setTextColor(getResources().getColor(R.color.common_tv_gray));
            tvLevel4.setTextColor(getResources().getColor(R.color.common_tv_gray));
        } else if ("2".equals(level)) {
            userLevelImage.setBackgroundResource(R.drawable.user_level2);
            seekBar.setProgress(33);//等级
            tvLevel1.setTextColor(getResources().getColor(R.color.common_orange));
            tvLevel2.setTextColor(getResources().getColor(R.color.common_orange));
            tvLevel3.setTextColor(getResources().getColor(R.color.common_tv_gray));
            tvLevel4.setTextColor(getResources().getColor(R.color.common_tv_gray));
        } else if ("3".equals(level)) {
            userLevelImage.setBackgroundResource(R.drawable.user_level3);
            seekBar.setProgress(66);//等级
            tvLevel1.setTextColor(getResources().getColor(R.color.common_orange));
            tvLevel2.setTextColor(getResources().getColor(R.color.common_orange));
            tvLevel3.setTextColor(getResources().getColor(R.color.common_orange));
            tvLevel4.setTextColor(getResources().getColor(R.color.common_tv_gray));
        } else {
            // Every value other than "1", "2" or "3" lands here, including null or an unexpected
            // string, so it shows the top badge with all four labels orange.
            userLevelImage.setBackgroundResource(R.drawable.user_level4);
            seekBar.setProgress(100);//等级
            tvLevel1.setTextColor(getResources().getColor(R.color.common_orange));
            tvLevel2.setTextColor(getResources().getColor(R.color.common_orange));
            tvLevel3.setTextColor(getResources().getColor(R.color.common_orange));
            tvLevel4.setTextColor(getResources().getColor(R.color.common_orange));
        }

        // The seconds value is divided by 3600 and shown with one decimal. For example, nightHour
        // = 5400 gives 1.5, shown as "1.5" with the unit "H". Both colour arguments are the same
        // orange, and the two sizes come from the menu dimensions.
        nightDriveHour.setText(StringUtil.getDealString(formatDecimal(driveLevelInfo.nightHour / 3600.0f), "H", getResources().getColor(R.color.common_orange),
                getResources().getColor(R.color.common_orange), getResources().getDimensionPixelSize(R.dimen.menu_title_username), getResources().getDimensionPixelSize(R.dimen.menu_title_userlever), false, false));
        continuousDriveHour.setText(StringUtil.getDealString(formatDecimal(driveLevelInfo.continueHour / 3600.0f), "H", getResources().getColor(R.color.common_orange),
                getResources().getColor(R.color.common_orange), getResources().getDimensionPixelSize(R.dimen.menu_title_username), getResources().getDimensionPixelSize(R.dimen.menu_title_userlever), false, false));
        int maxSpeedInt = driveLevelInfo.maxSpeed;
        // Speeds of 130 and above are shown as a number. Anything lower, such as 129 or 0, shows
        // "--" with the same km/h unit and styling.
        if (maxSpeedInt >= 130) {
            maxSpeed.setText(StringUtil.getDealString(String.valueOf(maxSpeedInt), "km/h", getResources().getColor(R.color.common_orange),
                    getResources().getColor(R.color.common_orange), getResources().getDimensionPixelSize(R.dimen.menu_title_username), getResources().getDimensionPixelSize(R.dimen.menu_title_userlever), false, false));
        } else {
            maxSpeed.setText(StringUtil.getDealString("--", "km/h", getResources().getColor(R.color.common_orange),
                    getResources().getColor(R.color.common_orange), getResources().getDimensionPixelSize(R.dimen.menu_title_username), getResources().getDimensionPixelSize(R.dimen.menu_title_userlever), false, false));
        }
        // The three counts are turned into strings by concatenation and given the unit 次. They use
        // the same colour and size arguments as the duration views.
        speedupNum.setText(StringUtil.getDealString(driveLevelInfo.speedupNum + "", "次", getResources().getColor(R.color.common_orange),
                getResources().getColor(R.color.common_orange), getResources().getDimensionPixelSize(R.dimen.menu_title_username), getResources().getDimensionPixelSize(R.dimen.menu_title_userlever), false, false));
        breakNum.setText(StringUtil.getDealString(driveLevelInfo.breakNum + "", "次", getResources().getColor(R.color.common_orange),
                getResources().getColor(R.color.common_orange), getResources().getDimensionPixelSize(R.dimen.menu_title_username), getResources().getDimensionPixelSize(R.dimen.menu_title_userlever), false, false));
        turnNum.setText(StringUtil.getDealString(driveLevelInfo.turnNum + "", "次", getResources().getColor(R.color.common_orange),
                getResources().getColor(R.color.common_orange), getResources().getDimensionPixelSize(R.dimen.menu_title_username), getResources().getDimensionPixelSize(R.dimen.menu_title_userlever), false, false));

        // The score is shown as plain text with the suffix 分. Unlike the stats above, it does not
        // go through getDealString styling.
        yesterdaySafeScore.setText(driveLevelInfo.driveLevel + "分");
        safeDrive.setText(driveLevelInfo.dayCount + "");
    }

    /**
     * 保留一位小数，如 1.5
     */
    private static String formatDecimal(float value) {
        // DecimalFormat "0.0" always prints one decimal digit, even for whole values: 0 becomes
        // "0.0". It rounds half-even by default, so exactly 1.25 gives "1.2" and 1.35 gives "1.4".
        return new DecimalFormat("0.0").format(value);
    }
}
