/*
 * Lets a background task report progress to the main thread by posting each update through a
 * Handler.
 */
package com.garsatro.layout.utils;

import android.os.Handler;
import android.os.Looper;

import com.garsatro.layout.view.SimpleTask;

/**
 * A task that reports steps from onBGThread: each postProgress runs onUIProgress on the main
 * thread with the posted params (data is null).
 */
public abstract class SimpleProgressTask extends SimpleTask {
	/**
	 * Bound to the main looper, not to the creating thread's looper, so the task can be built on
	 * any thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	protected void postProgress(final Object... params) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onUIProgress(null, params);
			}
		});
	}

	protected abstract void onUIProgress(Object data, Object... params);
}
