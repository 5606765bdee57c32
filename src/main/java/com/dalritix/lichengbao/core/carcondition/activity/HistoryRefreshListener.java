/*
 * Links pull gestures on the history list to TransactionHistoryActivity's paging state. Pulling
 * down sets pageIndex back to 1 and hasMore to true, empties the list, then requests; pulling up
 * calls requestHistory with the page state as it stands.
 */
package com.dalritix.lichengbao.core.carcondition.activity;

import android.widget.ListView;

import lib.pullrefresh.PullToRefreshBase;

/**
 * 异动历史的下拉刷新、上拉加载
 */
public class HistoryRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private final TransactionHistoryActivity activity;

	public HistoryRefreshListener(TransactionHistoryActivity activity) {
		this.activity = activity;
	}

	/**
	 * 下拉：从第一页重新加载
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.pageIndex = 1;
		activity.hasMore = true;
		// Clearing and notifying before the request leaves the list empty on screen until the
		// first page arrives.
		activity.transactions.clear();
		activity.adapter.notifyDataSetChanged();
		activity.requestHistory();
	}

	/**
	 * 上拉：加载下一页（没有更多时回复不会追加）
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.requestHistory();
	}
}
