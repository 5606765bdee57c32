/*
 * Shows four preformatted strings taken from intent extras (mileage, cost, time and saving) and
 * shares them as plain text. The share button fills the home_share_text string resource with these
 * values and opens the system chooser for ACTION_SEND. The back icon closes the screen.
 */
package com.dalritix.lichengbao.core.visitor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.utils.UITool;
import com.umeng.analytics.MobclickAgent;

/**
 * 分享界面：显示试玩或行程详情传来的四个数字（已格式化的文字），
 * 点分享用系统分享面板发出文字。
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private String mileage;// 公里
	private String cost;// 元
	private String time;// 分'秒''
	private String save;// 元

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		Intent intent = getIntent();
		// Extras are read as strings with no parsing. A missing extra gives null, which a TextView
		// shows as empty.
		mileage = intent.getStringExtra("tv_miliage");
		cost = intent.getStringExtra("tv_cost");
		time = intent.getStringExtra("tv_time");
		save = intent.getStringExtra("visitor_share_save");

		TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);
		tvTitle.setText(R.string.ssdk_oks_share);
		ImageView imgBack = (ImageView) findViewById(R.id.img_left_back);
		imgBack.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_miliage)).setText(mileage);
		((TextView) findViewById(R.id.tv_cost)).setText(cost);
		((TextView) findViewById(R.id.tv_time)).setText(time);
		((TextView) findViewById(R.id.tv_save)).setText(save);
		Button btnShare = (Button) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_back:
			UITool.closeWindowRightOut(this);
			break;
		case R.id.btn_share:
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			// The argument order mileage, time, cost, save must match the placeholders in
			// home_share_text, and it differs from the field order. A missing extra is formatted
			// as the text null.
			send.putExtra(Intent.EXTRA_TEXT, getString(R.string.home_share_text,
					mileage, time, cost, save));
			startActivity(Intent.createChooser(send, getString(R.string.ssdk_oks_share)));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Analytics page tracking: the start here is paired with the end in onPause.
		MobclickAgent.onPageStart("分享页");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("分享页");
		super.onPause();
	}
}
