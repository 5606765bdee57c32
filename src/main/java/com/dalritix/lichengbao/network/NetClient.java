/*
 * Wraps one shared AsyncHttpClient for the whole app behind static get and post helpers. The
 * static block sets a response timeout and a browser-like user agent. Before each request the
 * helpers attach a PersistentCookieStore built on the application context, so cookies carry over
 * between requests. They also add an X-Requested-With header for URLs containing "needVerifyCode".
 * Each request then runs in its own BasicHttpContext layered on the shared one.
 */
package com.dalritix.lichengbao.network;

import android.content.Context;
import android.os.Build;

import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.utils.LcbLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.util.Locale;

public class NetClient {

    private static AsyncHttpClient client = new AsyncHttpClient() {
        // 每个请求用自己的 HttpContext（cookie 仍从共用的那个读）：共用一个时，同时进行的请求互相
        // 改掉对方的连接，其中一个会失败（Connection has been shut down）
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                Context context) {
            // A BasicHttpContext built with a parent falls back to the parent for any attribute it
            // does not set itself, which is how the shared cookie store is still found.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
                    contentType, responseHandler, context);
        }
    };

    public static final String TOKEN = "token";
    public static final String REGTOKEN = "registerToken";

    public static void get(String url, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {

        // get and post share addTokenAndCookie; getReg and postReg repeat the same two steps
        // inline.
        addTokenAndCookie(url);
        LcbLog.d("final get url=" + url);
        client.get(url, params, responseHandler);
    }

    public static void getReg(String url, RequestParams params,
                              AsyncHttpResponseHandler responseHandler) {

        if (url.contains("needVerifyCode")) {
            client.addHeader("X-Requested-With", "XMLHttpRequest");
        }
        // A new store is built on each call, but PersistentCookieStore loads its cookies from the
        // app's shared preferences, so cookies saved by earlier requests are still sent.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(
                MainApplication.getInstance());
        client.setCookieStore(myCookieStore);
        LcbLog.d("final get url=" + url);
        client.get(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {
        addTokenAndCookie(url);
        LcbLog.d("final post url=" + url);
        client.post(url, params, responseHandler);
    }

    public static void postReg(String url, RequestParams params,
                               AsyncHttpResponseHandler responseHandler) {

        if (url.contains("needVerifyCode")) {
            client.addHeader("X-Requested-With", "XMLHttpRequest");
        }

        PersistentCookieStore myCookieStore = new PersistentCookieStore(
                MainApplication.getInstance());
        client.setCookieStore(myCookieStore);

        LcbLog.d("final postReg url=" + url);
        client.post(url, params, responseHandler);
    }

    static {
        // The value is in milliseconds, so the client waits 15 seconds for response data.
        client.setResponseTimeout(15000);
        // For example, release 10, language "en" and model "X1" give "Mozilla/5.0(Linux; U;
        // Android 10; en; X1) AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile
        // Safari/533.1".
        String userAgent = "Mozilla/5.0(Linux; U; Android "
                + Build.VERSION.RELEASE + "; "
                + Locale.getDefault().getLanguage() + "; "
                + Build.MODEL + ") AppleWebKit/533.0"
                + " (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
        client.setUserAgent(userAgent);
    }

    /**
     * 设置cookie，需要验证码的请求加上X-Requested-With头
     */
    private static void addTokenAndCookie(String url) {
        // addHeader stores the header on the shared client, so it is also sent on every later
        // request through that client, not only this URL.
        if (url.contains("needVerifyCode")) {
            client.addHeader("X-Requested-With", "XMLHttpRequest");
        }
        PersistentCookieStore myCookieStore = new PersistentCookieStore(MainApplication.getInstance());
        client.setCookieStore(myCookieStore);
    }
}
