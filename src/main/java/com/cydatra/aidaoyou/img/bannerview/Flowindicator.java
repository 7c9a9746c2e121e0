package com.cydatra.aidaoyou.img.bannerview;

public interface Flowindicator extends ViewFlow.ViewSwitchListener {
	/**
	 * Set the current ViewFlow. This method is called by the ViewFlow when the
	 * indicator and ViewFlow are connected.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * <p>
	 * The scroll position in the ViewFlow has changed. The progress should be
	 * updated.
	 * </p>
	 * <p>
	 * To retrieve the new scrolling position, use
	 * {@link ViewFlow#getScrollX()}.
	 * </p>
	 * 
	 * @param h
	 *            the current horizontal scrolling position of the associated
	 *            view
	 * @param v
	 *            the current vertical scrolling position of the associated view
	 * @param oldh
	 *            the previous horizontal scrolling position of the associated
	 *            view
	 * @param oldv
	 *            the previous vertical scrolling position of the associated
	 *            view
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
