/*
 * Implements IToast by returning the given view unchanged, a short duration and centered gravity,
 * and it ignores any extra parameters.
 */
package com.garsatro.layout.view;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.garsatro.layout.IToast;

public class SimpleToast implements IToast{
	@Override
	public View onAttach(View view, Object... params) { return view; }
	@Override
	public int getDuration() { return Toast.LENGTH_SHORT; }
	@Override
	public int getGravity() { return Gravity.CENTER; }
}
