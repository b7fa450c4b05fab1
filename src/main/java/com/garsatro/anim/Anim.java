/*
 * Builds translate animations that slide a view into its laid-out position from an offset measured
 * in its own size.
 */
package com.garsatro.anim;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Ready-made view animations.
 */
public class Anim {

	/**
	 * Brings a view in to its place from x widths and y heights of its own size away: move(-1, 1,
	 * 300) comes in from the lower left in 300 ms.
	 */
	public static Animation move(int x, int y, long duration) {
		// With RELATIVE_TO_SELF, x = -1 starts one full view width to the left; both end values
		// are 0, which is the view's own place.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, x, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, y, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(duration);
		return animation;
	}
}
