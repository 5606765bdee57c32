/*
 * ListView adapter showing one logistics record per row from the list passed in. getView inflates
 * item_list_logistics only for new rows, keeps its seven text views in a Holder stored as the view
 * tag, and on every call fills them from the record at that position. The list is held by
 * reference, so changes to it show after notifyDataSetChanged.
 */
package com.dalritix.lichengbao.core.logistics.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.logistics.model.LogisticsInfo;

import java.util.ArrayList;

/**
 * 物流信息列表，一行一条物流记录
 */
public class LogisticsInfoAdapter extends BaseAdapter {

	private ArrayList<LogisticsInfo> logisticsList;
	private Context context;

	public LogisticsInfoAdapter(ArrayList<LogisticsInfo> logisticsList, Context context) {
		this.logisticsList = logisticsList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows an empty view; getItem and getView are only asked for positions below
		// this count.
		return logisticsList == null ? 0 : logisticsList.size();
	}

	@Override
	public Object getItem(int position) {
		return logisticsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only a fresh view needs inflating and lookups; a recycled one already carries its Holder
		// in the tag.
		if (convertView == null) {
			// Passing parent with attachToRoot false gives the row layout params that fit the
			// parent without adding it yet.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_logistics, parent, false);
			holder = new Holder();
			holder.progress = (TextView) convertView.findViewById(R.id.tv_logistics_progress);
			holder.company = (TextView) convertView.findViewById(R.id.tv_logistics_company);
			holder.waybil = (TextView) convertView.findViewById(R.id.tv_logistics_waybil);
			holder.deliveryDate = (TextView) convertView.findViewById(R.id.tv_logistics_date);
			holder.goodsType = (TextView) convertView.findViewById(R.id.tv_logistics_goodstype);
			holder.proDescription = (TextView) convertView.findViewById(R.id.tv_logistics_prodesc);
			holder.goodsDescription = (TextView) convertView.findViewById(R.id.tv_logistics_goodsdesc);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// All seven fields are set on each call so a recycled row never keeps text from its
		// previous position.
		LogisticsInfo info = logisticsList.get(position);
		holder.progress.setText(info.progress);
		holder.company.setText(info.company);
		holder.waybil.setText(info.waybil);
		holder.deliveryDate.setText(info.deliveryDate);
		holder.goodsType.setText(info.goodsType);
		holder.proDescription.setText(info.proDescription);
		holder.goodsDescription.setText(info.goodsDescription);
		return convertView;
	}

	class Holder {
		TextView progress;
		TextView company;
		TextView waybil;
		TextView deliveryDate;
		TextView goodsType;
		TextView proDescription;
		TextView goodsDescription;
	}
}
