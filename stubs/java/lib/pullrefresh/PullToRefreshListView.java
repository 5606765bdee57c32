/* Stand-in for the repackaged pull-to-refresh list (lib.pullrefresh): a PullToRefreshBase around a
 * ListView. Like the original, the ListView carries one header row (here an empty one), so
 * item positions start at 1 and getAdapter() returns a HeaderViewListAdapter. */
package lib.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// 空的头部行（高度为 0），占住位置 0
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}
}
