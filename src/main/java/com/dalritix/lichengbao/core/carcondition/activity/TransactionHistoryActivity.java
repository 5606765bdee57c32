/*
 * Lists the car's past vibration events, one page at a time, with a pull-to-refresh list and an
 * empty-state text. Every onResume shows the loading dialog and posts a request for the current
 * pageIndex with pageCount 5. The response handler appends the records and moves pageIndex forward
 * only when a full page came back. Once a short page arrives, hasMore stays false and later
 * replies are not appended. The adapter reads the shared transactions list directly, so it is
 * notified after each append.
 */
package com.dalritix.lichengbao.core.carcondition.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritix.lichengbao.BaseActivity;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.config.Constants;
import com.dalritix.lichengbao.network.CustomHttpResponseHandler;
import com.dalritix.lichengbao.network.NetClient;
import com.loopj.android.http.RequestParams;
import com.dalritix.lichengbao.core.carcondition.model.TransactionHistoryData;
import com.dalritix.lichengbao.core.carcondition.model.TransactionHistoryData.TransactionRecord;
import com.dalritix.lichengbao.core.user.mode.LoginData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import lib.pullrefresh.PullToRefreshBase;
import lib.pullrefresh.PullToRefreshListView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异动信息
 *
 */
public class TransactionHistoryActivity extends BaseActivity {

	
	
	TextView titleView;
	ImageView backButton;
	PullToRefreshListView refreshList;
	TextView emptyView;
	Dialog loadingDialog;
	ListView listView;
	LoginData loginData;
	TransactionAdapter adapter;
	/**
	 * Records from every loaded page build up in this list; nothing in this code clears it.
	 */
	List<TransactionRecord> transactions = new ArrayList<TransactionHistoryData.TransactionRecord>();
	/**
	 * Page size sent to the server, which is also the threshold for deciding whether more pages
	 * exist.
	 */
	int pageCount = 5;
	/**
	 * One-based page number for the next request. It is advanced only after a full page.
	 */
	int pageIndex = 1;
	boolean hasMore = true;// 是否有更多数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_history);
		initViews();
	}

	private void initViews() {
		loadingDialog = getLoadingDialog(this, "数据获取中...", true);
		loginData = (LoginData) getmCache().getAsObject("login_data");
		titleView = (TextView) findViewById(R.id.tv_title_name);
		backButton = (ImageView) findViewById(R.id.img_left_back);
		refreshList = (PullToRefreshListView) findViewById(R.id.lv_transaction_history);
		emptyView = (TextView) findViewById(R.id.tv_transaction_none);
		titleView.setText("异动历史");
		adapter = new TransactionAdapter();
		listView = refreshList.getRefreshableView();
		listView.setDividerHeight(15);
		listView.setDivider(getResources().getDrawable(R.drawable.shape_rect));
		listView.setAdapter(adapter);
		refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		// PullToRefreshListView上拉下拉监听
		refreshList.setOnRefreshListener(new HistoryRefreshListener(this));
		backButton.setOnClickListener(new HistoryBackClickListener(this));
	}

	public class TransactionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return transactions.size();
		}

		@Override
		public Object getItem(int position) {
			return transactions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {

			ItemViewHolder holder;
			// Rows are recycled. A new row is inflated and its holder stored as the tag only when
			// no view is passed in; otherwise the stored holder's text views are filled again.
			if (view == null) {
				holder = new ItemViewHolder();
				view = getLayoutInflater().inflate(
						R.layout.item_list_transaction, null);
				holder.timeView = (TextView) view
						.findViewById(R.id.item_tv_shaketime);
				holder.addressView = (TextView) view
						.findViewById(R.id.item_tv_shakeaddress);
				view.setTag(holder);
			} else {
				holder = (ItemViewHolder) view.getTag();
			}
			TransactionRecord transactionRecord = (TransactionRecord) getItem(position);
			holder.timeView.setText("时间："+transactionRecord.shakeTime);
			holder.addressView.setText("地址："+transactionRecord.shakeAddress);
			return view;
		}
	}

	static class ItemViewHolder {
		TextView timeView;
		TextView addressView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first page is requested here rather than in onCreate, so each return to the screen
		// asks for the page that pageIndex now points to.
		loadingDialog.show();
		requestHistory();
	}

	/**
	 * 请求异动历史
	 */
	final void requestHistory() {
		// The body carries effect 1, the token and the paging values, sent as the form field
		// "json".
		JSONObject json = new JSONObject();
		try {
			json.put("effect", 1);
			json.put("token", loginData.token);
			json.put("pageIndex", pageIndex);
			json.put("pageCount", pageCount);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", json.toString());
		NetClient.post(Constants.SHAKE_HISTORY, params,
				new TransactionResponseHandler());
	}

	class TransactionResponseHandler extends CustomHttpResponseHandler<TransactionHistoryData> {

		@Override
		public void onSuccess(int statusCode, Header[] headers, TransactionHistoryData object) {
			onHistoryResult(statusCode, headers, object);
		}

		@Override
		public TransactionHistoryData parseJson(String content) {
			return parseHistory(content);
		}

		public void onHistoryResult(int statusCode, Header[] headers,
				TransactionHistoryData transactionHistoryData) {

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// The pull indicator is stopped on every reply, including error statuses and failures,
			// so it never keeps spinning.
			refreshList.onRefreshComplete();
			if (transactionHistoryData.status == 1) {
				List<TransactionRecord> getDatas = transactionHistoryData.datas;
				// Example: 5 records with pageCount 5 sets pageIndex to 2 and keeps hasMore true.
				// A later reply with 3 records sets hasMore to false, and any replies after that
				// are not appended.
				if (hasMore) {
					transactions.addAll(getDatas);
					if (getDatas.size() >= pageCount) {
						pageIndex++;
						hasMore = true;// 可继续加载
					} else {
						hasMore = false;
					}
					adapter.notifyDataSetChanged();
				}
				// Runs even when no data was appended, so the list or the empty text always
				// matches the current contents.
				if (transactions.isEmpty()) {
					refreshList.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					refreshList.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
			} else {
				displayToast(transactionHistoryData.errormsg);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String content) {

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			refreshList.onRefreshComplete();
			displayToast(R.string.network_anomalies);
		}

		/**
		 * Returns null when the body is not valid JSON for TransactionHistoryData.
		 */
		public TransactionHistoryData parseHistory(String content) {

			TransactionHistoryData transactionHistoryData = null;
			try {
				transactionHistoryData = new Gson().fromJson(content,
						TransactionHistoryData.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return transactionHistoryData;
		}
	}
	
}
