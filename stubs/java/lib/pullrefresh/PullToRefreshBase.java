/* Stand-in for the repackaged pull-to-refresh base view (lib.pullrefresh): a vertical LinearLayout
 * holding the refreshable view between two status lines. There is no drag gesture: pullDown() and
 * pullUp() do what a finished pull does (call the listener when the mode allows it), so the
 * launcher and tests can trigger a refresh or the next page. */
package lib.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		BOTH, PULL_FROM_START, DISABLED
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView headerText;
	private final TextView footerText;
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private OnRefreshListener2<T> listener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerText = newStatusText(context, "正在刷新...");
		footerText = newStatusText(context, "正在加载...");
		refreshableView = createRefreshableView(context, attrs);
		addView(headerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView newStatusText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setPadding(0, 12, 0, 12);
		tv.setVisibility(View.GONE);
		return tv;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		headerText.setVisibility(View.GONE);
		footerText.setVisibility(View.GONE);
	}

	/** 相当于下拉到底后松手：模式允许且未在刷新时调用 onPullDownToRefresh。返回是否调用了。 */
	public boolean pullDown() {
		if (refreshing || listener == null || (mode != Mode.BOTH && mode != Mode.PULL_FROM_START)) {
			return false;
		}
		refreshing = true;
		headerText.setVisibility(View.VISIBLE);
		listener.onPullDownToRefresh(this);
		return true;
	}

	/** 相当于上拉到底后松手：模式允许且未在刷新时调用 onPullUpToRefresh。返回是否调用了。 */
	public boolean pullUp() {
		if (refreshing || listener == null || mode != Mode.BOTH) {
			return false;
		}
		refreshing = true;
		footerText.setVisibility(View.VISIBLE);
		listener.onPullUpToRefresh(this);
		return true;
	}
}
