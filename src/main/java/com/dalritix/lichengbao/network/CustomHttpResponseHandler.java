/*
 * Adapts the library's text callbacks to typed ones: a successful body goes through the subclass's
 * parseJson, and a null result is turned into a failure carrying an IllegalStateException and the
 * raw text. Subclasses therefore get one onSuccess with a parsed object and one onFailure for both
 * network and parse errors.
 */
package com.dalritix.lichengbao.network;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 把返回的文本用 parseJson 转成对象后交给 onSuccess；
 * 网络错误或解析不出对象时走 onFailure
 */
public abstract class CustomHttpResponseHandler<T> extends TextHttpResponseHandler {

	public abstract void onSuccess(int statusCode, Header[] headers, T response);

	public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse);

	public abstract T parseJson(String src);

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		T response = parseJson(responseString);
		if (response == null) {
			onFailure(statusCode, headers, new IllegalStateException("bad response"), responseString);
		} else {
			onSuccess(statusCode, headers, response);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onFailure(statusCode, headers, throwable, responseString);
	}
}
