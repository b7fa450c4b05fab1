package com.garsatro.listviewanimations.itemmanipulation.swipedismiss;

import android.view.View;

/**
 * Touch listener that can also report whether a swipe is in progress.
 */
public interface SwipeOnTouchListener extends View.OnTouchListener {
	/**
	 * Checks whether the user is currently swiping.
	 * 
	 * @return true if the user is currently swiping, false otherwise
	 */
	public boolean isSwiping();
}
