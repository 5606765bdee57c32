/* Stand-in for the repackaged android-wheel WheelView (lib.wheel): a ScrollView listing all of the
 * adapter's item views, the current one highlighted. No fling: tapping an item makes it current and
 * fires onScrollingStarted then onScrollingFinished, as a scroll that stops on it would. */
package lib.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import lib.wheel.adapters.ArrayWheelAdapter;

public class WheelView extends ScrollView {

	private static final int HIGHLIGHT = 0x22000000;

	private final LinearLayout itemsLayout;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private ArrayWheelAdapter<?> viewAdapter;
	private int currentItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		viewAdapter = adapter;
		currentItem = 0;
		itemsLayout.removeAllViews();
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			View item = adapter.getItem(i, null, itemsLayout);
			final int index = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
						l.onScrollingStarted(WheelView.this);
					}
					setCurrentItem(index);
					for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
						l.onScrollingFinished(WheelView.this);
					}
				}
			});
			itemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		highlight();
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// An index out of range is clamped here to the first or last item, so a caller passing -1
		// gets item 0. The android-wheel WheelView instead leaves the current item unchanged for
		// such an index, unless the wheel is cyclic, where it wraps the index around.
		currentItem = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		highlight();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void highlight() {
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			View child = itemsLayout.getChildAt(i);
			child.setBackgroundColor(i == currentItem ? HIGHLIGHT : Color.TRANSPARENT);
			child.setSelected(i == currentItem);
		}
	}
}
