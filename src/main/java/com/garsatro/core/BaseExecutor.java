/*
 * Holds three executors, each made on first use from one daemon thread factory. A cached pool runs
 * BaseTasks in parallel, a single-thread executor runs queued tasks in submission order, and a
 * single-thread scheduler runs delayed and repeating Runnables. shutdown stops only the executors
 * that have been made so far.
 */
package com.garsatro.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on daemon threads: in a pool (several at once), in a queue (one after another), or
 * scheduled (after a delay, or at a fixed rate). Times are in milliseconds. Each executor is made
 * on first use; shutdown stops them all.
 */
public class BaseExecutor {
	/**
	 * Daemon threads, so pending or running work never keeps the JVM from exiting.
	 */
	private static final ThreadFactory DAEMON = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r);
			thread.setDaemon(true);
			return thread;
		}
	};
	private ExecutorService mThreadPool;
	private ExecutorService mQueue;
	private ScheduledExecutorService mSchedule;

	public void connectInPool(BaseTask task) {
		getThreadPool().execute(task);
	}

	/**
	 * One thread serves the queue, so connectInQueue(a) then connectInQueue(b) always finishes a
	 * before b starts.
	 */
	public void connectInQueue(BaseTask task) {
		if (U.isNull(mQueue)) {
			mQueue = Executors.newSingleThreadExecutor(DAEMON);
		}
		mQueue.execute(task);
	}

	public void connectInSche(Runnable command, long delay) {
		getSchedule().schedule(command, delay, TimeUnit.MILLISECONDS);
	}

	/**
	 * start is the first delay and rate is the period, both in ms. Repeated runs never overlap, so
	 * a slow run delays the runs after it.
	 */
	public void connectAtRate(Runnable command, long start, long rate) {
		getSchedule().scheduleAtFixedRate(command, start, rate, TimeUnit.MILLISECONDS);
	}

	public ExecutorService getThreadPool() {
		if (U.isNull(mThreadPool)) {
			mThreadPool = Executors.newCachedThreadPool(DAEMON);
		}
		return mThreadPool;
	}

	/**
	 * Replaces the pool used by connectInPool; shutdown then stops this service instead.
	 */
	public void setThreadPool(ExecutorService service) {
		mThreadPool = service;
	}

	public void shutdown() {
		if (U.notNull(mThreadPool)) {
			mThreadPool.shutdown();
		}
		if (U.notNull(mQueue)) {
			mQueue.shutdown();
		}
		if (U.notNull(mSchedule)) {
			mSchedule.shutdown();
		}
	}

	private ScheduledExecutorService getSchedule() {
		if (U.isNull(mSchedule)) {
			mSchedule = Executors.newSingleThreadScheduledExecutor(DAEMON);
		}
		return mSchedule;
	}
}
