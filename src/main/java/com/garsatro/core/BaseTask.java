/*
 * Wraps a BaseTaskListener as a Runnable for an executor. The background result is captured in a
 * final local and posted to the main looper for onUIThread. The same params array goes to all
 * three callbacks.
 */
package com.garsatro.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the listener's onBGThread on the thread that runs this task, then posts onUIThread with its
 * result to the main looper. An exception from either reaches onException on the main thread.
 */
public class BaseTask implements Runnable {
	private BaseTaskListener mListener;
	private Object[] mParams;

	public BaseTask(BaseTaskListener listener, Object... params) {
		mListener = listener;
		mParams = params;
	}

	@Override
	public void run() {
		// A Handler on the main looper, so the posts run on the UI thread whichever thread runs
		// the task.
		Handler handler = new Handler(Looper.getMainLooper());
		try {
			final Object result = mListener.onBGThread(mParams);
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						mListener.onUIThread(result, mParams);
					} catch (Exception e) {
						mListener.onException(e, mParams);
					}
				}
			});
		} catch (final Exception e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onException(e, mParams);
				}
			});
		}
	}
}
