/*
 * Stand-in for the WeChat SDK's WXAPIFactory: payment is billing, so by default WeChat is
 * "not installed" and nothing is sent. Only test code may call setTestPaid(true): then WeChat
 * is installed and sendReq(PayReq) opens <appPackage>.wxapi.WXPayEntryActivity with a paid
 * result (errCode 0), which handleIntent hands to onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	// intent extra of the pay result
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	private static volatile boolean testPaid = false;

	/** Test code only: true = WeChat installed and every pay request is paid. */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	private static class Api implements IWXAPI {

		// may be an activity not yet attached: read only when sending
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return testPaid;
		}

		@Override
		public boolean isWXAppInstalled() {
			return testPaid;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return testPaid;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!testPaid || !(req instanceof PayReq)) {
				return false;
			}
			// 微信支付成功，回到应用的 WXPayEntryActivity
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_ERR_CODE, 0);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
			handler.onResp(resp);
			return true;
		}
	}
}
