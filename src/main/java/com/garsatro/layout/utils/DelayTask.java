/*
 * Delay-only task: the caller overrides onUIThread with what should run once the wait is over.
 */
package com.garsatro.layout.utils;

import com.garsatro.layout.view.SimpleTask;

/**
 * Waits the given milliseconds on the background thread, then runs onUIThread.
 */
public class DelayTask extends SimpleTask {
	private long mTime;

	public DelayTask(long time) {
		mTime = time;
	}

	@Override
	public Object onBGThread(Object... params) throws Exception {
		// An interrupt ends the sleep early with InterruptedException, which leaves onBGThread
		// through its throws clause.
		Thread.sleep(mTime);
		return null;
	}
}
