/*
 * Base for IBackground with both hooks returning false; a subclass supplies onAttach and returns
 * true from onCrashException to ask for a restart.
 */
package com.garsatro.layout.view;

import com.garsatro.layout.IBackground;

/**
 * Default background: the top layout handles the resume, and a crash exits without restart.
 */
public abstract class SimpleBackground implements IBackground {

	@Override
	public boolean onResume() { return false; }

	@Override
	public boolean onCrashException(Throwable e) { return false; }
}
