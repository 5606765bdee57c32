/*
 * Shows a list of coupons, one row per coupon, with a background image loaded by Glide and a text
 * line over it. Inflated rows are reused through a ViewHolder kept in each row's tag. The image is
 * as wide as the application's stored screen width minus 30 pixels, and its height comes from the
 * coupon's ratio.
 */
package com.dalritix.lichengbao.core.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalritix.lichengbao.MainApplication;
import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.core.coupon.model.CouponListData;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {
	
	Context context;
	List<CouponListData.Coupon> couponList;
	MainApplication mainApplication;
	
	public CouponListAdapter(Context mContext, List<CouponListData.Coupon> mCouponList){
		context=mContext;
		couponList=mCouponList;
		// The application context must be a MainApplication or this cast throws; its width field
		// sizes every row image in getView.
		mainApplication=(MainApplication)context.getApplicationContext();
		
	}
	@Override
	public int getCount() {
		return couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row: inflate it and look up its children once. A
		// recycled row already carries its holder in the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_list_coupon, null);
			holder.rlItem=(RelativeLayout)convertView.findViewById(R.id.rl_item);
			holder.imgCouponBg=(ImageView)convertView.findViewById(R.id.img_coupon_bg);
			holder.tvCoupon=(TextView)convertView.findViewById(R.id.tv_coupon_value);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		CouponListData.Coupon coupon=(CouponListData.Coupon)getItem(position);
		// The ratio is width over height. For example, a stored width of 1080 gives imgWidth 1050,
		// and a ratio of 2.5 gives height 420. A ratio string that is not a number makes
		// Float.valueOf throw.
		float ratio=Float.valueOf(coupon.getRatio());
		int imgWidth=mainApplication.width-30;
		int imgHeight=(int)(imgWidth/ratio);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(imgWidth, imgHeight);
		holder.imgCouponBg.setLayoutParams(params);
		// Both the disk and memory caches are bypassed, so the picture is fetched again each time
		// a row is bound.
		Glide.with(context)
		     .load(coupon.getPic_url())
		     .diskCacheStrategy(DiskCacheStrategy.NONE)
		     .skipMemoryCache(true)
		     .into(holder.imgCouponBg);
		holder.tvCoupon.setText(coupon.getFloat_text());
		
		return convertView;
	}
	
	/**
	 * Holds the row's child views so that findViewById runs only when a row is inflated.
	 */
	static class ViewHolder{
		RelativeLayout rlItem;
		ImageView imgCouponBg;
		TextView tvCoupon;
	}

}
