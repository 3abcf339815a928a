package dalnenor.appstudioz.wheel;

/**
 * Wheel scrolled listener interface.
 * The onScrollingStarted() method is called when wheel is on a scroll
 * The onScrollingFinished() method is called when wheel stopped at an item
 */
public interface OnWheelScrollListener {
	
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
	
}
