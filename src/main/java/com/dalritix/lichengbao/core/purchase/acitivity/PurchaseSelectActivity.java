/*
 * Runs a purchase selection screen. At creation it loads the list of car options into mlist, with
 * a parallel checklist of "0"/"1" flags, and shows them with CarOptionsAdapter. Picker screens
 * hand back the brand, city, claim times and year/price through onActivityResult, which stores the
 * ids in fields and turns tv_right orange once all four rows show text. Tapping tv_right then
 * posts the selections to MODEL_MATCH. GetMatchHander either opens PersonalCustomActivity or turns
 * this screen into a contact form, whose submit posts the same fields plus name and phone through
 * SaveMsg.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.BaseBean;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.purchase.model.CarOptions;
import com.dalritix.lichengbao.core.purchase.model.CarOptionsr;
import com.dalritix.lichengbao.core.purchase.model.ModelsMatch;
import com.dalritix.lichengbao.core.user.mode.LoginData;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.niftymodaldialogeffects.Effectstype;
import lib.niftymodaldialogeffects.NiftyDialogBuilder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseSelectActivity extends BaseActivity implements View.OnClickListener {

    ImageView img_left_back, img_banner, img_car, img_city, img_num, img_car_year;

    TextView tv_title_name, tv_right, tv_num, tv_car, tv_s_brand, tv_s_city, tv_s_num, tv_brand, tv_city;

    LinearLayout linear_brand, linear_city, linear_num, linear_car, linear_custom, linear_check, linear_model, linear_line;

    /**
     * Request codes go out with each picker launch, but onActivityResult switches only on the
     * result code, so each RESULT_* value must stay distinct from the others. RESULT_BACK is used
     * both as the request code for PersonalCustomActivity and as the result this screen passes
     * back to its caller.
     */
    final int GET_CAR = 1, RESULT_CAR = 17, GET_CITY = 2, RESULT_CITY = 18, GET_TIMES = 3, GET_YEAR_PRICE = 5, RESULT_TIMES = 19, RESULT_CAR_OTHER = 273, RESULT_BACK = 4, RESULT_YEAR_PRICE = 21;

    Dialog progressDialog;

    /**
     * The id fields start empty and are filled by onActivityResult. price, year and month start
     * null, and org.json drops a key whose value is null, so an unset one is left out of the
     * request rather than sent empty.
     */
    String claimTimeId = "", cityId = "", seriesId = "", exhaustScaleId = "", carmodel = "", type = "", price, year, month;

    View v_car, v_city, v_num, v_car_year;

    LoginData loginData;

    /**
     * isOtherCar makes the submit branch of onClick also require a typed car model. isOtherCarId
     * records that the brand came back as RESULT_CAR_OTHER, and VerMsg, SaveMsg and GetMatchHander
     * then send sid and type in place of exhaustScaleId and "0".
     */
    boolean isOtherCar = false, isOtherCarId = false;

    String sid = "";

    ListView listcheck;

    /**
     * mlist and checklist are read by the same index: checklist.get(i) holds the tick for
     * mlist.get(i), and the request builders rely on that pairing.
     */
    List<CarOptionsr> mlist;
    List<HashMap<String, String>> checklist;

    CarOptionsAdapter adapter;

    EditText tv_model, tv_name, tv_tel;

    LinearLayout ly_s;

    TextView tvtips1, tvtips2, tvtips3, tvtips4, tv_s_name, tv_s_tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before the later lines, because it creates progressDialog and binds
        // tv_tel. The dialog shown here is dismissed by CarMsgHander on success or failure.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_select);
        init();
        // Prefills the phone from preferences; the match result can overwrite it later, and the
        // user can edit it.
        tv_tel.setText(MainApplication.getInstance().getPrefs().getString("sp_user_phone", ""));
        progressDialog.show();
        getCarMsg();

    }

    @Override
    protected void onResume() {
        // The page start and end calls are paired in onResume and onPause under the same page
        // name.
        MobclickAgent.onPageStart("购买车型选择（私车定制）");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("购买车型选择（私车定制）");
        super.onPause();
    }

    private void init() {
        // The token sent by VerMsg and SaveMsg comes from this cached object.
        loginData = (LoginData) getmCache().getAsObject("login_data");
        progressDialog = getLoadingDialog(this);
        mlist = new ArrayList<CarOptionsr>();
        checklist = new ArrayList<HashMap<String, String>>();
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        img_left_back = (ImageView) findViewById(R.id.img_left_back);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // Gray text marks Next as disabled, since onClick only acts on Next while the text color
        // is common_orange.
        tv_right.setTextColor(getResources().getColor(R.color.common_tv_gray));
        linear_brand = (LinearLayout) findViewById(R.id.linear_brand);
        linear_city = (LinearLayout) findViewById(R.id.linear_city);
        linear_num = (LinearLayout) findViewById(R.id.linear_num);
        linear_car = (LinearLayout) findViewById(R.id.linear_car);
        linear_custom = (LinearLayout) findViewById(R.id.linear_custom);
        listcheck = (ListView) findViewById(R.id.listcheck);
        linear_check = (LinearLayout) findViewById(R.id.linear_check);
        ly_s = (LinearLayout) findViewById(R.id.ly_s);
        linear_model = (LinearLayout) findViewById(R.id.linear_model);
        linear_line = (LinearLayout) findViewById(R.id.linear_line);
        tv_model = (EditText) findViewById(R.id.tv_model);
        tv_s_brand = (TextView) findViewById(R.id.tv_s_brand);
        tv_s_city = (TextView) findViewById(R.id.tv_s_city);
        tv_s_num = (TextView) findViewById(R.id.tv_s_num);
        tv_brand = (TextView) findViewById(R.id.tv_brand);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_car = (TextView) findViewById(R.id.tv_car);
        tv_s_name = (TextView) findViewById(R.id.tv_s_name);
        tv_s_tel = (TextView) findViewById(R.id.tv_s_tel);
        tv_name = (EditText) findViewById(R.id.tv_name); //姓名
        tv_tel = (EditText) findViewById(R.id.tv_tel); //电话
        tvtips1 = (TextView) findViewById(R.id.tvtips1);
        tvtips2 = (TextView) findViewById(R.id.tvtips2);
        tvtips3 = (TextView) findViewById(R.id.tvtips3);
        tvtips4 = (TextView) findViewById(R.id.tvtips4);
        img_car = (ImageView) findViewById(R.id.img_car);
        img_city = (ImageView) findViewById(R.id.img_city);
        img_num = (ImageView) findViewById(R.id.img_num);
        img_car_year = (ImageView) findViewById(R.id.img_car_year);
        //横线
        v_car = findViewById(R.id.v_car);
        v_city = findViewById(R.id.v_city);
        v_num = findViewById(R.id.v_num);
        v_car_year = findViewById(R.id.v_car_year);
        img_left_back.setOnClickListener(this);
        tv_title_name.setText(R.string.purchase);
        tv_right.setVisibility(View.VISIBLE);
        linear_brand.setOnClickListener(this);
        linear_city.setOnClickListener(this);
        linear_num.setOnClickListener(this);
        linear_car.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_right.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each picker row opens only while its arrow image is visible. GetMatchHander hides those
        // arrows after a failed match, which freezes the choices.
        switch (v.getId()) {
            case R.id.linear_brand:
                if (img_car.getVisibility() == View.VISIBLE) {
                    Intent intentb = new Intent(PurchaseSelectActivity.this, SelectCarBrandActivity.class);
                    UITool.openWindowForResultrightin(PurchaseSelectActivity.this, intentb, GET_CAR);
                }
                break;
            case R.id.linear_city:
                if (img_city.getVisibility() == View.VISIBLE) {
                    Intent intentc = new Intent(PurchaseSelectActivity.this, SelectProvinceActivity.class);
                    UITool.openWindowForResultrightin(PurchaseSelectActivity.this, intentc, GET_CITY);
                }
                break;
            case R.id.linear_num:
                if (img_num.getVisibility() == View.VISIBLE) {

                    Intent intentn = new Intent(PurchaseSelectActivity.this, SelectFromOutTheNumberActivity.class);
                    UITool.openWindowForResultrightin(PurchaseSelectActivity.this, intentn, GET_TIMES);
                }
                break;
            case R.id.linear_car:
                if (img_car_year.getVisibility() == View.VISIBLE) {

                    Intent intentc = new Intent(PurchaseSelectActivity.this, SelectCarYearPriceActivity.class);
                    UITool.openWindowForResultrightin(PurchaseSelectActivity.this, intentc, GET_YEAR_PRICE);
                }
                break;
            case R.id.img_left_back:
                UITool.closeWindowRightOut(this);
                break;
            case R.id.tv_right:
                // tv_right carries both labels, Next and submit, and the branch is picked by
                // comparing its current text with the string resources.
                if (isOtherCar) {
                    if (tv_right.getText().toString().equals(getResources().getText(R.string.submit))) {
                        // The checks run in order and only the first failing one shows a toast, so
                        // an empty model is reported before a missing name.
                        if (tv_model.getText().toString().trim().equals("")) {
                            displayToast("请输入您的车型");
                        } else if (tv_name.getText().toString().trim().equals("")) {
                            displayToast("请输入您的姓名");
                        } else if (tv_tel.getText().toString().trim().equals("")) {
                            displayToast("请输入您的联系方式");
                        } else if (!isMobile(tv_tel.getText().toString().trim())) {
                            displayToast("请输入正确的手机号");
                        } else {
                            // In the custom form the typed model replaces the carmodel taken from
                            // the brand picker, so SaveMsg sends what the user entered.
                            carmodel = tv_model.getText().toString().trim();
                            progressDialog.show();
                            SaveMsg();

                        }
                    }
                } else {
                    // This branch is reached when GetMatchHander's last case sets submit without
                    // setting isOtherCar, so no model is asked for.
                    if (tv_right.getText().toString().equals(getResources().getText(R.string.submit))) {
                        if (tv_name.getText().toString().trim().equals("")) {
                            displayToast("请输入您的姓名");
                        } else if (tv_tel.getText().toString().trim().equals("")) {
                            displayToast("请输入您的联系方式");
                        } else if (!isMobile(tv_tel.getText().toString().trim())) {
                            displayToast("请输入正确的手机号");
                        } else {
                            progressDialog.show();
                            SaveMsg();
                        }
                    } else if (tv_right.getText().toString().equals(getResources().getText(R.string.common_next)) &&
                            tv_right.getCurrentTextColor() == getResources().getColor(R.color.common_orange)) {
                        progressDialog.show();
                        VerMsg();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode alone; requestCode is not read, so any screen returning one of
        // these codes is handled the same way.
        switch (resultCode) {
            case RESULT_BACK:
                // PersonalCustomActivity returns RESULT_BACK; this screen passes the same code to
                // its own caller and closes, unwinding both screens.
                setResult(RESULT_BACK);
                UITool.closeWindowRightOut(this);
                break;
            case RESULT_CAR:
                // A normal brand pick clears isOtherCarId, so a later request sends exhaustScaleId
                // with level "0" even if an other-car pick came earlier.
                isOtherCarId = false;
                if (data != null) {
                    tv_s_brand.setText(R.string.car_brand);
                    seriesId = data.getStringExtra("sid");
                    exhaustScaleId = data.getStringExtra("eid");
                    // The returned value is split on "/" and only its first piece becomes
                    // carmodel; for example "A/B/C" gives "A", and a value without "/" is kept
                    // whole.
                    String[] car = data.getStringExtra("value").split("/");
                    tv_brand.setText(data.getStringExtra("value"));
                    carmodel = car[0];
                    // The same four-field test closes every branch, so whichever pick comes last
                    // is the one that turns Next orange.
                    if (!"".equals(tv_num.getText().toString()) && !"".equals(tv_city.getText().toString())
                            && !"".equals(tv_brand.getText().toString()) && !"".equals(tv_car.getText().toString())) {
                        tv_right.setTextColor(getResources().getColor(R.color.common_orange));
                    }
                }

                break;
            case RESULT_CITY:
                if (data != null) {
                    tv_s_city.setText(R.string.current_city);
                    cityId = data.getStringExtra("id");
                    tv_city.setText(data.getStringExtra("value"));
                    if (!"".equals(tv_num.getText().toString()) && !"".equals(tv_city.getText().toString())
                            && !"".equals(tv_brand.getText().toString()) && !"".equals(tv_car.getText().toString())) {
                        tv_right.setTextColor(getResources().getColor(R.color.common_orange));
                    }
                }

                break;
            case RESULT_TIMES:
                if (data != null) {
                    tv_s_num.setText(R.string.from_out_the_number);
                    claimTimeId = data.getStringExtra("id");
                    tv_num.setText(data.getStringExtra("value"));
                    if (!"".equals(tv_num.getText().toString()) && !"".equals(tv_city.getText().toString())
                            && !"".equals(tv_brand.getText().toString()) && !"".equals(tv_car.getText().toString())) {
                        tv_right.setTextColor(getResources().getColor(R.color.common_orange));
                    }
                }

                break;
            case RESULT_YEAR_PRICE:
                if (data != null) {
                    // The row shows the returned desc text, while year, month and price are kept
                    // apart for the requests.
                    tv_car.setText(data.getStringExtra("desc"));
                    year = data.getStringExtra("year");
                    month = data.getStringExtra("month");
                    price = data.getStringExtra("price");
                    if (!"".equals(tv_num.getText().toString()) && !"".equals(tv_city.getText().toString())
                            && !"".equals(tv_brand.getText().toString()) && !"".equals(tv_car.getText().toString())) {
                        tv_right.setTextColor(getResources().getColor(R.color.common_orange));
                    }
                }

                break;
            case RESULT_CAR_OTHER:
                if (data != null) {
                    // An other-car pick stores sid and type but leaves carmodel as it was, so
                    // SaveMsg sends the model from an earlier pick or the typed one.
                    sid = data.getStringExtra("sid");
                    Log.d("sid的值", sid);
                    type = data.getStringExtra("type");
                    tv_s_brand.setText(R.string.car_brand);
                    isOtherCarId = true;
                    tv_brand.setText(data.getStringExtra("value"));
                    if (!"".equals(tv_num.getText().toString()) && !"".equals(tv_city.getText().toString())
                            && !"".equals(tv_brand.getText().toString()) && !"".equals(tv_car.getText().toString())) {
                        tv_right.setTextColor(getResources().getColor(R.color.common_orange));
                    }
                }
                break;
        }
    }

    private void VerMsg() {
        // Builds the match query from the stored selections; the JSON string is posted as the
        // single "json" form parameter, and GetMatchHander handles the reply.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
            jsonObject.put("token", loginData.token);
            jsonObject.put("claimTimesId", claimTimeId);
            jsonObject.put("cityId", cityId);
            jsonObject.put("year", year);
            jsonObject.put("month", month);
            jsonObject.put("price", price);
            // When isOtherCarId is true the level comes from the picker's type and sid fills
            // exhaustScaleId; otherwise level is fixed at "0".
            if (isOtherCarId) {
                jsonObject.put("level", type);
                jsonObject.put("exhaustScaleId", sid);
            } else {
                jsonObject.put("level", "0");
                jsonObject.put("exhaustScaleId", exhaustScaleId);
            }
            StringBuilder carItemIds = new StringBuilder();
            // Every checked option's id is followed by "|". For example, with ids 3 and 7 ticked
            // the value is "3|7|", and with none ticked it is an empty string.
            for (int i = 0; i < checklist.size(); i++) {
                if ("1".equals(checklist.get(i).get("check"))) {
                    CarOptionsr car = mlist.get(i);
                    carItemIds.append(car.id + "|");
                }
            }
            jsonObject.put("carItemIds", carItemIds.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.MODEL_MATCH, params, new GetMatchHander());
    }

    private void SaveMsg() {
        // Sends the same selection fields as VerMsg plus user_carmodel, userName and phone, and
        // posts them to PRIVATE_CUATOM. level and exhaustScaleId are chosen by the same
        // isOtherCarId rule.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
            jsonObject.put("token", loginData.token);
            jsonObject.put("claimTimesId", claimTimeId);
            jsonObject.put("cityId", cityId);
            jsonObject.put("year", year);
            jsonObject.put("month", month);
            jsonObject.put("price", price);
            if (isOtherCarId) {
                jsonObject.put("level", type);
            } else {
                jsonObject.put("level", "0");
            }
            jsonObject.put("user_carmodel", carmodel);
            if (isOtherCarId) {
                jsonObject.put("exhaustScaleId", sid);
            } else {
                jsonObject.put("exhaustScaleId", exhaustScaleId);
            }
            jsonObject.put("userName", tv_name.getText().toString().trim());
            jsonObject.put("phone", tv_tel.getText().toString().trim());
            StringBuilder carItemIds = new StringBuilder();
            for (int i = 0; i < checklist.size(); i++) {
                if ("1".equals(checklist.get(i).get("check"))) {
                    CarOptionsr car = mlist.get(i);
                    carItemIds.append(car.id + "|");
                }
            }
            jsonObject.put("carItemIds", carItemIds.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.PRIVATE_CUATOM, params, new SaveMsgHander());
    }

    private void getCarMsg() {
        // Only "effect" is sent; CarMsgHander fills mlist and checklist from the reply.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.CAR_OPTIONS, params, new CarMsgHander());
    }

    /**
     * Handles the reply to SaveMsg: status 1 shows a confirmation dialog, and any other status
     * shows the server's errormsg.
     */
    class SaveMsgHander extends CustomHttpResponseHandler<BaseBean> {

        @Override
        public void onSuccess(int i, Header[] headers, BaseBean s) {
            // The dialog opened before SaveMsg is dismissed first on every path, success or
            // failure.
            progressDialog.dismiss();
            if (1 == s.status) {
                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(
                        PurchaseSelectActivity.this);
                dialogBuilder.withButton1Text("确认")
                        .withButton1Bg(getResources().getColor(R.color.common_orange))
                        .withButton1TextColor(getResources().getColor(R.color.white))
                        .withMessage("感谢您完善信息，请等待客服与您联系")
                        .withEffect(Effectstype.RotateBottom)
                        .withDuration(200)
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                                Intent intent = new Intent(PurchaseSelectActivity.this, HomeActivity.class);
                                UITool.openWindowRightIn(PurchaseSelectActivity.this, intent);
                                UITool.closeWindowRightOut(PurchaseSelectActivity.this);
                            }
                        })
                        .show();

            } else {
                displayToast(s.errormsg);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, String s) {
            progressDialog.dismiss();
            displayToast(R.string.network_anomalies);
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

    /**
     * Handles the reply to VerMsg in three ways: a match opens PersonalCustomActivity, reason_type
     * "1" shows the form with a model field, and anything else shows the form without it.
     */
    class GetMatchHander extends CustomHttpResponseHandler<ModelsMatch> {

        @Override
        public void onSuccess(int i, Header[] headers, ModelsMatch s) {
            progressDialog.dismiss();
            if (1 == s.status) {
                if ("1".endsWith(s.matchStatus)) {
                    // The next screen receives the match result as a Parcelable together with
                    // every selection, so it can quote without asking again. Its result comes back
                    // through the RESULT_BACK request code.
                    Intent intentp = new Intent(PurchaseSelectActivity.this, PersonalCustomActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("value", s);
                    bundle.putString("seriesId", seriesId);
                    bundle.putString("cityId", cityId);
                    bundle.putString("claimTimeId", claimTimeId);
                    // An "其他" car is quoted by its sid and level, as VerMsg sent them.
                    bundle.putString("exhaustScaleId", isOtherCarId ? sid : exhaustScaleId);
                    bundle.putString("level", isOtherCarId ? type : "0");
                    bundle.putString("year", year);
                    bundle.putString("month", month);
                    bundle.putString("price", price);
                    intentp.putExtras(bundle);
                    UITool.openWindowForResultrightin(PurchaseSelectActivity.this, intentp, RESULT_BACK);
                } else if ("1".equals(s.reason_type)) {
                    // Setting isOtherCar here makes the next tv_right tap take the submit branch
                    // that demands a car model.
                    isOtherCar = true;
                    // Hiding the arrows locks the four picker rows, because onClick checks their
                    // visibility; the thin lines are shown in their place.
                    img_car.setVisibility(View.GONE);
                    img_city.setVisibility(View.GONE);
                    img_num.setVisibility(View.GONE);
                    img_car_year.setVisibility(View.GONE);
                    v_car.setVisibility(View.VISIBLE);
                    v_city.setVisibility(View.VISIBLE);
                    v_num.setVisibility(View.VISIBLE);
                    v_car_year.setVisibility(View.VISIBLE);
                    // The option list is hidden and the form parts are shown, with the server's
                    // reason text as the only tip.
                    linear_check.setVisibility(View.GONE);
                    ly_s.setVisibility(View.VISIBLE);
                    linear_model.setVisibility(View.VISIBLE);
                    linear_line.setVisibility(View.VISIBLE);
                    tv_title_name.setText(R.string.private_for);
                    tvtips1.setText(s.reason);
                    tvtips2.setVisibility(View.GONE);
                    tvtips3.setVisibility(View.GONE);
                    tvtips4.setVisibility(View.GONE);
                    // tvtips3 is left at its size because it is hidden; tvtips2 and tvtips4 are
                    // resized even though they are hidden too.
                    tvtips1.setTextSize(14);
                    tvtips2.setTextSize(14);
                    tvtips4.setTextSize(14);
                    linear_custom.setVisibility(View.VISIBLE);
                    // Relabelling tv_right to submit is what routes the next tap to the SaveMsg
                    // path in onClick.
                    tv_right.setText(R.string.submit);

                } else {
                    // The same locked layout as above, but linear_model is not made visible here
                    // and isOtherCar stays false, so no model is asked for.
                    linear_check.setVisibility(View.GONE);
                    ly_s.setVisibility(View.VISIBLE);
                    img_car.setVisibility(View.GONE);
                    img_city.setVisibility(View.GONE);
                    img_num.setVisibility(View.GONE);
                    img_car_year.setVisibility(View.GONE);
                    v_car.setVisibility(View.VISIBLE);
                    v_city.setVisibility(View.VISIBLE);
                    v_num.setVisibility(View.VISIBLE);
                    v_car_year.setVisibility(View.VISIBLE);
                    tv_title_name.setText(R.string.private_for);
                    tvtips1.setText(s.reason);
                    tvtips2.setVisibility(View.GONE);
                    tvtips3.setVisibility(View.GONE);
                    tvtips4.setVisibility(View.GONE);
                    tvtips1.setTextSize(14);
                    tvtips2.setTextSize(14);
                    tvtips4.setTextSize(14);
                    linear_custom.setVisibility(View.VISIBLE);
                    // Server values replace the fields only when they are not empty, so a blank
                    // reply keeps the phone prefilled from preferences.
                    if (!"".equals(s.usrName)) {
                        tv_name.setText(s.usrName);
                    }
                    if (!"".equals(s.phone)) {
                        tv_tel.setText(s.phone);
                    }
                    tv_right.setText(R.string.submit);
                }
            } else {
                displayToast(s.errormsg);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, String s) {
            progressDialog.dismiss();
            displayToast(R.string.network_anomalies);
        }

        @Override
        public ModelsMatch parseJson(String src) {
            Log.d("返回", src);
            ModelsMatch baseBean = null;
            try {
                Gson gson = new Gson();
                baseBean = gson.fromJson(src, ModelsMatch.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return baseBean;
        }
    }

    /**
     * Handles the reply to getCarMsg, the options list loaded when the screen opens.
     */
    class CarMsgHander extends CustomHttpResponseHandler<CarOptions> {

        @Override
        public void onSuccess(int i, Header[] headers, CarOptions s) {
            progressDialog.dismiss();

            if (1 == s.status) {
                // mlist is replaced by the server's list, and one unticked entry is appended to
                // checklist per option so that index i of both lists refers to the same option.
                mlist = s.datas;
                for (int k = 0; k < mlist.size(); k++) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("check", "0");
                    checklist.add(map);
                }
                // A new adapter is attached only on success; otherwise the list stays empty and
                // the errormsg is shown.
                adapter = new CarOptionsAdapter();
                listcheck.setAdapter(adapter);
            } else {
                displayToast(s.errormsg);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable, String s) {
            progressDialog.dismiss();
            displayToast(R.string.network_anomalies);
        }

        @Override
        public CarOptions parseJson(String src) {
            // Parses the body with Gson, returning null if the JSON is malformed.
            CarOptions baseBean = null;
            try {
                Gson gson = new Gson();
                baseBean = gson.fromJson(src, CarOptions.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return baseBean;
        }
    }

    /**
     * Shows one row per entry of mlist, with a checkbox whose state is stored in checklist at the
     * same position.
     */
    class CarOptionsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, matching the index used in checklist.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is not reused, so each
            // checkbox is new and has no listener yet when its state is set.
            convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.car_options_item, null);

            TextView text = (TextView) convertView.findViewById(R.id.tv_desc);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
            View line = convertView.findViewById(R.id.line);
            CarOptionsr car = mlist.get(position);
            text.setText(car.value);
            // On the last row the separator is replaced by a full-width line one pixel high with
            // no left margin.
            if (position == getCount() - 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = 0;
                line.setLayoutParams(params);
            }
            // A rebuilt row shows the tick that checklist holds for its option.
            check.setChecked("1".equals(checklist.get(position).get("check")));
            // The listener is attached after setChecked, so restoring the tick does not write back
            // into checklist.
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    HashMap<String, String> map = new HashMap<>();
                    if (isChecked) {
                        map.put("check", "1");
                    } else {
                        map.put("check", "0");
                    }
                    // Removing and re-adding at the same position keeps checklist's size and
                    // order, so indexes still line up with mlist.
                    checklist.remove(position);
                    checklist.add(position, map);
                }
            });

            return convertView;
        }

    }

    //    验证手机号码正则表达式
    public static boolean isMobile(String str) {
        Pattern p = null;
        Matcher m = null;
        // Accepts exactly 11 digits: a three-digit prefix from the listed ranges followed by eight
        // more digits. For example, "13812345678" matches and "12012345678" does not; spaces or a
        // leading "+" also fail, because the whole string must match.
        p = Pattern.compile("^((1[358][0-9])|(14[57])|(17[0678]))\\d{8}$"); // 验证手机号
        m = p.matcher(str);
        return m.matches();
    }
}
