/*
 * An activity whose onCreate runs only the base setup, with no layout set.
 */
package com.dalritix.lichengbao.core.setting.activity;

import android.os.Bundle;

import com.dalritix.lichengbao.BaseActivity;

public class LogisticsInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

}
