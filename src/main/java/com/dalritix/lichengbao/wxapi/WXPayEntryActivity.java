/*
 * Receives WeChat pay results: the SDK routes the callback intent here, onResp records on the
 * application object that a WeChat payment returned and whether errCode was 0, then the activity
 * closes. An intent the SDK does not handle closes the activity at once. onNewIntent repeats the
 * same handling when the activity is reused.
 */
package com.dalritix.lichengbao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.core.purchase.wechatpay.Constants;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：记下结果后关闭，由 PayListActivity.onResume 读取
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when the activity is reused for a later result.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			MainApplication app = MainApplication.getInstance();
			// Only pay responses set the flags; any other response type just closes the activity.
			app.isWeChartPay = true;
			// errCode 0 成功，-1 错误，-2 用户取消
			app.WeChartPaySuccessful = resp.errCode == 0;
		}
		// Closes for every response, so this screen never stays visible.
		finish();
	}
}
