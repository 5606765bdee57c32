/* Stand-in for the repackaged android-wheel scroll listener (lib.wheel). */
package lib.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
