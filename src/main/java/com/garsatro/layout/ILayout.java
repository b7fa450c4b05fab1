/*
 * Lifecycle contract driven by LayoutManager. onHide gets the next layout's name, and onDisplay
 * gets the caller's name and params. onDisplay runs again with a window's result. onGoBack
 * returning true keeps the layout on the stack.
 */
package com.garsatro.layout;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One screen in LayoutManager's stack: built once by onAttach, then displayed, hidden, resumed and
 * paused until onDetach. flag is the layout's index in the stack.
 */
public interface ILayout {
	View onAttach(LayoutInflater inflater);
	void onDisplay(String callerName, View view, int flag, Object... params);
	void onHide(String nextName);
	void onResume();
	void onPause();
	void onDetach();
	boolean onGoBack();
}
