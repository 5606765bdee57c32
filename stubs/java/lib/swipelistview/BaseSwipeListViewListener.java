/* Stand-in for the repackaged swipe list view's listener base (lib.swipelistview): empty callbacks
 * to override. The stand-in list has no swipe gestures, so only onClickFrontView is ever called. */
package lib.swipelistview;

public class BaseSwipeListViewListener {

	public void onOpened(int position, boolean toRight) {
	}

	public void onClosed(int position, boolean fromRight) {
	}

	public void onListChanged() {
	}

	public void onMove(int position, float x) {
	}

	public void onStartOpen(int position, int action, boolean right) {
	}

	public void onStartClose(int position, boolean right) {
	}

	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}

	public void onDismiss(int[] reverseSortedPositions) {
	}
}
