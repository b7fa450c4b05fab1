/*
 * Every ILayout callback except onAttach does nothing here, so a layout overrides only the ones it
 * uses.
 */
package com.garsatro.layout.view;

import android.view.View;

import com.garsatro.layout.ILayout;

/**
 * No-op base layout: subclasses build their view in onAttach and override only the callbacks they
 * need; back presses are not consumed by default.
 */
public abstract class SimpleLayout implements ILayout {

	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {}

	@Override
	public void onHide(String nextName) {}

	@Override
	public void onResume() {}

	@Override
	public void onPause() {}

	@Override
	public void onDetach() {}

	/**
	 * false tells the caller that this layout did not handle the press.
	 */
	@Override
	public boolean onGoBack() { return false; }
}
