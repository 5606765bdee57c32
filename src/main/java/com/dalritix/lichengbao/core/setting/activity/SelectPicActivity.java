/*
 * Shows the device's local images in a grid and returns one of them to the caller as the chosen
 * avatar. onCreate builds the views and starts LoadAndDisplayTask, which gathers images through
 * FindImageHelper on a background thread and then, back on the main thread, fills the grid via
 * LocalPicListAdapter. The confirm text stays disabled until selectEnable(true); confirming
 * returns the first selected item in the result intent.
 */
package com.dalritix.lichengbao.core.setting.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.setting.adapter.LocalPicListAdapter;
import com.dalritix.lichengbao.core.setting.model.ImageDetailBean;
import com.dalritix.lichengbao.core.setting.model.ImportImageItem;
import com.dalritix.lichengbao.core.setting.model.ImportImagesData;
import com.dalritix.lichengbao.utils.FindImageHelper;
import com.dalritix.lichengbao.utils.UITool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectPicActivity extends BaseActivity implements View.OnClickListener {
	Dialog dialog;

	TextView tvTitle;
	ImageView imgBack;
	TextView tvRight;

	GridView gvFromLocal;

	private FindImageHelper mFindImageHelper;
	private LoadAndDisplayTask mLoadDisplayTask;
	private ImportImagesData data;
	private LocalPicListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_select_fromlocal);
		initView();
		startTask();
	}

	private void initView() {
		dialog = getLoadingDialog(this);
		
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		imgBack = (ImageView) findViewById(R.id.img_left_back);
		tvRight = (TextView) findViewById(R.id.tv_right);
		gvFromLocal = (GridView) findViewById(R.id.gv_local_album);

		tvRight.setText("确认");
		tvRight.setVisibility(View.VISIBLE);
		// Starts disabled and gray; selectEnable switches the state and the color together.
		tvRight.setEnabled(false);
		tvRight.setTextColor(getResources().getColor(R.color.common_tv_gray));
		tvTitle.setText("本地相册");

		imgBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}

	private void checkSelect() {
		// listAdapter exists only after updateUI has run.
		ArrayList<ImportImageItem> selectList = listAdapter.getSelectList();
		if (selectList.isEmpty()) {
			displayToast("请选择一张图片作为头像");
		} else {
			Intent intent = new Intent();
			// Only the first selected item is returned, under the extra key "imageItem" with
			// RESULT_OK.
			ImportImageItem imageItem = selectList.get(0);
			intent.putExtra("imageItem", imageItem);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void startTask() {
		dialog.show();
		mFindImageHelper = new FindImageHelper(this);
		// Any earlier task is cancelled before being replaced, so only the newest task's result
		// reaches onPostExecute.
		if (mLoadDisplayTask != null)
			mLoadDisplayTask.cancel(true);
		mLoadDisplayTask = new LoadAndDisplayTask();
		// The argument 1 is not read by doInBackground.
		mLoadDisplayTask.execute(1);
	}

	private final class LoadAndDisplayTask extends AsyncTask<Integer, Void, ImportImagesData> {

		@Override
		protected ImportImagesData doInBackground(Integer... params) {

			List<ImageDetailBean> imageList = mFindImageHelper.findImagesByFolder("");

			return new ImportImagesData(imageList, null);
		}

		@Override
		protected void onPostExecute(ImportImagesData result) {
			super.onPostExecute(result);
			// updateUI, which also dismisses the loading dialog, runs only when the result is
			// non-null.
			data = result;
			if (data != null) {
				updateUI();
			}
		}

	}

	private void updateUI() {
		dialog.dismiss();
		// The adapter gets the grid as well as the image list from the loaded data.
		listAdapter = new LocalPicListAdapter(this, gvFromLocal, data.getList());
		gvFromLocal.setAdapter(listAdapter);
	}

	public void selectEnable(boolean enable) {
		tvRight.setEnabled(enable);
		if (enable) {
			tvRight.setTextColor(getResources().getColor(R.color.common_orange));
		} else {
			tvRight.setTextColor(getResources().getColor(R.color.common_tv_gray));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_back:
			UITool.closeWindowRightOut(this);
			break;

		case R.id.tv_right:
			checkSelect();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Page start and end share one name so Umeng can pair them.
		MobclickAgent.onPageStart("选择照片");
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("选择照片");
		super.onPause();
	}
}
