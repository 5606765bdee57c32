/*
 * A ScrollView-based picker that stacks one fixed-height TextView per entry in a vertical
 * LinearLayout. The list is padded with offset blank rows above and below, so the first and last
 * real entries can sit in the middle row, and the measured height is exactly offset * 2 + 1 rows.
 * After the finger lifts, scrollerTask polls the scroll position every 50 ms until it stops, then
 * snaps to the nearest row, highlights it and reports it. selectedIndex counts the top blank rows,
 * and setItems and setSeletion set needScroll so onLayout reapplies the position.
 */
package com.dalritix.lichengbao.core.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下各留 offset 个空行，正中一行是选中项。
 * 滚动停下时对齐到最近的一项；点一项也选中它。选中后回调 onSelected，下标含 offset
 * （第一项为 offset）。setSeletion 只定位，不回调。
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private static final int ITEM_HEIGHT_DP = 40;
	private static final int COLOR_SELECTED = 0xff333333;
	private static final int COLOR_NORMAL = 0xffbbbbbb;
	/** 检查滚动是否停下的间隔 */
	private static final int CHECK_DELAY = 50;

	private LinearLayout views;
	/** 含上下空行 */
	private List<String> items = new ArrayList<String>();
	private int offset = 1;
	/**
	 * Derived from offset at construction; setOffset recomputes it.
	 */
	private int displayItemCount = offset * 2 + 1;
	/**
	 * Index into items, which include the blank rows; it starts at the first real entry.
	 */
	private int selectedIndex = offset;
	private int itemHeight;
	/** 布局完成后滚到选中项 */
	private boolean needScroll = false;
	private int lastScrollY;
	private OnWheelViewListener onWheelViewListener;
	private ScrollView parentScrollView;

	private final Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			// Still moving: remember the position and check again after CHECK_DELAY ms.
			if (y != lastScrollY) {
				lastScrollY = y;
				postDelayed(this, CHECK_DELAY);
				return;
			}
			// 停下了：对齐到最近的一项
			int divided = y / itemHeight;
			int remainder = y % itemHeight;
			if (remainder > itemHeight / 2) {
				divided++;
			}
			// Clamps to the last real entry. With 5 entries and offset 1, items has 7 rows, and
			// the top row may be at most 7 - 2 - 1 = 4.
			if (divided > items.size() - offset * 2 - 1) {
				divided = items.size() - offset * 2 - 1;
			}
			if (divided < 0) {
				divided = 0;
			}
			// Animates only when the view is not already aligned.
			if (divided * itemHeight != y) {
				smoothScrollTo(0, divided * itemHeight);
			}
			// The row at the top of the window plus offset is the middle row, counted within
			// items.
			selectedIndex = divided + offset;
			highlight(selectedIndex);
			onSelectedCallBack();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
				context.getResources().getDisplayMetrics());
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		// This single LinearLayout child holds every row, since a ScrollView takes only one direct
		// child.
		addView(views, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 上下空行数，须在 setItems 之前设置
	 */
	public void setOffset(int offset) {
		this.offset = offset;
		displayItemCount = offset * 2 + 1;
		requestLayout();
	}

	public void setItems(List<String> list) {
		items = new ArrayList<String>();
		// Adds blank rows before and after the real entries; for example, offset 1 with entries
		// [a, b] gives ["", a, b, ""].
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		items.addAll(list);
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		views.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			views.addView(createView(i), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
		// New items always start at the first real entry.
		selectedIndex = offset;
		needScroll = true;
		highlight(selectedIndex);
		requestLayout();
	}

	/**
	 * 选中第 position 项（不含 offset），不回调
	 */
	public void setSeletion(int position) {
		selectedIndex = position + offset;
		needScroll = true;
		// Scrolls immediately, and needScroll makes onLayout repeat the scroll once the new sizes
		// are laid out.
		scrollTo(0, position * itemHeight);
		highlight(selectedIndex);
		requestLayout();
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	/**
	 * 放在外层 ScrollView 里时，按住滚轮期间外层不抢滑动
	 */
	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	private TextView createView(final int index) {
		TextView tv = new TextView(getContext());
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setGravity(Gravity.CENTER);
		tv.setText(items.get(index));
		// Only real entries are tappable; blank padding rows get no listener.
		if (index >= offset && index < items.size() - offset) {
			// 点一项即选中
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancels any pending snap check, so a tap is not followed by a second report
					// from the scroll polling.
					removeCallbacks(scrollerTask);
					setSeletion(index - offset);
					// setSeletion does not report, so the tap path reports here itself.
					onSelectedCallBack();
				}
			});
		}
		return tv;
	}

	/** 第 index 行（含上下空行）用选中色，其它用普通色 */
	private void highlight(int index) {
		for (int i = 0; i < views.getChildCount(); i++) {
			TextView tv = (TextView) views.getChildAt(i);
			tv.setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	private void onSelectedCallBack() {
		if (onWheelViewListener != null) {
			// The reported index includes the top padding; subtract offset to get the position in
			// the list passed to setItems.
			onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度正好显示 offset * 2 + 1 行
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * displayItemCount, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (needScroll) {
			needScroll = false;
			scrollTo(0, (selectedIndex - offset) * itemHeight);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// While scrolling, the middle row is the row nearest to scroll t, rounded, plus offset.
		// For example, itemHeight 120 and t 200 give (200 + 60) / 120 = 2, plus offset 1, which is
		// row 3.
		super.onScrollChanged(l, t, oldl, oldt);
		// 滚动中高亮正中那一行
		highlight((t + itemHeight / 2) / itemHeight + offset);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (parentScrollView != null) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				// Stops the outer ScrollView from taking over vertical drags while a finger is on
				// the wheel; the next branch lets it intercept again on up or cancel.
				parentScrollView.requestDisallowInterceptTouchEvent(true);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				parentScrollView.requestDisallowInterceptTouchEvent(false);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 手指离开后等滚动停下再对齐
			lastScrollY = getScrollY();
			// Drops any earlier pending check, so only one polling chain runs.
			removeCallbacks(scrollerTask);
			postDelayed(scrollerTask, CHECK_DELAY);
		}
		return super.onTouchEvent(ev);
	}
}
