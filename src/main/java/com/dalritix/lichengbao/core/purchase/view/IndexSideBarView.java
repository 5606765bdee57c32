/*
 * Draws a vertical strip of 27 index labels, A to Z and #, and turns touches on it into letter
 * choices. onDraw splits the view height evenly among the letters and paints the chosen one,
 * tracked in choose, bold and in the highlight colour. onTouchEvent maps the touch y to a letter
 * index. Each time the index changes, it updates choose, calls the listener and shows the letter
 * in the optional TextView. On release or cancel it resets choose to -1 and hides that TextView.
 */
package com.dalritix.lichengbao.core.purchase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 品牌列表右侧的字母索引条：按住或滑过一个字母时回调它，并在 setShowChooseText 给的
 * TextView 里显示该字母，松手后隐藏
 */
public class IndexSideBarView extends View {

	/** 索引字母，大写，与品牌列表的标题行一致 */
	public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	public interface OnTouchingChangedListener {
		void onTouchingChanged(String s);
	}

	private OnTouchingChangedListener onTouchingChangedListener;
	private TextView showChooseText;
	/** 当前按住的字母，-1 为没有 */
	private int choose = -1;
	private final Paint paint = new Paint();

	public IndexSideBarView(Context context) {
		super(context);
		init();
	}

	public IndexSideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IndexSideBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setShowChooseText(TextView textView) {
		this.showChooseText = textView;
	}

	public void setOnTouchingChangedListener(OnTouchingChangedListener listener) {
		this.onTouchingChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Each letter gets an equal band; for example, a 540 px tall view gives 540 / 27 = 20 px
		// per letter.
		float singleHeight = (float) height / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#ffb202") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			// Baseline that centres the glyph in band i: the band centre minus half of (descent +
			// ascent). Because ascent is negative, this moves the baseline down.
			float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(letters[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		int height = getHeight();
		// Scales touch y to a letter index. For example, y = 110 in a 540 px view gives 110 / 540
		// * 27 = 5.5, which truncates to 5 (F). A zero height gives -1, and indices outside 0..26
		// are ignored below.
		int index = height > 0 ? (int) (event.getY() / height * letters.length) : -1;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (showChooseText != null) {
				showChooseText.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// 按下或滑动：换了字母才回调
		if (index != choose && index >= 0 && index < letters.length) {
			choose = index;
			if (onTouchingChangedListener != null) {
				onTouchingChangedListener.onTouchingChanged(letters[index]);
			}
			if (showChooseText != null) {
				showChooseText.setText(letters[index]);
				showChooseText.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// Returning true claims the gesture, so move and up events keep arriving here.
		return true;
	}
}
