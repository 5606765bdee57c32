/* Stand-in for Umeng social's WXCallbackActivity (WeChat share callback): a plain Activity. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
