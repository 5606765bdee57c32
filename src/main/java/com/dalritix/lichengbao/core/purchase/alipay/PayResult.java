/*
 * Parses the string returned by Alipay's pay call into resultStatus and result; memo is never
 * stored and serves only as a boundary.
 */
package com.dalritix.lichengbao.core.purchase.alipay;

/**
 * 支付宝 PayTask.pay 的返回串：resultStatus={9000};result={...};memo={...}
 */
public class PayResult {

	private static final String[] KEYS = {"resultStatus", "result", "memo"};

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		// A null string leaves both values null.
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * 取 key={...} 的内容；内容里可以有 ";"，到下一个 ";key={" 或串尾为止
	 */
	private static String getValue(String raw, String key) {
		String prefix = key + "={";
		int start;
		if (raw.startsWith(prefix)) {
			start = 0;
		} else {
			start = raw.indexOf(";" + prefix);
			if (start < 0) {
				return null;
			}
			start++;
		}
		start += prefix.length();
		int end = raw.length();
		for (String k : KEYS) {
			// The value stops where the nearest later ";key={" of any of the three keys begins.
			int i = raw.indexOf(";" + k + "={", start);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		// The last "}" before that boundary closes the value, so ";" inside is kept, e.g.
		// "resultStatus={9000};result={a;b}" gives "a;b" for result.
		int close = raw.lastIndexOf('}', end - 1);
		if (close < start) {
			// When no "}" lies between the value start and the boundary the value is "".
			return "";
		}
		return raw.substring(start, close);
	}

	/**
	 * 9000 成功，8000 确认中，其它（如 6001 用户取消）未支付
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
