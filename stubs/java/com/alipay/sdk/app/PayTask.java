/*
 * Stand-in for the Alipay SDK's PayTask (old one-argument pay): payment is billing, so pay()
 * answers "cancelled" (6001). Only test code may call setTestPaid(true): then pay() tells the
 * order's notify_url that the trade succeeded, as Alipay's server would, and answers 9000.
 * pay() blocks; call it on a worker thread.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static final String TAG = "PayTask";

	// orderInfo: key="value"&key="value"...
	private static final Pattern FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private static volatile boolean testPaid = false;

	/** Test code only: true = every pay() is paid. */
	public static void setTestPaid(boolean paid) {
		testPaid = paid;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (!testPaid) {
			return "resultStatus={6001};result={};memo={用户取消}";
		}
		Map<String, String> fields = new HashMap<String, String>();
		Matcher m = FIELD.matcher(orderInfo);
		while (m.find()) {
			fields.put(m.group(1), m.group(2));
		}
		notifyPaid(fields);
		return "resultStatus={9000};result={" + orderInfo + "&success=\"true\"};memo={}";
	}

	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "stand-in";
	}

	// 异步通知商户服务器：交易成功
	private static void notifyPaid(Map<String, String> fields) {
		String notifyUrl = fields.get("notify_url");
		if (notifyUrl == null || notifyUrl.length() == 0) {
			return;
		}
		HttpURLConnection conn = null;
		try {
			String form = "out_trade_no=" + enc(fields.get("out_trade_no"))
					+ "&total_fee=" + enc(fields.get("total_fee"))
					+ "&trade_status=TRADE_SUCCESS";
			byte[] body = form.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			Log.i(TAG, "notify " + notifyUrl + " -> " + conn.getResponseCode());
		} catch (Exception e) {
			Log.w(TAG, "notify failed: " + notifyUrl, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String enc(String value) throws java.io.UnsupportedEncodingException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
