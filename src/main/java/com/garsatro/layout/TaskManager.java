/*
 * Lazy singleton facade over one BaseExecutor. async wraps the listener and params in a BaseTask
 * for the pool, and sync does the same for the queue. delay and repeat pass Runnables to the
 * executor's scheduling methods. Each call first checks mExecutor. destroy() shuts the executor
 * down and clears both fields, so the next getInstance() creates a new manager with a new
 * executor.
 */
package com.garsatro.layout;

import com.garsatro.core.BaseExecutor;
import com.garsatro.core.BaseTask;
import com.garsatro.core.BaseTaskListener;
import com.garsatro.core.U;

import java.util.concurrent.ExecutorService;

public class TaskManager {
	private static TaskManager mInstance;
	private BaseExecutor mExecutor = new BaseExecutor();

	private TaskManager() {

	}

	public static TaskManager getInstance() {
		if (U.isNull(mInstance))
			mInstance = new TaskManager();
		return mInstance;
	}

	/**
	 * 异步，一般用于操作可能出现延迟，或者阻塞时使用，可同时存在多个任务
	 */
	public void async(BaseTaskListener listener, Object... params) {
		if (U.notNull(mExecutor)) {
			BaseTask task = new BaseTask(listener, params);
			mExecutor.connectInPool(task);
		}
	}

	/**
	 * The delay, in milliseconds, is passed unchanged to connectInSche.
	 */
	public void delay(Runnable command, long milesecond) {
		if (U.notNull(mExecutor)) {
			mExecutor.connectInSche(command, milesecond);
		}
	}

	/**
	 * startTime and rate are passed unchanged to connectAtRate, which owns their meaning and
	 * units.
	 */
	public void repeat(Runnable command, long startTime, long rate) {
		if (U.notNull(mExecutor)) {
			mExecutor.connectAtRate(command, startTime, rate);
		}
	}

	/**
	 * 同步操作，一般用于操作不会出现延迟，并且不会阻塞或者阻塞的时间可忽略
	 */
	public void sync(BaseTaskListener listener, Object... params) {
		if (U.notNull(mExecutor)) {
			BaseTask task = new BaseTask(listener, params);
			mExecutor.connectInQueue(task);
		}
	}

	protected ExecutorService getThreadPool() {
		// Returns null once destroy() has cleared the executor.
		return U.notNull(mExecutor) ? mExecutor.getThreadPool() : null;
	}

	public void setThreadPool(ExecutorService service) {
		if (U.notNull(mExecutor))
			mExecutor.setThreadPool(service);
	}

	/**
	 * Shuts down before clearing mExecutor, so later calls through an old reference to this object
	 * find no executor.
	 */
	void destroy() {
		mExecutor.shutdown();
		mExecutor = null;
		mInstance = null;
	}
}
