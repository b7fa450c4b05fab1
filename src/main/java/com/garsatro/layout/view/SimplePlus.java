/*
 * Supplies empty resume, pause, hide and display callbacks and an onGoBack that returns false, so
 * subclasses override only what they need.
 */
package com.garsatro.layout.view;

import android.content.Intent;
import android.view.View;

import com.garsatro.layout.IPlus;

public abstract class SimplePlus extends IPlus {

	@Override
	public void onResume() {}

	@Override
	public void onPause() {}
	
	@Override
	public void onHide(String message) {}
	
	@Override
	public void onDisplay(String message, View view, Intent intent) {}
	
	@Override
	public boolean onGoBack() { return false; }
}
