package com.dalritix.lichengbao.core.user.activity;

import android.os.Bundle;

import com.dalritix.lichengbao.BaseActivity;

/**
 * Activity with no behaviour of its own; onCreate just hands the saved state to BaseActivity.
 */
public class ForgetPsdActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
    }



}
