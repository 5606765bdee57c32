/*
 * ListView adapter for the coverage items of the payment list. Each row shows the item name, its
 * description, and the price with the R.string.common_price prefix only when the price is not
 * blank. Rows are recycled, but the three text views are looked up again on every call.
 */
package com.dalritix.lichengbao.core.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.purchase.model.InsuraceInfo;

import java.util.ArrayList;

/**
 * 支付清单里的承保项目：名称、说明、价格
 */
public class InsuraceInfoAdapter extends BaseAdapter {
	private ArrayList<InsuraceInfo> mlist;
	private Context context;

	public InsuraceInfoAdapter(ArrayList<InsuraceInfo> mlist, Context context) {
		this.mlist = mlist;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Expects a non-null list; the count is taken straight from it.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.insurace_info_item, parent, false);
		}
		TextView tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
		TextView tv_item_desc = (TextView) convertView.findViewById(R.id.tv_item_desc);
		TextView tv_item_price = (TextView) convertView.findViewById(R.id.tv_item_price);
		InsuraceInfo info = mlist.get(position);
		tv_item_name.setText(info.itemName);
		tv_item_desc.setText(info.itemDesc);
		// null, "" or only spaces count as no price; otherwise the untrimmed string follows the
		// prefix, e.g. "120" shows as the prefix then "120".
		if (info.itemPrice != null && !"".equals(info.itemPrice.trim())) {
			tv_item_price.setText(context.getString(R.string.common_price) + info.itemPrice);
		} else {
			// Clearing matters because a recycled row may still hold the previous item's price.
			tv_item_price.setText("");
		}
		return convertView;
	}
}
