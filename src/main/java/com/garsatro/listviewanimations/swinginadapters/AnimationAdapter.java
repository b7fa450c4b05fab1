/*
 * Decorator that plays an entrance animation on each row the first time it appears, tracking the
 * highest position already animated so that scrolling back does not replay it. Each row view's
 * animator set is kept in a map, so when the list recycles that view its old animation is ended
 * before the row is bound again. getDelayMillis staggers the starts against uptime: rows asked for
 * while an earlier start is still pending queue behind it, and a row asked for after that point
 * begins a new burst.
 */
package com.garsatro.listviewanimations.swinginadapters;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garsatro.listviewanimations.BaseAdapterDecorator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;
import java.util.Map;

/**
 * Animates each row the first time it is shown: the subclass's animators play together with a
 * fade in. Rows shown in one burst start one after another, the first after the initial delay
 * and each next one getAnimationDelayMillis() later.
 */
public abstract class AnimationAdapter extends BaseAdapterDecorator {
	private long mInitialDelayMillis;
	/**
	 * Highest position animated so far; positions only grow, so each position is animated once for
	 * the life of this adapter.
	 */
	private int mLastAnimatedPosition = -1;
	/**
	 * Uptime at which the last scheduled row starts; a row asked for after it begins a new burst.
	 */
	private long mNextStartMillis;
	/**
	 * Keyed by row view, so a recycled view finds the set that is still running on it.
	 */
	private Map<View, Animator> mAnimators = new HashMap<View, Animator>();

	public AnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	public void setInitialDelayMillis(long delayMillis) {
		mInitialDelayMillis = delayMillis;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row ends its running animation first, which leaves it fully shown.
		if (convertView != null) {
			Animator running = mAnimators.remove(convertView);
			if (running != null) {
				running.end();
			}
		}
		View view = super.getView(position, convertView, parent);
		if (position > mLastAnimatedPosition) {
			mLastAnimatedPosition = position;
			animateView(parent, view);
		}
		return view;
	}

	private void animateView(ViewGroup parent, View view) {
		Animator[] animators = getAnimators(parent, view);
		// One slot larger, so the fade in can be added after the subclass's animators.
		Animator[] all = new Animator[animators.length + 1];
		System.arraycopy(animators, 0, all, 0, animators.length);
		all[animators.length] = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
		// Hidden until its start, since a delayed animator sets no value before it runs.
		view.setAlpha(0);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(all);
		set.setStartDelay(getDelayMillis());
		// A duration set on the AnimatorSet applies to every child animator, so all of them, fade
		// included, run for the same time.
		set.setDuration(getAnimationDurationMillis());
		set.start();
		mAnimators.put(view, set);
	}

	private long getDelayMillis() {
		long now = SystemClock.uptimeMillis();
		// E.g. initial delay 150, step 100, three rows asked for at uptime 1000: the first sets
		// 1150 and waits 150, the second 1250 and waits 250, the third 1350 and waits 350. A row
		// asked for at 1400 is past 1350, so it begins a new burst and waits 150.
		if (now > mNextStartMillis) {
			mNextStartMillis = now + mInitialDelayMillis;
		} else {
			mNextStartMillis += getAnimationDelayMillis();
		}
		return mNextStartMillis - now;
	}

	/**
	 * The delay between the starts of two rows of one burst.
	 */
	protected abstract long getAnimationDelayMillis();

	protected abstract long getAnimationDurationMillis();

	/**
	 * The animators that play together with the fade in on the given row.
	 */
	public abstract Animator[] getAnimators(ViewGroup parent, View view);
}
