/*
 * Shows one image from the URL in the "imageCard_url" extra in a zoomable `GestureImageView`,
 * loaded with Glide. The image is fitted to the view, and a default picture is used on error. When
 * the activity is reused with a new intent, the new URL is loaded into the same view. A tap on the
 * image closes the screen.
 */
package com.dalritix.lichengbao.core.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;

import lib.gestureimageview.GestureImageView;

/**
 * 大图查看页，单击图片后关闭
 */
public class ImageCardBigActivity extends BaseActivity implements View.OnClickListener {

    GestureImageView imgCardBig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagecardbig);
        imgCardBig = (GestureImageView) findViewById(R.id.img_card_big);

        imgCardBig.setOnClickListener(this);
        Glide.with(this).load(getIntent().getStringExtra("imageCard_url")).fitCenter().error(R.drawable.default_image).into(imgCardBig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This reload does not set `fitCenter` or an error image, unlike the load in `onCreate`.
        Glide.with(this).load(intent.getStringExtra("imageCard_url")).into(imgCardBig);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

}
