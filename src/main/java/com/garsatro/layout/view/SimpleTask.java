/*
 * Base task listener: the background hook returns null, the UI hook does nothing and exceptions go
 * to L.e; subclasses override what they need.
 */
package com.garsatro.layout.view;

import com.garsatro.core.BaseTaskListener;
import com.garsatro.core.L;

/**
 * No-op task listener: no background result, nothing on the UI thread, exceptions are logged.
 */
public class SimpleTask implements BaseTaskListener {

	@Override
	public Object onBGThread(Object... params) throws Exception { return null; }

	@Override
	public void onUIThread(Object result, Object... params) throws Exception {}

	@Override
	public void onException(Exception e, Object... params) { L.e(e); }
}
