/* Stand-in for the repackaged sliding menu (lib.slidingmenu): a FrameLayout put into the activity's
 * decor view that holds the activity's content and, above it, the menu. The menu is hidden until
 * showMenu; no sliding, shadow or drag. While it shows, it covers the screen but the behind offset
 * on the right, dimmed by the fade degree; a tap there shows the content again. */
package lib.slidingmenu;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private final FrameLayout menuHolder;
	private int behindOffset;
	private boolean fadeEnabled;
	private float fadeDegree;

	public SlidingMenu(Activity activity) {
		super(activity);
		menuHolder = new FrameLayout(activity);
		menuHolder.setVisibility(View.GONE);
		menuHolder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent(true);
			}
		});
		addView(menuHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// 只有左侧菜单
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	// 在 setMenu 之前调用
	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** slideStyle 0（应用只用这一种）：整个窗口，即 decor 的子视图。 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
		View content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		View menu = LayoutInflater.from(getContext()).inflate(layoutRes, menuHolder, false);
		// 菜单自身吃掉点击，只有右侧空白处关闭菜单
		menu.setClickable(true);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.START);
		lp.rightMargin = behindOffset;
		menuHolder.addView(menu, lp);
	}

	public boolean isMenuShowing() {
		return menuHolder.getVisibility() == View.VISIBLE;
	}

	public void showMenu(boolean animate) {
		menuHolder.setBackgroundColor(fadeEnabled ? Color.argb((int) (255 * fadeDegree), 0, 0, 0)
				: Color.TRANSPARENT);
		menuHolder.setVisibility(View.VISIBLE);
	}

	public void showContent(boolean animate) {
		menuHolder.setVisibility(View.GONE);
	}
}
