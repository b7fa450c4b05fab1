/*
 * Base layout whose setContentView reports the concrete subclass name through UMENG.reach, then
 * inflates the layout without a parent.
 */
package com.garsatro.vclock.view;

import android.view.LayoutInflater;
import android.view.View;

import com.garsatro.layout.view.SimpleLayout;
import com.garsatro.vclock.UMENG;

public abstract class VCLayout extends SimpleLayout{

	protected View setContentView(LayoutInflater inflater, int layoutResID) {
		UMENG.reach(getClass().getSimpleName());
		return inflater.inflate(layoutResID,null);
	}

	
}
