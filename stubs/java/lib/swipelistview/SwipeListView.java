/* Stand-in for the repackaged swipe list view (lib.swipelistview): a plain ListView without swipe
 * gestures. The swipe settings are accepted and ignored; an item click is a click on its front
 * view and goes to onClickFrontView(position) before the usual item click listener. */
package lib.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class SwipeListView extends ListView {

	private BaseSwipeListViewListener swipeListViewListener;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		swipeListViewListener = listener;
	}

	public void setSwipeMode(int swipeMode) {
	}

	public void setSwipeActionRight(int swipeActionRight) {
	}

	public void setOffsetRight(float offsetRight) {
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (swipeListViewListener != null) {
			swipeListViewListener.onClickFrontView(position);
		}
		return super.performItemClick(view, position, id);
	}
}
