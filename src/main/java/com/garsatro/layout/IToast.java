/*
 * Supplies a view built from a parent and params, plus gravity and duration values.
 */
package com.garsatro.layout;

import android.view.View;

public interface IToast {
	View onAttach(View parent, Object ...params);
	int getGravity();
	int getDuration();
}
