/*
 * A GoBackWatcher whose onAttach builds a view from an inflater; the other methods are display,
 * resume, pause, detach and activity-result callbacks, plus an Animation to supply.
 */
package com.garsatro.layout;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

public interface IWindow extends GoBackWatcher {
	View onAttach(LayoutInflater inflater, Object...params);
	void onResume();
	void onPause();
	void onDetach();
	void onDisplay(String callerName, View view, Object ...params);
	Animation getAnimation();
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
