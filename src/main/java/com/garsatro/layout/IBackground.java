/*
 * ContainerActivity calls onAttach once in onCreate and onResume on every resume, and passes the
 * background to CrashManager.init.
 */
package com.garsatro.layout;

/**
 * Gives the container its first layout, may take over the resume, and chooses restart or exit on a
 * crash.
 */
public interface IBackground {
	ILayout onAttach();
	/**
	 * True when the resume was handled here, so the top layout is not resumed.
	 */
	boolean onResume();
	/**
	 * True to restart the app after the crash, false to exit.
	 */
	boolean onCrashException(Throwable e);
}
