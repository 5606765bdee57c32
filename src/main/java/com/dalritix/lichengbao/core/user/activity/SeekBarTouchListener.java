/*
 * Consumes every touch by returning true, so the view it is set on never handles drags or taps
 * itself.
 */
package com.dalritix.lichengbao.core.user.activity;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * 等级条只用来显示，拦下触摸使用户拖不动
 */
public class SeekBarTouchListener implements View.OnTouchListener {

    public SeekBarTouchListener(Activity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
