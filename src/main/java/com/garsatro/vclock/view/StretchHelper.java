/*
 * Animates a view open or closed by changing its layout height in mFrequency steps. setTarget
 * records the view's measured height and splits it into per-step amounts. show starts from height
 * zero and grows; hide starts from full height, shrinks, and marks the view GONE on the last step.
 * A background loop times each step, sleeping mDeylayTime and then posting progress to the UI
 * side, where the height changes. A run number stamped on every tick lets a newer show or hide
 * silence ticks still arriving from an older one.
 */
package com.garsatro.vclock.view;

import android.view.View;
import android.view.ViewGroup;

import com.garsatro.core.U;
import com.garsatro.helper.Sleeper;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.utils.SimpleProgressTask;

public class StretchHelper {
	private SimpleProgressTask mHideProgressTask;
	private SimpleProgressTask mShowProgressTask;
	private int mDeylayTime;
	/**
	 * Per-step height changes. They sum to mHeight, so a full run ends exactly at zero or at full
	 * height.
	 */
	private int[] mFrequencyHeight;
	private int mFrequency;
	private View mTarget;
	private boolean isShow;
	private int mHeight;
	/**
	 * Counts the shows and hides started; only the latest one's ticks change the view.
	 */
	private int mRun;

	public StretchHelper(int deylayTime, int frequency) {
		mFrequency = frequency;
		mDeylayTime = deylayTime;
		// frequency must be at least 1, because zero makes compute divide by zero.
		mFrequencyHeight = new int[mFrequency];
	}

	public StretchHelper(int deylayTime, int frequency, View target) {
		this(deylayTime, frequency);
		setTarget(target);
	}

	public void setTarget(View target) {
		mTarget = target;
		// The height is captured once here, so the target should already be measured. A zero
		// measured height makes every step zero.
		mHeight = mTarget.getMeasuredHeight();
		if (mTarget.getVisibility() == View.VISIBLE) {
			isShow = true;
		} else {
			isShow = false;
		}
		compute();
	}

	private void compute() {
		int each = mHeight / mFrequency;
		// Example: a height of 100 in 3 steps gives each 33 and remain 1, so the steps are 33, 33
		// and 34.
		int remain = mHeight % mFrequency;
		for (int i = 0; i < mFrequency; i++) {
			mFrequencyHeight[i] = each;
		}
		mFrequencyHeight[mFrequency - 1] = each + remain;
	}

	public boolean isShow() {
		return isShow;
	}

	public void toggle() {
		if (isShow()) {
			hide();
		} else {
			show();
		}
	}

	public void show() {
		// The flag flips at once, so a toggle during an animation reverses it instead of waiting.
		isShow = true;
		mTarget.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
		lp.height = 0;
		mTarget.setLayoutParams(lp);
		// Incrementing mRun before starting makes any ticks still queued from an earlier run fail
		// the run check and be dropped.
		TaskManager.getInstance().async(getShowProgressTask(), ++mRun);
	}

	public void hide() {
		isShow = false;
		// The view stays visible until the last hide tick hides it, so the shrink can be seen.
		mTarget.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
		lp.height = mHeight;
		mTarget.setLayoutParams(lp);
		TaskManager.getInstance().async(getHideProgressTask(), ++mRun);
	}

	private SimpleProgressTask getShowProgressTask() {
		if (U.isNull(mShowProgressTask)) {
			mShowProgressTask = new SimpleProgressTask() {
				private int step;
				@Override
				public Object onBGThread(Object... objects) throws Exception {
					// The same task object is reused for each show, so every tick carries its run and
					// step.
					for (int i = 0; i < mFrequency; i++) {
						Sleeper.sleep(mDeylayTime);
						postProgress(objects[0], i);
					}
					return null;
				}

				@Override
				protected void onUIProgress(Object obj, Object... objects) {
					// A stale run means a newer show or hide has started, so this tick must not
					// touch the height.
					if ((Integer) objects[0] != mRun)
						return;
					step = (Integer) objects[1];
					ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
					lp.height += mFrequencyHeight[step];
					step++;
					mTarget.setLayoutParams(lp);
				}
			};
		}
		return mShowProgressTask;
	}

	private SimpleProgressTask getHideProgressTask() {
		if (U.isNull(mHideProgressTask)) {
			mHideProgressTask = new SimpleProgressTask() {
				private int step;
				@Override
				public Object onBGThread(Object... objects) throws Exception {
					for (int i = 0; i < mFrequency; i++) {
						Sleeper.sleep(mDeylayTime);
						postProgress(objects[0], i);
					}
					return null;
				}

				@Override
				protected void onUIProgress(Object obj, Object... objects) {
					if ((Integer) objects[0] != mRun)
						return;
					step = (Integer) objects[1];
					ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
					lp.height -= mFrequencyHeight[step];
					step++;
					mTarget.setLayoutParams(lp);
					// step was incremented above, so this holds only for the tick with index
					// mFrequency - 1.
					if(step == mFrequency){
						mTarget.setVisibility(View.GONE);
					}
				}
			};
		}
		return mHideProgressTask;
	}
}
