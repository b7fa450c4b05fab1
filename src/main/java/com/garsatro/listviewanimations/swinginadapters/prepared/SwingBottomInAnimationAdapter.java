/*
 * Fills in AnimationAdapter's hooks: each row starts one parent height below its place and slides
 * up into it over 300 ms, the rows of a burst starting 100 ms apart.
 */
package com.garsatro.listviewanimations.swinginadapters.prepared;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garsatro.listviewanimations.swinginadapters.AnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * An {@link AnimationAdapter} whose rows swing up from the bottom of the list while fading in,
 * with a 100 ms delay and a 300 ms duration.
 */
public class SwingBottomInAnimationAdapter extends AnimationAdapter {

	public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	protected long getAnimationDelayMillis() {
		return 100;
	}

	@Override
	protected long getAnimationDurationMillis() {
		return 300;
	}

	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		// The parent's height is read when the row is bound; a parent not yet laid out has height
		// 0, so the row then only fades in.
		return new Animator[] { ObjectAnimator.ofFloat(view, "translationY", parent.getHeight(), 0) };
	}
}
