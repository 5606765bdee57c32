/*
 * A horizontally scrolling column chart. setItems pads the data with blank entries on both sides,
 * initData picks the scale maximum and builds one column per entry through createView, and the
 * first column built fixes itemWidth and the chart's width. When a touch lifts, scrollerTask polls
 * the scroll position until it stops, snaps to the nearest column boundary and reports the
 * selected entry to the listener. selectedIndex indexes the padded list mlist, so offset is added
 * to the column count scrolled past.
 */
package com.dalritix.lichengbao.core.home.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.R;
import com.dalritix.lichengbao.utils.ABTextUtil;
import com.dalritix.lichengbao.utils.ABViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ColumnChartView extends HorizontalScrollView {

	private OnColumnChartViewListener onColumnChartViewListener;
	private LinearLayout views;
	private Context context;
	/**
	 * Scroll x from the previous poll; an unchanged value means scrolling has stopped.
	 */
	int initialX;
	/**
	 * Width of one column; it stays 0 until createView measures the first column, and scrollerTask
	 * does nothing while it is 0.
	 */
	int itemWidth=0;
	public static final int OFF_SET_DEFAULT = 1;
	/**
	 * Number of blank entries padded onto each end of the data; the visible width is 2*offset+1
	 * columns.
	 */
	int offset = OFF_SET_DEFAULT;
	int displayItemCount;
	Paint paint;
	int selectedIndex = 1;
	/**
	 * Interval in milliseconds between stop checks.
	 */
	int newCheck = 50;
	int[] selectedAreaBorder;
	int viewHeight;
	/**
	 * Value that maps to a full-height column.
	 */
	double MAX = 0;
	String type="1";
	private static final int SCROLL_DIRECTION_LEFT = 0;
	private static final int SCROLL_DIRECTION_RIGHT = 1;
	private int scrollDirection = -1;
	Runnable scrollerTask;
	ArrayList<HashMap<String, String>> mlist;
	public ColumnChartView(Context context) {
		super(context);
		init(context);
	}

	public ColumnChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ColumnChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		this.setHorizontalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.HORIZONTAL);
		views.setGravity(Gravity.RIGHT);
		addView(views);
		scrollerTask = new Runnable() {
			@Override
			public void run() {
				int newX = getScrollX();
				if (initialX - newX == 0) {
					// stopped
					if (itemWidth == 0) {
						return; // 还没有列，没有可选的
					}
					// Snap example with itemWidth 90: initialX 200 gives remainder 20 and divided
					// 2. Since 20 <= 45, it scrolls back to 180 and selects 2+offset. With
					// initialX 250 the remainder is 70, which is over 45, so it scrolls to 270 and
					// selects 3+offset.
					final int remainder = initialX % itemWidth;
					final int divided = initialX / itemWidth;
					if (remainder == 0) {
						selectedIndex = divided + offset;
						onSeletedCallBack();
					} else {
						if (remainder > itemWidth / 2) {
							post(new Runnable() {
								@Override
								public void run() {
									smoothScrollTo(initialX - remainder + itemWidth, 0);
									selectedIndex = divided + offset + 1;
									onSeletedCallBack();
								}
							});
						} else {
							post(new Runnable() {
								@Override
								public void run() {
									smoothScrollTo(initialX - remainder, 0);
									selectedIndex = divided + offset;
									onSeletedCallBack();
								}
							});
						}
					}
				} else {
					// Still moving, so record the new position and check again after newCheck ms.
					initialX = getScrollX();
					ColumnChartView.this.postDelayed(scrollerTask, newCheck);
				}
			}
		};
	}

	private void refreshItemView(int x) {
		int position = x / itemWidth + offset;
		int remainder = x % itemWidth;
		int divided = x / itemWidth;
		if (remainder == 0) {
			position = divided + offset;
		} else {
			if (remainder > itemWidth / 2) {
				position = divided + offset + 1;
			}
		}
		int childSize = views.getChildCount();
		for (int i = 0; i < childSize; i++) {
			View itemView = views.getChildAt(i);
			if (itemView == null) {
				return;
			}
		}
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * p counts unpadded entries, and offset is added so selectedIndex indexes mlist. The scroll is
	 * posted to the view's queue instead of run at once, and no listener callback fires here.
	 */
	public void setSeletion(final int p) {
		selectedIndex = offset + p;
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(p * itemWidth, 0);
			}
		});
	}

	public void setItems(ArrayList<HashMap<String, String>> list,String type) {
		MAX = 0;
		this.type=type;
		if(mlist==null){
			mlist=new ArrayList<HashMap<String, String>>();
		}
		mlist.clear();
		// An empty list gets one zero entry added, which also changes the caller's list, so the
		// chart always has at least one real column.
		if(list.size()==0){
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("tv1", "");
			hashMap.put("tv2", "");
			hashMap.put("num", "0");
			list.add(hashMap);
		}
		mlist.addAll(list);
        // Each pass adds one blank map at both ends (the same instance twice). With offset 1 and
        // data [a,b], mlist becomes [blank,a,b,blank].
        for (int i = 0; i < offset; i++) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("tv1", "");
			hashMap.put("tv2", "");
			hashMap.put("num", "0");
			mlist.add(0, hashMap);
			mlist.add(hashMap);
		}
		initData();
	}

	private void initData() {
		displayItemCount = offset * 2 + 1;
		Log.d("数量", mlist.size()+"");
		for (HashMap<String, String> one : mlist) {
			double num;
			if("".equals(one.get("num"))){
				num=0;
			}else{
				num = Double.parseDouble(one.get("num"));
			}
			
			if (MAX < num)
				MAX = num;
		}
		 // "1".endsWith(type) is true for type "1" and for an empty type. For type "1" the scale
		 // is capped at 100. For types "2" and "3", any maximum above 100 is replaced by 700 or
		 // 3000, so a maximum of 250 with type "2" becomes 700.
		 if("1".endsWith(type)){
			 if (MAX > 100) {
				 MAX=100;
				}
         }else if("2".endsWith(type)){
			if (MAX > 100) {
	        	MAX = 700;
			}
         }else if("3".endsWith(type)){
			if (MAX > 100) {
	        	MAX = 3000;
			}
         }
		views.removeAllViews();
		for (HashMap<String, String> one : mlist) {
			views.addView(createView(one));
		}
		refreshItemView(0);
	}

	public void removeAll() {
		views.removeAllViews();
	}

	/**
	 * Computed once and cached, so later changes to itemWidth or offset are not reflected. With
	 * itemWidth 90 and offset 1 it is [90,180], the slot of the centre column.
	 */
	public int[] obtainSelectedAreaBorder() {
		if (selectedAreaBorder == null) {
			selectedAreaBorder = new int[2];
			selectedAreaBorder[0] = itemWidth * offset;
			selectedAreaBorder[1] = itemWidth * (offset + 1);
		}
		return selectedAreaBorder;
	}

	/**
	 * Returns null until obtainSelectedAreaBorder has run.
	 */
	public int[] getAreaBorder() {
		return selectedAreaBorder;
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewHeight = w;
	}

	/**
	 * Passes on one third of the velocity, which shortens flings.
	 */
	public void fling(int velocityY) {
		super.fling(velocityY / 3);
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItemView(t);
		if (l > oldl) {
			scrollDirection = SCROLL_DIRECTION_LEFT;
		} else {
			scrollDirection = SCROLL_DIRECTION_RIGHT;
		}
	}

	/**
	 * A lift starts stop polling, and the event still goes to the scroll view.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			startScrollerTask();
		}
		return super.onTouchEvent(ev);
	}

	public void startScrollerTask() {
		initialX = getScrollX();
		this.postDelayed(scrollerTask, newCheck);
	}

	private View createView(HashMap<String, String> map) {
		// context must be an Activity for this cast. The screen width is split into 40 cells: each
		// column slot is 5 cells wide and each bar is 4. A 1080 px screen gives cells of 27, slots
		// of 135 and bars of 108.
		int width=((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		int celwidth=width/40;
		RelativeLayout rel = new RelativeLayout(context);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(celwidth*5, RelativeLayout.LayoutParams.MATCH_PARENT);
		rel.setLayoutParams(param);
		TextView tv1 = new TextView(context);
		tv1.setText(map.get("tv1").toString());
		tv1.setTextColor(Color.parseColor("#af9a83"));
		tv1.setBackgroundColor(getResources().getColor(R.color.common_bg));
		tv1.setGravity(Gravity.CENTER);
		tv1.setId(R.id.tv2);
		TextView tv2 = new TextView(context);
		tv2.setText(map.get("tv2").toString());
		tv2.setTextColor(Color.parseColor("#af9a83"));
		tv2.setBackgroundColor(getResources().getColor(R.color.common_bg));
		tv2.setGravity(Gravity.CENTER);
		tv2.setId(R.id.tv1);
		TextView line=new TextView(context);
		line.setBackgroundColor(Color.parseColor("#af9a83"));
		line.setId(R.id.tv_about);
		 TextView col=new TextView(context);
		 col.setBackgroundColor(Color.parseColor("#cccccc"));
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				ABTextUtil.dip2px(context, 19));
		lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// From the bottom up the stack is: tv2 (given id tv1), then tv1 (given id tv2) above it,
		// then a 2dp line above tv1, then the bar above the line.
		rel.addView(tv2, lp1);
		
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(celwidth*5,
				ABTextUtil.dip2px(context, 19));
		lp2.addRule(RelativeLayout.ABOVE, R.id.tv1);
		rel.addView(tv1, lp2);
		
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(celwidth*5,
				ABTextUtil.dip2px(context, 2));
		lp3.addRule(RelativeLayout.ABOVE, R.id.tv2);
		rel.addView(line, lp3);
		double num;
		if("".equals(map.get("num"))){
			num=0;
		}else{
			 num=Double.parseDouble(map.get("num"));
		}
		viewHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		// Bars can reach 32% of the screen height. A height of 1920 gives 614.4, so num 50 against
		// MAX 100 yields 307. Values above MAX are clipped to full height, and a zero value adds
		// no bar, so MAX is never a divisor when it is 0.
		double columnTotalHeight =viewHeight*0.4*0.8;
		if(num!=0){
			double rat=num*1.0/MAX;
			if(rat>1){
				rat=1;
			}
			int colHeight=(int) Math.round(rat*columnTotalHeight);
			RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(celwidth*4,
					colHeight);
			lp4.addRule(RelativeLayout.ABOVE, R.id.tv_about);
			lp4.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			rel.addView(col,lp4);
		}
		
		// The first column measured sets itemWidth. Both the inner row and this view are then
		// resized to exactly displayItemCount columns, so the centre column sits in the selected
		// slot. This view's layout params must be FrameLayout.LayoutParams.
		if (itemWidth == 0) {
			itemWidth = ABViewUtil.getViewMeasuredWidth(rel);
			views.setLayoutParams(new FrameLayout.LayoutParams(itemWidth * displayItemCount, LayoutParams.MATCH_PARENT));
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			setLayoutParams(new FrameLayout.LayoutParams(itemWidth * displayItemCount, lp.height));
		}
		return rel;
	}

	/**
	 * The index and item are taken from the padded list, so a blank padding entry can be reported.
	 */
	private void onSeletedCallBack() {
		if (onColumnChartViewListener != null) {
			onColumnChartViewListener.onSelected(selectedIndex, mlist.get(selectedIndex));
		}
	}

	public OnColumnChartViewListener getOnColumnChartViewListener() {
		return onColumnChartViewListener;
	}

	public void setOnColumnChartViewListener(OnColumnChartViewListener onColumnChartViewListener) {
		this.onColumnChartViewListener = onColumnChartViewListener;
	}

	/**
	 * Has an empty default; callers subclass it and override onSelected.
	 */
	public static class OnColumnChartViewListener {
		public void onSelected(int selectedIndex, HashMap<String, String> item) {
		}
	}
}
