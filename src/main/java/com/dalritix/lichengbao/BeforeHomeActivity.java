/*
 * Screens shown before the home screen extend this activity so that one broadcast can close them
 * all. Each instance registers a receiver in onCreate and finishes itself when an intent with the
 * enter-home action arrives.
 */
package com.dalritix.lichengbao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 在进入首页之前的某个Activity需要继承此Activity
 */
public abstract class BeforeHomeActivity extends BaseActivity {

	/**
	 * 广播接收进入首页的广播
	 */
	public static final String BROADCAST_ENTER_HOME_VIEW = "broadcast_enter_home_activity";
	private EnterHomeReceiver mEnterHomeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//注册进入首页的广播，收到后关闭当前Activity
		mEnterHomeReceiver = new EnterHomeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ENTER_HOME_VIEW);
		registerReceiver(mEnterHomeReceiver,intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(mEnterHomeReceiver);
	}

	private final class EnterHomeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			BeforeHomeActivity.this.finish();
		}
	}
}
