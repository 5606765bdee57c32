/*
 * Displays the user's mileage records in a swipe-enabled list whose pages load on demand. onCreate
 * configures the views and swipe behaviour, then requests page 1. The first successful response
 * builds a MileRecordAdapter_old; whenever the adapter calls its ILoadMoreWhenLast callback and no
 * request is running, that callback requests the next page. currentPage and isLoading carry the
 * paging state between those requests, and the back arrow is the only view with a click action.
 */
package com.dalritix.lichengbao.core.milerecord.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.milerecord.adapter.ILoadMoreWhenLast;
import com.dalritix.lichengbao.core.milerecord.adapter.MileRecordAdapter_old;
import com.dalritix.lichengbao.core.milerecord.model.MileRecordData;
import com.dalritix.lichengbao.core.orderform.orderutils.RefreshType;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;

import lib.swipelistview.BaseSwipeListViewListener;
import lib.swipelistview.SwipeListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MileRecordHistoryActivity_old extends BaseActivity implements
		View.OnClickListener {

	private MileRecordAdapter_old mileRecordAdapter;
	public SwipeListView swipeListView;
	private Context mContext;
	ImageView imgBack;
	TextView tvTitle,tvRight;

	/**
	 * Next page to request. It only ever increases, by one per successful response, and nothing
	 * resets it.
	 */
	private int currentPage = 1;
	/**
	 * Set while a list request is outstanding; the adapter's load-more callback checks it, so
	 * repeated triggers send only one request.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		setContentView(R.layout.activity_milerecord_history_old);
		initView();
		initData(RefreshType.loadDefault);
	}

	void initView() {
		tvTitle = (TextView)findViewById(R.id.tv_title_name);
		imgBack = (ImageView)findViewById(R.id.img_left_back);
		tvRight = (TextView)findViewById(R.id.tv_right);
		swipeListView = (SwipeListView)findViewById(R.id.swipe_mile_list);
		
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(R.string.distance_edit);
		tvTitle.setText(getResources().getString(R.string.distance_history));
		swipeListView.setDividerHeight((int)mContext.getResources().getDimension(R.dimen.intro_margin_15));
		setSwipeListViewParams();
		// Most of these swipe callbacks are empty or only log; onDismiss is the one that changes
		// anything, by redrawing the list.
		swipeListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onOpened(int position, boolean toRight) {
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
			}

			@Override
			public void onListChanged() {
			}

			@Override
			public void onMove(int position, float x) {
			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {
				Log.d("swipe", String.format("onStartOpen %d - action %d", position, action));
			}

			@Override
			public void onStartClose(int position, boolean right) {
				Log.d("swipe", String.format("onStartClose %d", position));
			}

			@Override
			public void onClickFrontView(int position) {
				Log.d("swipe", String.format("onClickFrontView %d", position));
			}

			@Override
			public void onClickBackView(int position) {
				Log.d("swipe", String.format("onClickBackView %d", position));
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				for (int position : reverseSortedPositions) {
				}
				mileRecordAdapter.notifyDataSetChanged();
			}

		});
		
		imgBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_back:
			UITool.closeWindowRightOut(this);
			break;
		default:
			break;
		}
	}

	private void setSwipeListViewParams() {
		swipeListView.setSwipeMode(2);
		swipeListView.setSwipeActionRight(0);
		// The right offset is the window width less the intro_margin_50 dimension: a width of 1080
		// and a dimension of 150 give 930.
		swipeListView.setOffsetRight(getWindowWidth()- getResources().getDimension(R.dimen.intro_margin_50));
		
	}

	/**
	 * Posts a request for currentPage with page size 6 and the cached login token; no progress
	 * dialog is shown and the page is never reset.
	 */
	void initData(RefreshType loadAction) {
		isLoading = true;
		LoginData loginData = (LoginData) getmCache().getAsObject(
				"login_data");

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("effect", 1);
			jsonObj.put("page", currentPage);
			jsonObj.put("pageSize", 6);
			jsonObj.put("token", loginData.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams();
		params.put("json", jsonObj.toString());
		NetClient.post(Constants.URL_DISTANCE_MILEAGERECORDS, params,
				new GetMileRecordListTask(loadAction));

	}

	void noOrderList() {
	}

	class GetMileRecordListTask extends
			CustomHttpResponseHandler<MileRecordData> {
		private RefreshType loadAction;

		public GetMileRecordListTask(RefreshType loadAction) {
			this.loadAction = loadAction;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				MileRecordData response) {
			isLoading = false;
			currentPage++;
			if (response.status != 1) {
				noOrderList();
				displayToast(response.errormsg);
			} else if (response.mileRecords != null
					&& response.mileRecords.size() > 0) {
				// The adapter is built only on the first successful default load; later pages are
				// requested through its load-more callback and appended through its loadMore.
				if (loadAction.equals(RefreshType.loadDefault)) {
					if (mileRecordAdapter == null) {
						mileRecordAdapter = new MileRecordAdapter_old(response.mileRecords, new ILoadMoreWhenLast() {
							
							@Override
							public void loadMore() {
								// Stops a second page request while one is pending; the page
								// requested is currentPage as advanced by the last successful
								// response.
								if (!isLoading) {
									initData(RefreshType.loadMore);
								}								
							}
						} , mContext);
					}
					swipeListView.setAdapter(mileRecordAdapter);
				} else if (loadAction.equals(RefreshType.loadMore)) {
					// mileRecordAdapter is non-null here, because loadMore requests start only
					// from its own callback.
					mileRecordAdapter.loadMore(response.mileRecords);
				}
			} else {
				noOrderList();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String errorResponse) {
			// Failure clears the flag but keeps currentPage, so the next trigger retries the same
			// page.
			isLoading = false;
			Log.d("error,", errorResponse);
		}

		@Override
		public MileRecordData parseJson(String response) {
			Gson gson = new Gson();
			return gson.fromJson(response, MileRecordData.class);
		}
	}

}
