/*
 * View that plays a GIF resource by timing android.graphics.Movie frames itself. setMovieResource
 * decodes the resource and resets playback. onDraw works out the position from uptime since the
 * first drawn frame, draws that frame centred, and asks for another draw while playing and
 * visible, so the animation runs by repeated invalidation. setPaused freezes it on the last
 * worked-out time.
 */
package com.dalritix.lichengbao.core.mydevice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * 播放 GIF 资源的 View（激活中的动画），用 android.graphics.Movie 逐帧绘制
 */
public class GifView extends View {

	/** 没有帧时长的 GIF 按此时长循环 */
	private static final int DEFAULT_DURATION = 1000;

	private Movie movie;
	/** 动画开始的时刻 */
	private long movieStart;
	/** 当前播放到的时间 */
	private int currentTime;
	private boolean paused;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Movie 不能画在硬件加速的画布上
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * 设置要播放的 GIF 资源（如 R.drawable.xxx），从头开始播放
	 */
	public void setMovieResource(int resId) {
		InputStream is = getResources().openRawResource(resId);
		try {
			movie = Movie.decodeStream(is);
		} catch (Throwable e) {
			// 解码不了时什么也不画
			movie = null;
		}
		try {
			is.close();
		} catch (Exception e) {
		}
		// Zero means not started; the next onDraw takes its own time as the start, so playback
		// begins at frame zero.
		movieStart = 0;
		currentTime = 0;
		paused = false;
		requestLayout();
		invalidate();
	}

	/**
	 * 暂停时停在当前帧
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// Asks for the GIF's own size, which resolveSize caps under an AT_MOST spec or replaces
		// under an EXACTLY spec.
		setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
				resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		if (!paused) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			int duration = movie.duration();
			if (duration <= 0) {
				duration = DEFAULT_DURATION;
			}
			// Wraps elapsed time into the loop, e.g. 2500 ms elapsed on a 1000 ms movie gives time
			// 500.
			currentTime = (int) ((now - movieStart) % duration);
		}
		movie.setTime(currentTime);
		// Offsets centre the frame; they go negative when the view is smaller than the GIF,
		// cutting equal amounts off each side.
		movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
		if (!paused && getVisibility() == View.VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
