/*
 * Turns a list of IndexModel entries into rows that are either section titles or content lines,
 * both drawn from the same fastindex_item layout. getView inflates a new row on each call, shows
 * one of its two sub-layouts and hides the other. isEnabled makes title rows unclickable.
 */
package com.dalritix.lichengbao.core.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.purchase.model.IndexModel;

import java.util.ArrayList;

public class FastIndexAdapter extends BaseAdapter
{
	
	/**
	 * The caller's list is held by reference, so changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<IndexModel> itemList;
	private Context context;
	/**
	 * These view fields hold only the row most recently built by getView; each call overwrites
	 * them, so they carry no per-row state.
	 */
	private TextView text_content;
	private TextView text_tit;
	private LinearLayout layout;
	private LinearLayout layout_content;
	private LinearLayout layout_title;
	
	
	public FastIndexAdapter(ArrayList<IndexModel> mItemList, Context context)
	{
		this.itemList = mItemList;
		this.context = context;
	}
	
	
	
	@Override
	public int getCount()
	{
		return itemList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return itemList.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
			// A fresh row is inflated for every position and convertView is ignored, so a recycled
			// row can never carry the other row kind's visibility.
			layout = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.fastindex_item, parent, false);
			layout_content = (LinearLayout) layout.findViewById(R.id.content_layout);
			layout_title = (LinearLayout) layout.findViewById(R.id.sort_key_layout);
			text_content = (TextView) layout_content.findViewById(R.id.content);
			text_tit = (TextView) layout_title.findViewById(R.id.title);
			layout.setTag(text_content);
			layout.setTag(text_tit);
		
		// Exactly one sub-layout is visible: a title row hides the content layout and a content
		// row hides the title layout, and GONE makes the hidden part take no space.
		if (itemList.get(position).isTitle())
		{
			layout_title.setVisibility(View.VISIBLE);
			text_tit.setText(itemList.get(position).getContent());
			layout_content.setVisibility(View.GONE);
		}
		else
		{
			layout_content.setVisibility(View.VISIBLE);
			text_content.setText(itemList.get(position).getContent());
			layout_title.setVisibility(View.GONE);
		}
		return layout;
	}
	
	   @Override 
	   public boolean isEnabled(int position) {
	     // Title rows report disabled so they can't be selected or tapped; content rows use
	     // BaseAdapter's default.
	     if (itemList.get(position).isTitle())
	       return false; 
	     else
	       return super.isEnabled(position); 
	   }
	
}
