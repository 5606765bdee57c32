/*
 * Declares a single callback, onRefresh, which takes no arguments and returns nothing.
 */
package com.dalritix.lichengbao.core.milerecord.ui;

public interface OnRefreshListener {
	public void onRefresh();
}
