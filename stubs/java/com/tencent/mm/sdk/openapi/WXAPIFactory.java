/*
 * Stand-in for the WeChat SDK's WXAPIFactory: payment is billing, so by default WeChat is
 * "not installed" and nothing is sent. Only test code may call setTestPaid(true): then WeChat
 * is installed and sendReq(PayReq) pays: WeChat Pay posts the result for the prepay id to the
 * merchant's notify URL (the app's server, as a real payment notification reaches it), then
 * <appPackage>.wxapi.WXPayEntryActivity opens with a paid result (errCode 0), which handleIntent
 * hands to onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXAPIFactory {

	// intent extra of the pay result
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	// 商户在微信支付登记的支付结果通知地址（应用的服务器）
	private static final String NOTIFY_URL = "http://app.carservice.example/carservice/weChatPay/pay_notify";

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
			// 微信支付成功：先通知商户服务器，再回到应用的 WXPayEntryActivity
			notifyPaid(((PayReq) req).prepayId);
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

	// 支付结果通知（表单）：预支付号、结果、微信支付单号
	private static void notifyPaid(String prepayId) {
		HttpURLConnection conn = null;
		try {
			byte[] body = ("prepayid=" + URLEncoder.encode(prepayId == null ? "" : prepayId, "UTF-8")
					+ "&result_code=SUCCESS&transaction_id=" + System.currentTimeMillis()).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(NOTIFY_URL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			Log.i("WXAPIFactory", "notify " + NOTIFY_URL + " -> " + conn.getResponseCode());
		} catch (Exception e) {
			Log.w("WXAPIFactory", "notify failed: " + NOTIFY_URL, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
