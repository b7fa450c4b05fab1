/*
 * Implements IProgress with an onGoBack that always returns false.
 */
package com.garsatro.layout.view;

import com.garsatro.layout.IProgress;

public class SimpleProgress implements IProgress {

	@Override
	public boolean onGoBack() { return false; }
}
