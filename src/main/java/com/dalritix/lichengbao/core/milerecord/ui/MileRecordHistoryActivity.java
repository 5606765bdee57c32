/*
 * Shows the signed-in user's mileage records as a paged pull-to-refresh list and lets the user
 * select records and delete them. onCreate builds the views and requests the first page. Pulling
 * down re-requests page 1 and pulling up requests the next page, and GetMileRecordListTask handles
 * each response according to the RefreshType it was created with. The shared fields currentPage
 * and isLoading carry paging state between requests, and loginData, read in initData, supplies the
 * token that deleteData later sends. Tapping the right title text toggles a checkbox edit mode
 * whose delete button posts the selected IDs; DeleteMileRecores updates the list when the server
 * accepts them.
 */
package com.dalritix.lichengbao.core.milerecord.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.core.BaseBean;
import com.dalritix.lichengbao.core.milerecord.adapter.ICheckBoxSize;
import com.dalritix.lichengbao.core.milerecord.adapter.ILoadMoreWhenLast;
import com.dalritix.lichengbao.core.milerecord.adapter.MileRecordAdapter;
import com.dalritix.lichengbao.core.milerecord.model.MileRecord;
import com.dalritix.lichengbao.core.milerecord.model.MileRecordData;
import com.dalritix.lichengbao.core.orderform.orderutils.RefreshType;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.utils.UITool;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import lib.pullrefresh.PullToRefreshBase;
import lib.pullrefresh.PullToRefreshListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MileRecordHistoryActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Created once, on the first default load that returns records; later loads reach the same
	 * adapter by unwrapping the list's HeaderViewListAdapter.
	 */
	private MileRecordAdapter mileRecordAdapter;
	private Context mContext;
	private Button btn_cancel, btn_delete;
	ImageView imgBack;
	TextView tvTitle, tvRight;
	LoginData loginData;
	public ListView listView;
	public PullToRefreshListView pullToRefreshListView;
	private RelativeLayout rel_delete = null;
	/**
	 * Page number sent with the next list request. It starts at 1, a pull-down refresh resets it
	 * to 1, and it goes up by one on every successful HTTP response, so after the first load it is
	 * 2 and a pull-up asks for page 2.
	 */
	private int currentPage = 1;
	/**
	 * True from the moment a list request is sent until its success or failure callback runs; both
	 * pull listeners check it, so only one list request is in flight at a time.
	 */
	private boolean isLoading = false;
	private String titlePage = "里程记录列表";
	/**
	 * One dialog shared by the first list load and by deletions; whichever of initData or
	 * deleteData runs first decides how it is built.
	 */
	Dialog progressDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		setContentView(R.layout.activity_milerecord_history);
		initView();
		initData(RefreshType.loadDefault);
	}

	void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		imgBack = (ImageView) findViewById(R.id.img_left_back);
		tvRight = (TextView) findViewById(R.id.tv_right);
		rel_delete = (RelativeLayout) findViewById(R.id.rel_delete);
		btn_cancel = (Button) findViewById(R.id.btn_cancel_mile);
		btn_delete = (Button) findViewById(R.id.btn_delete_mile);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(R.string.distance_edit);
		tvTitle.setText(getResources().getString(R.string.distance_history));
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_order_list);
		// BOTH enables pull-down refresh and pull-up load-more; an empty load-more later narrows
		// this to PULL_FROM_START, and a refresh that returns records restores BOTH.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getAdapter returns the header wrapper rather than the MileRecordAdapter passed
				// to setAdapter, so the real adapter comes from getWrappedAdapter; it is null
				// until a first page has been attached.
				HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView
						.getAdapter();
				if (headerAdapter != null) {
					MileRecordAdapter adapter = (MileRecordAdapter) headerAdapter
							.getWrappedAdapter();
					// position counts the pull-to-refresh header row
					MileRecord order = (MileRecord) adapter.getItem(position-1);
					Intent intent = new Intent(mContext,
							MileRecordDetailActivity.class);
					// The tapped record travels to the detail screen in the "orderItem" extra, so
					// MileRecord must be Serializable or Parcelable.
					intent.putExtra("orderItem", order);
					UITool.openWindowRightIn(mContext, intent);
				}
			}
		});
		listView.setDividerHeight((int) mContext.getResources().getDimension(
				R.dimen.intro_margin_10));
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!isLoading) {
							initData(RefreshType.loadRefresh);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!isLoading) {
							initData(RefreshType.loadMore);
						}
					}
				});

		imgBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
	}

	@Override
	public void onPause() {
		// Umeng page timing: onResume starts and onPause ends a visit under titlePage, so both
		// calls must use the same name.
		MobclickAgent.onPageEnd(titlePage);
		super.onPause();
	}

	@Override
	public void onResume() {
		MobclickAgent.onPageStart(titlePage);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_mile:
			HeaderViewListAdapter headerAdapterCancel = (HeaderViewListAdapter) listView
					.getAdapter();
			if (headerAdapterCancel != null) {
				MileRecordAdapter adapter = (MileRecordAdapter) headerAdapterCancel
						.getWrappedAdapter();
				if (adapter.isCheckBoxVisual()) {
					adapter.setCheckBoxShow(false);
				}
			}
			// Cancelling always hides the delete bar and shows the Edit text again, even when no
			// adapter has been attached yet.
			rel_delete.setVisibility(View.GONE);
			tvRight.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_delete_mile:
			HeaderViewListAdapter headerAdapterdelete = (HeaderViewListAdapter) listView
					.getAdapter();
			if (headerAdapterdelete != null) {
				MileRecordAdapter adapter = (MileRecordAdapter) headerAdapterdelete
						.getWrappedAdapter();
				if (adapter.isCheckBoxVisual()) {
					ArrayList<MileRecord> selectList = adapter.getSelectList();
					// IDs are joined with commas and the trailing comma is dropped: records with
					// ids 4 and 9 build "4,9," and "4,9" is sent. With nothing selected the string
					// stays empty and no request is made.
					String deleteIDS = "";
					for (MileRecord mileRecord : selectList) {
						deleteIDS = deleteIDS + mileRecord.id + ",";
					}
					if (deleteIDS.length() > 0)
						deleteData(deleteIDS.substring(0,
								deleteIDS.length() - 1));
				}
			}

			break;
		case R.id.img_left_back:
			UITool.closeWindowRightOut(this);
			break;
		case R.id.tv_right:
			HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView
					.getAdapter();
			if (headerAdapter != null) {
				MileRecordAdapter adapter = (MileRecordAdapter) headerAdapter
						.getWrappedAdapter();
				// Each toggle installs a fresh callback that relabels the delete button with the
				// selection count: a count of 0 shows the plain delete text, and a count of 3
				// formats button_delete with 3.
				adapter.setiCheckBoxSize(new ICheckBoxSize() {
					
					@Override
					public void setbuttonSize(int checkSize) {
						if(btn_delete != null) {
							if(checkSize == 0) {
								btn_delete.setText(R.string.delete);
							}
							else {
								btn_delete.setText(getString(
										R.string.button_delete, checkSize));
							}
						}
					}
				});
				// toggle edit mode
				if (adapter.isCheckBoxVisual()) {
					adapter.setCheckBoxShow(false);
					rel_delete.setVisibility(View.GONE);
					tvRight.setVisibility(View.VISIBLE);
				} else {
					// Entering edit mode swaps the Edit text for the cancel/delete bar; every
					// branch that changes one of these two views also changes the other, so they
					// are never both shown.
					adapter.setCheckBoxShow(true);
					tvRight.setVisibility(View.GONE);
					rel_delete.setVisibility(View.VISIBLE);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the list request for the given action and posts it. Only loadDefault shows the
	 * progress dialog. This method must run before deleteData, because it is where loginData is
	 * read from the cache.
	 */
	private void initData(RefreshType loadAction) {
		isLoading = true;
		// The cached login must exist, since its token authenticates this request and every later
		// deletion.
		loginData = (LoginData) getmCache().getAsObject("login_data");

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("effect", 1);
			if (loadAction == RefreshType.loadRefresh) {
				// Only a refresh restarts at page 1; a load-more keeps the page number left by the
				// previous response.
				currentPage = 1;
			}
			jsonObj.put("page", currentPage);
			jsonObj.put("pageSize", 6);
			jsonObj.put("token", loginData.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (loadAction == RefreshType.loadDefault) {
			if (progressDialog == null) {
				progressDialog = getLoadingDialog(mContext);
			}
			progressDialog.show();
		}
		RequestParams params = new RequestParams();
		// The whole JSON object is sent as a single form field named "json".
		params.put("json", jsonObj.toString());
		NetClient.post(Constants.URL_DISTANCE_MILEAGERECORDS, params,
				new GetMileRecordListTask(loadAction));
	}

	/**
	 * Runs only after a failed or empty first load: it greys the Edit text, inflates the
	 * empty-data stub and hides the list. A ViewStub can be inflated only once, so this must not
	 * run twice in one activity.
	 */
	private void noOrderList() {
		tvRight.setTextColor(mContext.getResources().getColor(R.color.grey));
		ViewStub vsNoInternet = (ViewStub) findViewById(R.id.mystub_NoData);
		View noDataView = vsNoInternet.inflate();
		TextView textView = (TextView) noDataView.findViewById(R.id.tv_noData);
		textView.setText(R.string.distance_nodata);
		pullToRefreshListView.setVisibility(View.GONE);
	}

	/**
	 * Handles one list response. loadAction records which kind of load started the request,
	 * because the same reply means different things for a first load, a refresh and a load-more.
	 */
	class GetMileRecordListTask extends
			CustomHttpResponseHandler<MileRecordData> {
		private RefreshType loadAction;

		public GetMileRecordListTask(RefreshType loadAction) {
			this.loadAction = loadAction;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				MileRecordData response) {
			// The pull animation ends and the loading flag clears before the status is checked, so
			// a new pull is accepted even after an error reply.
			pullToRefreshListView.onRefreshComplete();
			isLoading = false;
			currentPage++;
			// Dismiss runs for every action although only loadDefault shows the dialog; dismissing
			// a dialog that is not showing has no effect.
			progressDialog.dismiss();
			if (response.status != 1) {
				// 只有第一次加载显示暂无记录；刷新或翻页出错时保留已显示的记录
				if (loadAction.equals(RefreshType.loadDefault)) {
					noOrderList();
				}
				displayToast(response.errormsg);
			} else if (response.mileRecords != null
					&& response.mileRecords.size() > 0) {
				// A first load creates the adapter once and attaches it; its ILoadMoreWhenLast
				// callback is empty, so further pages come only from the pull-up gesture.
				if (loadAction.equals(RefreshType.loadDefault)) {
					if (mileRecordAdapter == null) {
						mileRecordAdapter = new MileRecordAdapter(
								response.mileRecords, new ILoadMoreWhenLast() {

									@Override
									public void loadMore() {
									}
								}, mContext);
					}
					listView.setAdapter(mileRecordAdapter);
				} else if (loadAction.equals(RefreshType.loadMore)) {
					HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView
							.getAdapter();
					if (headerAdapter != null) {
						MileRecordAdapter adapter = (MileRecordAdapter) headerAdapter
								.getWrappedAdapter();
						adapter.loadMore(response.mileRecords);
					}
				} else if (loadAction.equals(RefreshType.loadRefresh)) {
					// A refresh that returns records turns pull-up back on, in case an earlier
					// empty load-more switched it off, then passes the records to the adapter's
					// loadRefresh.
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					if (mileRecordAdapter != null) {
						HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) listView
								.getAdapter();
						if (headerAdapter != null) {
							MileRecordAdapter adapter = (MileRecordAdapter) headerAdapter
									.getWrappedAdapter();
							adapter.loadRefresh(response.mileRecords);
						}
					}
				}
			} else {
				if (loadAction.equals(RefreshType.loadDefault)) {
					noOrderList();
				} else if (loadAction.equals(RefreshType.loadMore)) {
					// An empty next page turns pull-up off and shows a no-more toast; an empty
					// refresh changes nothing.
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					displayToast(R.string.distance_nomore);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String errorResponse) {
			// Unlike onSuccess, failure leaves currentPage unchanged, so the next pull-up asks for
			// the same page again.
			pullToRefreshListView.onRefreshComplete();
			isLoading = false;
			progressDialog.dismiss();
			if (loadAction.equals(RefreshType.loadDefault)) {
				noOrderList();
			}

			Log.d("error,", errorResponse);
		}

		@Override
		public MileRecordData parseJson(String response) {
			// Gson maps the response text onto MileRecordData's fields.
			Gson gson = new Gson();
			return gson.fromJson(response,
					MileRecordData.class);
		}
	}
	
	/**
	 * Handles the reply to a delete request. Status 1 counts as success; any other status, or a
	 * transport failure, shows the delete-failed toast and leaves edit mode on.
	 */
	class DeleteMileRecores extends CustomHttpResponseHandler<BaseBean> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				BaseBean response) {
			progressDialog.dismiss();
			if (response.status == 1) {
				displayToast(R.string.distance_deteleSuccess);
				HeaderViewListAdapter headerAdapterCancel = (HeaderViewListAdapter) listView
						.getAdapter();
				if (headerAdapterCancel != null) {
					MileRecordAdapter adapter = (MileRecordAdapter) headerAdapterCancel
							.getWrappedAdapter();
					if (adapter.isCheckBoxVisual()) {
						adapter.setCheckBoxShow(false);
					}
					// After leaving checkbox mode the adapter is told the deletion succeeded; the
					// list is not requested from the server again.
					adapter.deleteSuccess();
				}
				rel_delete.setVisibility(View.GONE);
				tvRight.setVisibility(View.VISIBLE);
			} else {
				displayToast(R.string.distance_detelefailed);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String errorResponse) {
			progressDialog.dismiss();
			displayToast(R.string.distance_detelefailed);
		}

		@Override
		public BaseBean parseJson(String response) {
			Gson gson = new Gson();
			return gson.fromJson(response, BaseBean.class);
		}

	}

	/**
	 * Posts the comma-separated IDs as mileageId, with the token saved by initData; the dialog is
	 * built here only if no list load has created it yet.
	 */
	private void deleteData(String deleteIDS) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("effect", 1);
			jsonObj.put("mileageId", deleteIDS);
			jsonObj.put("token", loginData.token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (progressDialog == null) {
			progressDialog = initProgressDialog(mContext, getString(R.string.loading));
		}
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.put("json", jsonObj.toString());
		NetClient.post(Constants.URL_DISTANCE_MILEAGEDELETE, params,
				new DeleteMileRecores());
	}
}
