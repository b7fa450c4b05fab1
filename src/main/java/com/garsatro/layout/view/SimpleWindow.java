/*
 * Window base that routes show and hide through the PopupManager singleton, so a subclass only
 * builds its view in onAttach. The other IWindow hooks do nothing, and getAnimation returns null,
 * so the window appears without an animation.
 */
package com.garsatro.layout.view;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import com.garsatro.layout.IWindow;
import com.garsatro.layout.PopupManager;

/**
 * A window shown over the current layout through PopupManager. Back hides it.
 */
public abstract class SimpleWindow implements IWindow {

	public void show(Object... params) {
		PopupManager.getInstance().show(this, params);
	}

	public void hide() {
		PopupManager.getInstance().hide(this);
	}

	/**
	 * Hides the window and hands result to the layout beneath through its onDisplay.
	 */
	public void hide(Object... result) {
		PopupManager.getInstance().hide(this, result);
	}

	@Override
	public void onDisplay(String callerName, View view, Object... params) {}

	@Override
	public void onDetach() {}

	@Override
	public boolean onGoBack() {
		// Uses hide() without a result, so no result goes to the layout beneath; returning true
		// marks the back press as handled.
		hide();
		return true;
	}

	@Override
	public Animation getAnimation() { return null; }

	@Override
	public void onResume() {}

	@Override
	public void onPause() {}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
