/*
 * Callbacks that BaseTask drives: one background call whose return value feeds one main-thread
 * call, with exceptions routed to onException. Each callback receives the task's params.
 */
package com.garsatro.core;

/**
 * Work for a BaseTask: onBGThread runs on the worker thread, onUIThread on the main thread with
 * its result, and onException on the main thread when either throws.
 */
public interface BaseTaskListener {

	public Object onBGThread(Object... params) throws Exception;

	public void onUIThread(Object result, Object... params) throws Exception;

	public void onException(Exception exception, Object... params);
}
