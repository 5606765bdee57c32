/*
 * Closes the held activity through UITool.closeWindowRightOut whenever the view this listener is
 * set on is clicked.
 */
package com.dalritix.lichengbao.core.user.activity;

import android.app.Activity;
import android.view.View;

import com.dalritix.lichengbao.utils.UITool;

/**
 * 标题栏返回：关闭当前界面
 */
public class BackClickListener implements View.OnClickListener {

    private Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UITool.closeWindowRightOut(activity);
    }
}
