/*
 * Shows the payment summary for one order and starts an Alipay or WeChat payment for it. The
 * intent's "type" extra picks one of three modes: insurance purchase (the default), "recharge" or
 * "filling". These modes set isPurchase and isRecharge, which choose the order query, the labels
 * and the product text. onCreate sends the order query, and a response handler fills in the
 * amounts, productName/productDesc and the pay-method rows the server allows. Alipay runs the SDK
 * on a worker thread and returns its result through mHandler. WeChat first fetches a prepay order
 * from the server, sends it to the WeChat app, and learns the outcome in onResume from flags on
 * mainApplication.
 */
package com.dalritix.lichengbao.core.purchase.acitivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.home.activity.HomeActivity;
import com.dalritix.lichengbao.core.purchase.adapter.InsuraceInfoAdapter;
import com.dalritix.lichengbao.core.purchase.alipay.PayResult;
import com.dalritix.lichengbao.core.purchase.alipay.SignUtils;
import com.dalritix.lichengbao.core.purchase.model.InsuraceInfo;
import com.dalritix.lichengbao.core.purchase.model.OrderDetails;
import com.dalritix.lichengbao.core.purchase.model.PayInfo;
import com.dalritix.lichengbao.core.purchase.model.RechargeOrderInfo;
import com.dalritix.lichengbao.core.purchase.model.WechatPayOrder;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import lib.niftymodaldialogeffects.Effectstype;
import lib.niftymodaldialogeffects.NiftyDialogBuilder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PayListActivity extends BaseActivity {

    // 商户PID
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";

    // 商户收款账号
    public static final String SELLER = "YOUR_ALIPAY_PARTNER_ID";

    // 商户私钥，pkcs8格式
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

    // 支付宝公钥
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

    /**
     * Message.what code for the result string returned by PayTask.pay; handled in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Message.what code for the boolean returned by checkAccountIfExist; mHandler only toasts it.
     */
    private static final int SDK_CHECK_FLAG = 2;

    ImageView img_left_back;// 返回按钮
    TextView tv_title_name;// 设置title

    ListView listview;
    private TextView tv_mile;// 里程
    private TextView tv_price;// 原价
    private TextView tv_totalp;// 总价

    /**
     * linear_pay is hidden and the two recharge rows are shown in the recharge and filling modes;
     * ly_alipay/ly_wechat stay as laid out until an order response makes them visible.
     */
    LinearLayout ly_alipay, ly_wechat,linear_pay,linear_recharge1,linear_recharge2;
    View line;
    Button btn_pay;// 支付按钮
    CheckBox check_alipay, check_wechat;// 复选框

    /**
     * Application context, used by the response handlers to format strings and to build the list
     * adapter.
     */
    private Context context;

    LoginData loginData;

    Dialog progressDialog;

    InsuraceInfoAdapter inadapter;

    ArrayList<InsuraceInfo> orderItems;

    /**
     * Read from the "orderNO" extra, then sent in every order query, used as out_trade_no for
     * Alipay and forwarded to PaymentInfoActivity.
     */
    String orderNO = "";

    /**
     * Set by whichever order handler succeeds, then used by pay() as the Alipay subject and body;
     * they stay empty if no order response arrived.
     */
    String productName = "";
    String productDesc = "";
    /**
     * Mode flags: purchase is (true,true), "recharge" is (false,true), "filling" is (false,false).
     * They pick labels and are passed on to PaymentInfoActivity.
     */
    boolean isPurchase=true;
    boolean isRecharge=true;

    TextView tv_right;

    /**
     * One dialog created in init and reused by every showDialog call, so repeated failures show
     * the same window.
     */
    Dialog dig;

    // 微信
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Filled field by field in genPayReq from wechatorder just before sendPayReq sends it.
     */
    PayReq req;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_list);
        // Clears the shared WeChat flags so that a result left over from an earlier payment does
        // not trigger navigation in onResume, which runs right after onCreate.
        mainApplication.isWeChartPay = false;
        mainApplication.WeChartPaySuccessful = false;
        context = getApplicationContext();
        req = new PayReq();
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // Must run before the intent handling below, because that code uses btn_pay, the layouts,
        // progressDialog and loginData, all of which init assigns.
        init();

        if (getIntent() != null) {
            orderNO = getIntent().getStringExtra("orderNO");
            // Both "recharge" and "filling" take the recharge-order path. Only "recharge" relabels
            // the button; "filling" clears isRecharge instead.
            if ("recharge".equals(getIntent().getStringExtra("type"))
                    || "filling".equals(getIntent().getStringExtra("type"))) {// 充值
                isPurchase = false;
                if("filling".equals(getIntent().getStringExtra("type"))){
                    isRecharge = false;
                }else{
                    btn_pay.setText(R.string.recharge_now);
                }
                linear_pay.setVisibility(View.GONE);
                linear_recharge1.setVisibility(View.VISIBLE);
                linear_recharge2.setVisibility(View.VISIBLE);
                // The loading dialog is dismissed in the matching handler's onSuccess or
                // onFailure.
                progressDialog.show();
                getRechargeOrder();
            } else {
                progressDialog.show();
                getInsuranceOrder();
            }
        }

        // 支付
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text acts as a state. A payment starts only while it reads pay_now or
                // recharge_now, and it switches to pay_onpay at once, so further taps do nothing
                // until the retry button in showDialog restores it.
                if (check_alipay.isChecked() && (getResources().getString(R.string.pay_now).equals(btn_pay.getText().toString())
                		|| getResources().getString(R.string.recharge_now).equals(btn_pay.getText().toString()))) {
                    pay();
                    btn_pay.setText(R.string.pay_onpay);
                } else if (check_wechat.isChecked() && (getResources().getString(R.string.pay_now).equals(btn_pay.getText().toString())
                		|| getResources().getString(R.string.recharge_now).equals(btn_pay.getText().toString()))) {
                    // Checks that the WeChat app is installed and supports the API before asking
                    // the server for a prepay order; otherwise shows a toast and leaves the button
                    // text as it was.
                    if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI()){
                        getWeChartOrder();
                        btn_pay.setText(R.string.pay_onpay);
                    }else{
                        displayToast("未安装微信，请确认！");
                    }
                } else if(!check_alipay.isChecked() && !check_wechat.isChecked()){
                    displayToast("请选择支付方式！");
                }
            }
        });

        //支付宝选中
        check_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The two checkboxes act as a radio pair: checking Alipay unchecks WeChat.
				// Unchecking leaves both clear, which the pay button answers with a toast.
				if (isChecked){
					check_wechat.setChecked(false);
				}
			}
		});

        //微信选中
        check_wechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Mirror of the Alipay listener: checking WeChat unchecks Alipay.
				if (isChecked){
					check_alipay.setChecked(false);
				}
			}
		});
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("支付清单");
        // isWeChartPay is read and cleared here, so each WeChat outcome is handled once. Success
        // opens PaymentInfoActivity with the mode flags and orderNO and closes this page; failure
        // opens the retry dialog.
        if (mainApplication.isWeChartPay){
            mainApplication.isWeChartPay = false;
            if (mainApplication.WeChartPaySuccessful){
                Intent intent = new Intent(getApplicationContext(), PaymentInfoActivity.class);
                intent.putExtra("isPurchase", isPurchase);
                intent.putExtra("isRecharge", isRecharge);
                intent.putExtra("orderNO", orderNO);
                UITool.openWindowRightIn(PayListActivity.this, intent);
                UITool.closeWindowRightOut(PayListActivity.this);
            }else{
                showDialog();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("支付清单");
    }

    private void init() {
        // Loading dialog from BaseActivity, shown while an order query is in flight.
        progressDialog = getLoadingDialog(this);
        // Session object read from the cache under "login_data"; its token is put in every server
        // request this page makes.
        loginData = (LoginData) getmCache().getAsObject("login_data");
        dig = new Dialog(this);

        tv_title_name = (TextView) findViewById(R.id.tv_title_name);

        img_left_back = (ImageView) findViewById(R.id.img_left_back);
        // The title-bar back arrow shows the same "pay later" prompt as the hardware back key in
        // onKeyDown.
        img_left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String messgae = "若暂不支付，后续可在\u201c我的订单\u201d->\u201c订单详情\u201d中继续支付。";
                final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(PayListActivity.this);
                // Button1 ("否") only dismisses the prompt; Button2 ("是") opens HomeActivity and
                // closes this page, leaving the order unpaid.
                dialogBuilder.withButton1Text("否")
                        .withTitle("稍后支付")
                        .withButton1Bg(getResources().getColor(R.color.common_orange))
                        .withButton1TextColor(getResources().getColor(R.color.white))
                        .withButton2Text("是")
                        .withButton2Bg(getResources().getColor(R.color.common_btn_unable))
                        .withButton2TextColor(getResources().getColor(R.color.common_tv_gray))
                        .withMessage(messgae)
                        .withEffect(Effectstype.RotateBottom)
                        .withDuration(200)
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                            }
                        }).setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        Intent intent=new Intent(PayListActivity.this,HomeActivity.class);
                        UITool.openWindowRightIn(PayListActivity.this, intent);
                        UITool.closeWindowRightOut(PayListActivity.this);
                    }
                }).show();
            }
        });

        tv_right = (TextView) findViewById(R.id.tv_right);
        listview = (ListView) findViewById(R.id.listview);

        tv_mile = (TextView) findViewById(R.id.tv_mile);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_totalp = (TextView) findViewById(R.id.tv_totalp);

        linear_pay=(LinearLayout)findViewById(R.id.linear_pay);
        linear_recharge1=(LinearLayout)findViewById(R.id.linear_recharge1);
        linear_recharge2=(LinearLayout)findViewById(R.id.linear_recharge2);

        ly_alipay = (LinearLayout) findViewById(R.id.ly_alipay);
        ly_wechat = (LinearLayout) findViewById(R.id.ly_wechat);

        btn_pay = (Button) findViewById(R.id.btn_pay);
        check_alipay = (CheckBox) findViewById(R.id.check_alipay);
        check_wechat = (CheckBox) findViewById(R.id.check_wechat);

        line = findViewById(R.id.line);

        // Empty list until GetInsuranceOrderInfoHander replaces it with the items from the server.
        orderItems = new ArrayList<InsuraceInfo>();

        tv_title_name.setText(R.string.payment_list);
    }

    /**
     * 充值订单详情查询
     */
    private void getRechargeOrder() {
        // The request body is a JSON object sent as the form field "json", carrying the token,
        // orderNO and fixed effect and version values of 1. GetInsuranceOrder builds the same
        // body.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
            jsonObject.put("token", loginData.token);
            jsonObject.put("orderNO", orderNO);
            jsonObject.put("version", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());

        // GetRechargeOrderInfoHander parses the reply with Gson and fills the recharge layout.
        NetClient.post(Constants.RECHARGE_ORDER_INFO, params, new GetRechargeOrderInfoHander());
    }

    /**
     * 车险订单详情查询
     */
    private void getInsuranceOrder() {
        // Same body as getRechargeOrder; only the endpoint and the response handler differ.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
            jsonObject.put("token", loginData.token);
            jsonObject.put("orderNO", orderNO);
            jsonObject.put("version", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());

        // GetInsuranceOrderInfoHander fills the item list and the total.
        NetClient.post(Constants.INSURED_ORDER_INFO, params, new GetInsuranceOrderInfoHander());
    }

    private void showDialog(){
        // A new view is inflated on every call, and set on the shared dialog only after show(),
        // together with a transparent, full-screen window.
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_payment_info, null);
        Button back_home = (Button) v.findViewById(R.id.back_home);
        back_home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PayListActivity.this,HomeActivity.class);
                UITool.openWindowRightIn(PayListActivity.this, intent);
                UITool.closeWindowRightOut(PayListActivity.this);
            }
        });
        Button repay = (Button) v.findViewById(R.id.repay);
        repay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restores the button text that the pay click listener requires: pay_now for
                // purchase and for filling, recharge_now for recharge. Then it closes the dialog
                // so the user can pay again.
                if(isPurchase){
                    btn_pay.setText(R.string.pay_now);
                }else if(isRecharge){
                    btn_pay.setText(R.string.recharge_now);
                }else{
                    btn_pay.setText(R.string.pay_now);
                }
                dig.dismiss();
            }
        });
        dig.show();
        dig.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dig.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        dig.getWindow().setContentView(v);
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay() {
        // If any of PARTNER, RSA_PRIVATE or SELLER is empty, a warning dialog is shown whose
        // confirm button finishes the activity, and no payment starts.
        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)
                || TextUtils.isEmpty(SELLER)) {
            new AlertDialog.Builder(this)
                    .setTitle("警告")
                    .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialoginterface, int i) {
                                    finish();
                                }
                            }).show();
            return;
        }
        // The amount is the text of tv_totalp, which the order handlers set to orderPrice. Before
        // an order response arrives it holds whatever the layout shows.
        String orderInfo = getOrderInfo(productName, productDesc, tv_totalp.getText().toString());

        /**
         * 特别注意，这里的签名逻辑需要放在服务端，切勿将私钥泄露在代码中！
         */
        String sign = sign(orderInfo);
        try {
            // URL-encodes only the signature, so characters such as '+', '/' and '=' become %2B,
            // %2F and %3D before it is added to the quoted sign field. If encoding fails, the raw
            // signature is used.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /**
         * 仅需对sign 做URL编码
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();

        // PayTask.pay blocks until the Alipay flow ends, so it runs on the thread started below.
        // Its result string goes back to the main thread through mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayListActivity.this);
                // 调用支付接口
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * check whether the device has authentication alipay account.
     * 查询终端设备是否存在支付宝认证账户
     */
    public void check(View v) {
        // Same worker-thread pattern as pay(). The account-exists boolean is posted as
        // SDK_CHECK_FLAG and shown in a toast by mHandler.
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(PayListActivity.this);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };
        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }

    /**
     * get the sdk version. 获取SDK版本号
     */
    public void getSDKVersion() {
        // Runs on the calling thread and shows the Alipay SDK version in a toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    public String getOrderInfo(String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\""
                + Constants.ALIPAY_RETURN + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Builds a string of key="value" pairs joined by '&'. For example, orderNO "A1", subject
        // "S", body "B" and price "99.00" give
        // partner="…"&seller_id="…"&out_trade_no="A1"&subject="S"&body="B"&total_fee="99.00"&notify_url=…
        // followed by the fixed service, payment_type, _input_charset, it_b_pay and return_url
        // pairs. Values are inserted without escaping, so a quote or '&' in the subject would end
        // up inside the string.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 获取外部订单号
     */
    public String getOutTradeNo() {
        // The order number from the intent is used directly; no new number is made per payment
        // attempt.
        return orderNO;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content
     *            待签名订单信息
     */
    public String sign(String content) {
        // Signs the whole order string with RSA_PRIVATE through SignUtils; pay() then URL-encodes
        // the result.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        // Appended last, after the sign pair, to give the final payInfo.
        return "sign_type=\"RSA\"";
    }

    /**
     * A Handler built with no Looper argument is bound to the thread that creates the activity,
     * the main thread, so the UI work below runs there even though the results come from worker
     * threads.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the SDK's raw result string; only resultStatus is used to
                    // choose the branch.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success, hands the mode flags and orderNO to PaymentInfoActivity and
                        // closes this page, the same as the WeChat success path in onResume.
                        Intent intent=new Intent(getApplicationContext(), PaymentInfoActivity.class);
                        intent.putExtra("isPurchase",isPurchase);
                        intent.putExtra("isRecharge",isRecharge);
                        intent.putExtra("orderNO",orderNO);
                        UITool.openWindowRightIn(PayListActivity.this, intent);
                        UITool.closeWindowRightOut(PayListActivity.this);
                    } else {
                        // “8000”表示支付结果尚在确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayListActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                            // For a result that is still being confirmed, the page is closed
                            // without opening PaymentInfoActivity.
                            UITool.closeWindowRightOut(PayListActivity.this);
                        } else {
                        	// Any other status, including a user cancel, opens the retry dialog;
                        	// the button keeps reading pay_onpay until the user taps repay.
                        	showDialog();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(PayListActivity.this, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        };
    };

    private void getWeChartOrder() {
        // This endpoint's body uses the key "orderNo" and has no version field; the loading dialog
        // is not shown for this request.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("effect", 1);
            jsonObject.put("token", loginData.token);
            jsonObject.put("orderNo", orderNO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("json", jsonObject.toString());

        NetClient.post(Constants.WECHAT_PAY_ORDER, params,
                new GetWechartOrderInfoHander());
    }

    /**
     * Filled from the prepay response by GetWechartOrderInfoHander and copied into req by
     * genPayReq.
     */
    WechatPayOrder wechatorder = new WechatPayOrder();

    private void genPayReq() {
        // Copies each field of the server-signed prepay order into req; the app adds no signature
        // of its own.
        req.appId = wechatorder.appid;
        req.partnerId = wechatorder.partnerId;
        req.prepayId = wechatorder.prepayId;
        req.packageValue = wechatorder.packages;
        req.nonceStr = wechatorder.nonceStr;
        req.timeStamp = wechatorder.timeStamp;
        req.sign = wechatorder.sign;

        // The debug log leaves out the sign field.
        Log.d("wechatpay", wechatorder.appid + " " + wechatorder.partnerId
                + " " + wechatorder.prepayId + " " + wechatorder.packages + " "
                + wechatorder.nonceStr + " " + wechatorder.timeStamp);
    }

    private void sendPayReq() {
        // Registers the app id again before sending; the WeChat outcome comes back through the
        // mainApplication flags read in onResume.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(req);
    }

    /**
     * parseJson returns the raw body, so onSuccess parses it itself with org.json.
     */
    class GetWechartOrderInfoHander extends
            CustomHttpResponseHandler<String> {
        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            Log.d("response", s);
            try {
                JSONObject obj = new JSONObject(s);
                // The opt* getters give 0 or an empty string for missing keys, so a reply without
                // "status" takes the failure branch below.
                wechatorder.status = obj.optInt("status");
                wechatorder.errorcode = obj.optString("errorcode");
                wechatorder.errormsg = obj.optString("errormsg");
                wechatorder.appid = obj.optString("appid");
                wechatorder.timeStamp = obj.optString("timestamp");
                wechatorder.nonceStr = obj.optString("noncestr");
                wechatorder.prepayId = obj.optString("prepayid");
                wechatorder.partnerId = obj.optString("partnerid");
                wechatorder.packages = obj.optString("package");
                wechatorder.sign = obj.optString("sign");
                // Only status 1 sends the request to WeChat. genPayReq must run before sendPayReq,
                // because sendPayReq sends req exactly as it stands.
                if (1 == obj.optInt("status")) {
                    genPayReq();
                    sendPayReq();
                } else {
                    // Shows the retry dialog, which resets the button text, and then the server's
                    // error message.
                    showDialog();
                    displayToast(obj.optString("errormsg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Body that is not valid JSON: shows the retry dialog with no toast.
                showDialog();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable,
                              String s) {
            // Network failure is handled like a rejected order: retry dialog plus a network-error
            // toast.
            showDialog();
            displayToast(R.string.network_anomalies);
        }

        @Override
        public String parseJson(String response) {
            return response;
        }
    }

    /**
     * parseJson maps the reply to RechargeOrderInfo with Gson and returns null if Gson throws
     * JsonSyntaxException.
     */
    class GetRechargeOrderInfoHander extends
            CustomHttpResponseHandler<RechargeOrderInfo> {
        @Override
        public void onSuccess(int i, Header[] headers, RechargeOrderInfo response) {
            // Dismissed first, so the loading dialog closes for both status outcomes.
            progressDialog.dismiss();
            if (1 == response.status) {
                // The mileage label uses recharge_mileage in recharge mode and package_pay in
                // filling mode; both format response.mileage.
                if(isRecharge){
                    tv_mile.setText(context.getResources().getString(
                            R.string.recharge_mileage, response.mileage));
                }else{
                    tv_mile.setText(context.getResources().getString(
                            R.string.package_pay, response.mileage));
                }
                tv_price.setText(context.getResources().getString(
                        R.string.order_price, response.orderPrice));
                // pay() later reads this text as the Alipay total_fee.
                tv_totalp.setText(response.orderPrice);

                // For example, a mileage of 500 in recharge mode gives the subject
                // "里程保车险里程充值（500km）".
                if(isRecharge){
                    productName = "里程保车险里程充值（"+response.mileage+"km）";
                    productDesc = "充值-里程保车险套餐";
                }else{
                    productName = "里程保车险套餐补款";
                    productDesc = "补款-里程保车险套餐";
                }

                // Payment rows start as laid out and are only made visible here. With more than
                // one method, the divider is shown and Alipay is pre-checked. With one method,
                // that method is shown and checked. With none, no method row is made visible.
                ArrayList<PayInfo> paylist = response.payTypeList;
                if(paylist.size()>1) {
                    line.setVisibility(View.VISIBLE);
                    for (PayInfo info : paylist) {
                        if("1".equals(info.payId)){//微信
                            ly_wechat.setVisibility(View.VISIBLE);
                        }else if("2".equals(info.payId)){//支付宝
                            ly_alipay.setVisibility(View.VISIBLE);
                            check_alipay.setChecked(true);
                        }
                    }
                }else if(paylist.size() == 1){
                    // A single entry whose payId is neither "1" nor "2" makes no row visible.
                    PayInfo info = paylist.get(0);
                    if("2".equals(info.payId)){//支付宝
                        ly_alipay.setVisibility(View.VISIBLE);
                        check_alipay.setChecked(true);
                    }
                    if("1".equals(info.payId)){//微信
                        ly_wechat.setVisibility(View.VISIBLE);
                        check_wechat.setChecked(true);
                    }
                }
            } else {
                // On a non-1 status only the error toast is shown; the button stays enabled, but
                // no method is checked.
                displayToast(response.errormsg);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable,
                              String s) {
            // Network failure: closes the loading dialog and shows a toast; the page stays open
            // with no amounts filled.
            progressDialog.dismiss();
            displayToast(R.string.network_anomalies);
        }

        @Override
        public RechargeOrderInfo parseJson(String response) {
            // Returns null when Gson throws JsonSyntaxException.
            RechargeOrderInfo baseBean = null;
            try {
                Gson gson = new Gson();
                baseBean = gson.fromJson(response, RechargeOrderInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return baseBean;
        }
    }

    /**
     * Insurance-purchase counterpart of GetRechargeOrderInfoHander: it fills the item list instead
     * of the mileage rows and uses the same payment-method rules.
     */
    class GetInsuranceOrderInfoHander extends CustomHttpResponseHandler<OrderDetails> {
        @Override
        public void onSuccess(int i, Header[] headers, OrderDetails response) {
            progressDialog.dismiss();
            if (1 == response.status) {
                // The list field is replaced by the server's list before the adapter is built on
                // it.
                orderItems=response.orderItems;
                inadapter = new InsuraceInfoAdapter(orderItems,
                        context);
                listview.setAdapter(inadapter);
                tv_totalp.setText(response.orderPrice);

                productName = "车险购买";
                // With no items, the subject stays "车险购买".
                if (orderItems.size() > 0) {
                    InsuraceInfo info = orderItems.get(0);
                    String insuredProductName = info.itemName;
                    // Newlines in the first item's name become '/', keeping the Alipay subject on
                    // one line. For example, "A\nB" gives "里程保车险套餐（智能硬件+A/B）".
                    String msg = insuredProductName.replace("\n", "/");
                    productName = "里程保车险套餐（智能硬件+" + msg + "）";
                }
                productDesc = "购买-里程保车险套餐";

                // Same visibility and pre-check rules as in GetRechargeOrderInfoHander.
                ArrayList<PayInfo> paylist = response.payTypeList;
                if(paylist.size()>1) {
                    line.setVisibility(View.VISIBLE);
                    for (PayInfo info : paylist) {
                        if("1".equals(info.payId)){//微信
                            ly_wechat.setVisibility(View.VISIBLE);
                        }else if("2".equals(info.payId)){//支付宝
                            ly_alipay.setVisibility(View.VISIBLE);
                            check_alipay.setChecked(true);
                        }
                    }
                }else if(paylist.size() == 1){
                    PayInfo info = paylist.get(0);
                    if("2".equals(info.payId)){//支付宝
                        ly_alipay.setVisibility(View.VISIBLE);
                        check_alipay.setChecked(true);
                    }
                    if("1".equals(info.payId)){//微信
                        ly_wechat.setVisibility(View.VISIBLE);
                        check_wechat.setChecked(true);
                    }
                }

            } else {
                // A non-1 status leaves the list empty and shows the server's errormsg.
                displayToast(response.errormsg);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, Throwable throwable,
                              String s) {
            progressDialog.dismiss();
            displayToast(R.string.network_anomalies);
        }

        @Override
        public OrderDetails parseJson(String response) {
            // Returns null when Gson throws JsonSyntaxException.
            OrderDetails baseBean = null;
            try {
                Gson gson = new Gson();
                baseBean = gson.fromJson(response, OrderDetails.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return baseBean;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the same "pay later" prompt as the title-bar arrow in init, instead
        // of closing the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String messgae = "若暂不支付，后续可在\u201c我的订单\u201d->\u201c订单详情\u201d中继续支付。";
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
            dialogBuilder.withButton1Text("否")
                    .withTitle("稍后支付")
                    .withButton1Bg(getResources().getColor(R.color.common_orange))
                    .withButton1TextColor(getResources().getColor(R.color.white))
                    .withButton2Text("是")
                    .withButton2Bg(getResources().getColor(R.color.common_btn_unable))
                    .withButton2TextColor(getResources().getColor(R.color.common_tv_gray))
                    .withMessage(messgae)
                    .withEffect(Effectstype.RotateBottom)
                    .withDuration(200)
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                        }
                    }).setButton2Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogBuilder.dismiss();
                    Intent intent=new Intent(PayListActivity.this,HomeActivity.class);
                    UITool.openWindowRightIn(PayListActivity.this, intent);
                    UITool.closeWindowRightOut(PayListActivity.this);
                }
            }).show();

            // Returning true consumes the back press, so the activity only leaves through the
            // dialog's "是" button.
            return true;
        }
        // All other keys keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
