/*
 * Shows an image whose URL arrives in the "intent_action" extra, loaded with Glide and a default
 * image on error. Tapping the image opens `ImageCardBigActivity` with the same URL as
 * "imageCard_url" for a zoomable view. A reused activity takes a new URL in `onNewIntent` and
 * reloads. Page start and end are reported to analytics in `onResume` and `onPause`.
 */
package com.dalritix.lichengbao.core.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.utils.UITool;
import com.umeng.analytics.MobclickAgent;

public class PolicyPicActivity extends BaseActivity{

	ImageView imgPolicy;
	TextView tvTitle;
	ImageView imgBack;
    /**
     * Read by the click listener only when the image is tapped, so after `onNewIntent` the large
     * view opens the latest URL.
     */
    private String url;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy_pic);
		
		
		// Must run before the Glide load, which needs `imgPolicy` to be bound.
		initView();
		url = getIntent().getStringExtra("intent_action");
        Glide.with(this).load(url).error(R.drawable.default_image).into(imgPolicy);

		imgPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent uriDriverIntent = new Intent(PolicyPicActivity.this,ImageCardBigActivity.class);
				uriDriverIntent.putExtra("imageCard_url", url);
				UITool.opneWindowDefault(PolicyPicActivity.this, uriDriverIntent);
			}
		});
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        url = intent.getStringExtra("intent_action");
        Glide.with(this).load(url).error(R.drawable.default_image).into(imgPolicy);
    }

    private void initView() {
		
		tvTitle = (TextView)findViewById(R.id.tv_title_name);
		imgBack = (ImageView) findViewById(R.id.img_left_back);
		imgPolicy = (ImageView)findViewById(R.id.img_gift);
		
		tvTitle.setText("生效保单");
		
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UITool.closeWindowRightOut(PolicyPicActivity.this);
			}
		});
	}
	


	
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("生效保单页");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("生效保单页");
		super.onPause();
	}
	
}
