package com.garsatro.listviewanimations.swinginadapters.prepared;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.garsatro.listviewanimations.swinginadapters.AnimationAdapter;

/**
 * An {@link AnimationAdapter} with a 100 ms delay and a 300 ms duration
 * that adds no animators of its own.
 */
public class AlphaInAnimationAdapter extends AnimationAdapter {
	/**
	 * Wraps the given adapter with fixed timings: a 100 ms delay and a 300 ms duration.
	 */
	public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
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
		// The empty array means this adapter adds no animators of its own.
		return new Animator[0];
	}
}
