/*
 * Shows a modal card for one clock event: an image and title chosen by the clock's status, a
 * proverb text, and a countdown that ticks once a second and hides the card when it ends.
 * onDisplay marks the window as showing, vibrates, fills the views and starts mSimpleProgressTask
 * on TaskManager with the proverb's t as the count. The background loop polls isShowing, which
 * onGoBack and onUIThread clear, so that flag is the only link between the UI and the countdown
 * thread.
 */
package com.garsatro.vclock;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatro.core.U;
import com.garsatro.helper.Sleeper;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.utils.SimpleProgressTask;
import com.garsatro.layout.view.SimpleWindow;
import com.garsatro.vclock.data.Clock;
import com.garsatro.vclock.data.Proverbs;

public class ClockDailog extends SimpleWindow {
	private ImageView mImageView;
	private TextView mTitleView;
	private TextView mTextView;
	private TextView mNumView;
	private Proverbs mProverbs;
	/**
	 * Set by ready() before the countdown starts, and cleared by onGoBack or when the task
	 * finishes; the background loop stops at the first check that reads false.
	 */
	private boolean isShowing;
	/**
	 * Milliseconds slept between countdown steps, so each number stays on screen for about one
	 * second.
	 */
	private final static int SHOE_TIME = 1000;

	/**
	 * Lazily builds a default Proverbs whose text comes from a string resource when none was set;
	 * setProverbs(null) makes the next call build the default again.
	 */
	public Proverbs getProverbs() {
		if (U.isNull(mProverbs)) {
			mProverbs = new Proverbs();
			mProverbs.m = APP.getStr(R.string.msg_proverbs);
		}
		return mProverbs;
	}

	public void setProverbs(Proverbs proverbs) {
		mProverbs = proverbs;
	}

	@Override
	public View onAttach(LayoutInflater layout, Object... params) {
		View view = layout.inflate(R.layout.dailog_clock, null);
		mImageView = (ImageView) view.findViewById(R.id.image);
		mTitleView = (TextView) view.findViewById(R.id.text);
		mTextView = (TextView) view.findViewById(R.id.text1);
		mNumView = (TextView) view.findViewById(R.id.text2);
		mTextView.setVisibility(View.VISIBLE);
		// consume clicks so they don't reach views underneath
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDisplay(String callerName, View view, Object... params) {
		if (U.size(1, params)) {
			// ready() must come before the task starts, or the loop would read isShowing as false
			// and post nothing.
			ready();
			Vibrator vibrator = (Vibrator) APP.getService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(50);
			Clock clock = (Clock) params[0];
			mTextView.setText(getProverbs().m);
			if (clock.status == F.IN) {
				mImageView.setImageResource(R.drawable.working);
				mTitleView.setText(R.string.msg_working);
			} else {
				mImageView.setImageResource(R.drawable.rest);
				mTitleView.setText(R.string.msg_rest);
			}
			TaskManager.getInstance().async(mSimpleProgressTask, getProverbs().t);
		}
	}

	@Override
	public boolean onGoBack() {
		isShowing = false;
		return super.onGoBack();
	}

	public boolean isShowing() {
		return isShowing;
	}

	public void ready() {
		isShowing = true;
	}

	private SimpleProgressTask mSimpleProgressTask = new SimpleProgressTask() {

		@Override
		public Object onBGThread(Object... params) throws Exception {
			if (U.size(1, params)) {
				int time = (Integer) params[0];
				// Counts down from time to 1; time 5 posts 5, 4, 3, 2, 1 one second apart, and a
				// time of 0 or less posts nothing.
				for (int i = time; i > 0 && isShowing; i--) {
					postProgress(i);
					Sleeper.sleep(SHOE_TIME);
				}
			}
			return null;
		}

		@Override
		protected void onUIProgress(Object data, Object... params) {
			if (U.size(1, params)) {
				Integer i = (Integer) params[0];
				mNumView.setText(APP.getStr(R.string.msg_count, i));
			}
		}

		@Override
		public void onUIThread(Object data, Object[] params) throws Exception {
			hide();
			isShowing = false;
		}

	};
}
