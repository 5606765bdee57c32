/*
 * Adapter for the single-column choice lists: each row shows the "value" entry of the map at its
 * position, and other keys stay in the map for callers using getItem but are not displayed.
 */
package com.dalritix.lichengbao.core.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritix.lichengbao.R;

import java.util.HashMap;
import java.util.List;

/**
 * 选择列表（车型、地区、出险次数）：每行显示 map 的 "value"
 */
public class MyListAdapter extends BaseAdapter {
	private List<HashMap<String, String>> mlist;
	private Context context;

	public MyListAdapter(List<HashMap<String, String>> mlist, Context context) {
		this.mlist = mlist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.purchase_list_item, parent, false);
		}
		TextView tv_value = (TextView) convertView.findViewById(R.id.tv_value);
		// A map without "value" gives null, which leaves the row's text empty and also replaces
		// any text from a recycled row.
		tv_value.setText(mlist.get(position).get("value"));
		return convertView;
	}
}
