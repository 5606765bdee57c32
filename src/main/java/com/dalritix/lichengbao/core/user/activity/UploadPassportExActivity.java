/*
 * Shows the example screen opened from the upload page's right-hand title button, with the same
 * title string; the only wired control is the back arrow, which closes the screen with the
 * right-out transition.
 */
package com.dalritix.lichengbao.core.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.utils.UITool;

public class UploadPassportExActivity extends BaseActivity {
    TextView tvTitle;
    ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_ex);
        initView();
    }

    private void initView() {
        tvTitle= (TextView) findViewById(R.id.tv_title_name);
        imgBack= (ImageView) findViewById(R.id.img_left_back);
        tvTitle.setText(getResources().getString(R.string.setting_upload));
        // The listener only closes the screen and sets no result for the caller.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UITool.closeWindowRightOut(UploadPassportExActivity.this);
            }
        });
    }


}
