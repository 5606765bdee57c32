/*
 * Custom FrameLayout for the home dial: onDraw paints a grey 340-degree track and an orange
 * progress arc over it, both open at the bottom, inside the largest square that fits. init builds
 * the children in code, a centered column of texts and the car image plus a hidden button pinned
 * in the bottom gap, and exposes them as public fields for the caller to fill. setValue clamps the
 * arc angle and redraws; FrameLayout lays out the children apart from the arcs.
 */
package com.dalritix.lichengbao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritix.lichengbao.R;

/**
 * 首页圆盘：画 340 度的底弧和 setValue 给出的进度弧（缺口朝下），
 * 中间是标题、数值、状态、车图，缺口处是按钮。文字和按钮由 HomeActivity 设置。
 */
public class DiscView extends FrameLayout {

	/** 弧的总角度 */
	private static final int MAX_VALUE = 340;
	/** 起点：正下方顺时针偏 10 度，缺口宽 20 度 */
	private static final float START_ANGLE = 90 + (360 - MAX_VALUE) / 2f;

	public TextView headText;
	public TextView contentValueText;
	public TextView contentValueText2;
	public TextView bottomText;
	public ImageView imgCar;

	/**
	 * An angle in degrees, not a percentage; the caller converts its data to 0..340 before
	 * setValue.
	 */
	private int value = 0;
	private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public DiscView(Context context) {
		this(context, null);
	}

	public DiscView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DiscView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// FrameLayout skips onDraw by default; without this the arcs are never painted.
		setWillNotDraw(false);
		float stroke = dp(10);
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setStrokeWidth(stroke);
		// Round caps extend each end by half the stroke width, so the visible gap is narrower than
		// 20 degrees.
		bgPaint.setStrokeCap(Paint.Cap.ROUND);
		bgPaint.setColor(Color.parseColor("#4d5866"));
		valuePaint.setStyle(Paint.Style.STROKE);
		valuePaint.setStrokeWidth(stroke);
		valuePaint.setStrokeCap(Paint.Cap.ROUND);
		valuePaint.setColor(getResources().getColor(R.color.common_orange));

		// 圆盘中间的文字和车图
		LinearLayout center = new LinearLayout(context);
		center.setOrientation(LinearLayout.VERTICAL);
		center.setGravity(Gravity.CENTER_HORIZONTAL);
		headText = newText(context, 14);
		headText.setText("剩余里程（km）");
		contentValueText = newText(context, 40);
		contentValueText.setText("--");
		contentValueText2 = newText(context, 14);
		imgCar = new ImageView(context);
		imgCar.setBackgroundResource(R.drawable.home_car_gray);
		center.addView(headText);
		center.addView(contentValueText);
		center.addView(contentValueText2);
		// The car image gets a fixed 90x45dp box with 8dp above it, whatever the drawable's own
		// size.
		LinearLayout.LayoutParams carParams = new LinearLayout.LayoutParams(
				(int) dp(90), (int) dp(45));
		carParams.topMargin = (int) dp(8);
		center.addView(imgCar, carParams);
		// The column is added before bottomText, so the button is drawn on top where they overlap.
		addView(center, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// 缺口处的按钮，有按钮的状态才显示
		bottomText = newText(context, 15);
		// The button shares the progress arc's orange.
		bottomText.setBackgroundColor(getResources().getColor(R.color.common_orange));
		bottomText.setPadding((int) dp(20), (int) dp(6), (int) dp(20), (int) dp(6));
		bottomText.setClickable(true);
		// GONE also removes it from layout until the caller shows it.
		bottomText.setVisibility(View.GONE);
		addView(bottomText, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	private TextView newText(Context context, int sp) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
				getResources().getDisplayMetrics());
	}

	/** 进度弧的角度，0..340 */
	public void setValue(int value) {
		// Out-of-range values are clamped: 400 draws the full track, -5 draws no progress.
		this.value = Math.max(0, Math.min(MAX_VALUE, value));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Inset by half the stroke plus 4dp so the stroke stays inside the view: with a 10dp
		// stroke the oval sits 9dp in from the square's edge.
		float half = bgPaint.getStrokeWidth() / 2 + dp(4);
		// Using the shorter side keeps the dial circular in a non-square view; left and top center
		// it, e.g. 400x300 gives size 300 with left 50.
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2;
		float top = (getHeight() - size) / 2;
		oval.set(left + half, top + half, left + size - half, top + size - half);
		// Angles run clockwise from 3 o'clock: START_ANGLE is 90 + 20/2 = 100, so the track spans
		// 100 to 440 degrees and the gap is centered on 90, straight down.
		canvas.drawArc(oval, START_ANGLE, MAX_VALUE, false, bgPaint);
		// At 0 the progress arc is skipped entirely.
		if (value > 0) {
			canvas.drawArc(oval, START_ANGLE, value, false, valuePaint);
		}
	}
}
