/*
 * Single-method back-press hook; false lets the press go on to the next handler.
 */
package com.garsatro.layout;

/**
 * Gets the back press first; returns true when it handled it.
 */
public interface GoBackWatcher {
	boolean onGoBack();
}
