/*
 * Uses the same row scheme as the mileage list, but for package amounts: each map gives an amount
 * shown with the 万 suffix, an optional cxtDesc in full-width parentheses, and a mark when its
 * value is "1".
 */
package com.dalritix.lichengbao.core.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.lichengbao.R;

import java.util.HashMap;
import java.util.List;

public class PackageListAdapter extends BaseAdapter{
	private List<HashMap<String,String>> mlist;
	private Context context;
	
	public PackageListAdapter(List<HashMap<String,String>> mlist,Context context){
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
		// A new row is inflated on every call and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.package_list_item, null);
		TextView tv_m = (TextView) view.findViewById(R.id.tv_m);
		TextView tv_t = (TextView) view.findViewById(R.id.tv_t);
		ImageView img_m = (ImageView) view.findViewById(R.id.img_m);
		HashMap<String, String> map = mlist.get(position);
		// For example, an amount of "20" shows as "20万"; a missing amount shows as "null万".
		tv_m.setText(map.get("amount")+"万");
		// A missing or blank description leaves tv_t unchanged from the layout.
		if (map.get("cxtDesc") != null && !"".equals(map.get("cxtDesc").trim())) {
			tv_t.setText("（" + map.get("cxtDesc") + "）");
		}
		// INVISIBLE keeps the mark's space reserved, so unmarked rows line up with marked ones.
		if ("1".equals(map.get("value"))) {
			img_m.setVisibility(View.VISIBLE);
		} else {
			img_m.setVisibility(View.INVISIBLE);
		}
		return view;
	}
}
