/*
 * Lets the user pick a vehicle's year, month and price on three wheel pickers and returns the
 * choice to the activity that started it. onCreate builds the views, shows a loading dialog and
 * posts a request carrying the cached login token. CarYearPriceHander parses the reply with Gson,
 * fills the year and price arrays, and turns each wheel to the server's default. The wheel
 * listeners and the confirm button share syear, smonth and sprice: the listeners overwrite them as
 * the user scrolls, and the confirm handler packs them into the result Intent.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.purchase.model.DefaultMap;
import com.dalritix.lichengbao.core.purchase.model.PurchaseYearPrice;
import com.dalritix.lichengbao.core.purchase.view.WheelView;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCarYearPriceActivity extends BaseActivity {
    WheelView weelyear;
    WheelView weelmonth;
    WheelView weelprice;
    Dialog progressDialog;

    /**
     * year holds the raw values sent back in the result, and yeard holds the same entries with a 年
     * suffix for display, so index i of one matches index i of the other.
     */
    String[] year;
    String[] yeard;

    /**
     * These are parallel month arrays built in init: month is what gets returned, and monthd is
     * what the wheel shows.
     */
    String[] month;
    String[] monthd;

    /**
     * These are parallel price arrays filled from the server, one raw and one with a 万 suffix for
     * display.
     */
    String[] price;
    String[] priced;
    /**
     * The current selection stays null until a successful response copies the server defaults in;
     * after that, each wheel listener overwrites only its own field.
     */
    String syear;
    String sprice;
    String smonth;

    ImageView img_left_back;
    LinearLayout content;
    TextView tv_title_name;
    TextView tv_right;

    /**
     * This is passed to setResult as the result code instead of RESULT_OK, so the caller must
     * match 21 to read the extras.
     */
    final int RESULT_YEAR_PRICE = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_car_year_price);
        // init must run before show because it creates progressDialog and finds the wheels that
        // the response handler fills.
        init();
        progressDialog.show();
        getYearPriceMsg();
    }

    private void init() {
        progressDialog = getLoadingDialog(this);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        img_left_back = (ImageView) findViewById(R.id.img_left_back);
        img_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UITool.closeWindowRightOut(SelectCarYearPriceActivity.this);
            }
        });
        tv_right = (TextView) findViewById(R.id.tv_right);
        content = (LinearLayout) findViewById(R.id.content);
        tv_title_name.setText(R.string.car_year_price);
        tv_right.setText(R.string.choose_confirm);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectCarYearPriceActivity.this, PurchaseActivity.class);
                // desc joins the three picks with slashes and appends 万; for example, month 6 and
                // price 10 end as .../6/10万. Year, month and price are also sent as separate
                // extras.
                intent.putExtra("desc", syear + "/" + smonth + "/" + sprice + "万");
                intent.putExtra("year", syear);
                intent.putExtra("month", smonth);
                intent.putExtra("price", sprice);
                // The result reaches whichever activity started this one for a result; the class
                // named in the Intent does not route it.
                setResult(RESULT_YEAR_PRICE, intent);
                UITool.closeWindowRightOut(SelectCarYearPriceActivity.this);
            }
        });
        weelyear = (WheelView) findViewById(R.id.wheelyear);
        weelmonth = (WheelView) findViewById(R.id.wheelmonth);
        weelprice = (WheelView) findViewById(R.id.wheelprice);
        month = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
        monthd = new String[]{"1  月", "2  月", "3  月", "4  月", "5  月", "6  月", "7  月", "8  月", "9  月", "10  月", "11  月", "12  月"};
    }

    //获取车辆购买信息
    private void getYearPriceMsg() {
        // This reads the login object cached under login_data, whose token goes into the request
        // body.
        LoginData loginData = (LoginData) getmCache().getAsObject("login_data");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
            jsonObject.put("token", loginData.token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());
        NetClient.post(Constants.CAR_YEAR_PRICE, params, new CarYearPriceHander());

    }

    class CarYearPriceHander extends CustomHttpResponseHandler<PurchaseYearPrice> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, PurchaseYearPrice response) {
            progressDialog.dismiss();
            // A status of 1 means success; any other value shows the server's errormsg instead and
            // leaves the wheels empty.
            if (1 == response.status) {
                // The picker area and the confirm button are made visible only here, once the
                // wheels are about to get data.
                content.setVisibility(View.VISIBLE);
                tv_right.setVisibility(View.VISIBLE);
                year = new String[response.yearList.size()];
                yeard = new String[response.yearList.size()];
                int defaultyear = 0;
                for (int i = 0; i < response.yearList.size(); i++) {
                    year[i] = response.yearList.get(i).year;
                    yeard[i] = response.yearList.get(i).year + "  年";
                }

                price = new String[response.priceList.size()];
                priced = new String[response.priceList.size()];
                int defaultprice = 0;
                for (int i = 0; i < response.priceList.size(); i++) {
                    price[i] = response.priceList.get(i).price;
                    priced[i] = response.priceList.get(i).price + "  万";
                }
                DefaultMap map = response.defaultMap;
                syear = map.defaultYear;
                smonth = map.defaultMonth;
                sprice = map.defaultPrice;
                // Each default's wheel index is found by string comparison. An index stays 0 when
                // no entry equals the default, while syear, smonth and sprice still keep the
                // server's values.
                for (int i = 0; i < year.length; i++) {
                    if (map.defaultYear.equals(year[i])) {
                        defaultyear = i;
                        break;
                    }
                }
                for (int i = 0; i < price.length; i++) {
                    if (map.defaultPrice.equals(price[i])) {
                        defaultprice = i;
                        break;
                    }
                }
                int defaultmonth = 0;
                for (int i = 0; i < month.length; i++) {
                    if (map.defaultMonth.equals(month[i])) {
                        defaultmonth = i;
                        break;
                    }
                }

                // The listener below subtracts this same offset of 2: a selectedIndex of 2 maps to
                // year[0], 5 maps to year[3], and anything under 2 leaves syear unchanged.
                weelyear.setOffset(2);
                weelyear.setItems(Arrays.asList(yeard));
                weelyear.setSeletion(defaultyear);
                weelyear.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        if (selectedIndex - 2 >= 0) {
                            int select = selectedIndex - 2;
                            syear = year[select];
                        }
                    }
                });

                // This follows the same offset rule as the year wheel, so a selectedIndex of 7
                // gives month[5], which is "6".
                weelmonth.setOffset(2);
                weelmonth.setItems(Arrays.asList(monthd));
                weelmonth.setSeletion(defaultmonth);
                weelmonth.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        if (selectedIndex - 2 >= 0) {
                            int select = selectedIndex - 2;
                            smonth = month[select];
                        }
                    }
                });

                // This follows the same offset rule, so a selectedIndex of 2 picks price[0].
                weelprice.setOffset(2);
                weelprice.setItems(Arrays.asList(priced));
                weelprice.setSeletion(defaultprice);
                weelprice.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        if (selectedIndex - 2 >= 0) {
                            int select = selectedIndex - 2;
                            sprice = price[select];
                        }
                    }
                });

            } else {
                displayToast(response.errormsg);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse) {
            // The loading dialog is dismissed on failure just as on success, and then a generic
            // network error is shown.
            progressDialog.dismiss();
            displayToast(R.string.network_anomalies);
        }

        @Override
        public PurchaseYearPrice parseJson(String src) {
            // The raw body is logged under the tag response before parsing.
            Log.d("response", src);
            PurchaseYearPrice baseBean = null;
            try {

                Gson gson = new Gson();
                baseBean = gson.fromJson(src, PurchaseYearPrice.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // This returns null when the body is not valid JSON for PurchaseYearPrice.
            return baseBean;
        }
    }
}
