/*
 * Abstract callbacks similar to ILayout's, but onDisplay receives an Intent instead of params;
 * none of them has a default.
 */
package com.garsatro.layout;

import android.content.Intent;
import android.view.View;

/**
 * Callbacks of a plug-in part of a screen.
 */
public abstract class IPlus {
	public abstract void onResume();
	public abstract void onPause();
	public abstract void onHide(String message);
	public abstract void onDisplay(String message, View view, Intent intent);
	public abstract boolean onGoBack();
}
