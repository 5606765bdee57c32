/*
 * Callback an owner supplies to fetch further records; takes no arguments.
 */
package com.dalritix.lichengbao.core.milerecord.adapter;

public interface ILoadMoreWhenLast {
	public void loadMore();
}
