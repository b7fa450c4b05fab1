/*
 * Wheel adapter that shows the given strings in order. Indexes outside the array yield null text.
 */
package com.garsatro.vclock.view;

import com.garsatro.vclock.APP;
import com.garsatro.view.wheel.AbstractWheelTextAdapter;

public class WorkWheelAdapter extends AbstractWheelTextAdapter {
	String[] mContent;

	public WorkWheelAdapter(String[] content) {
		super(APP.getContext());
		mContent = content;
	}

	@Override
	public int getItemsCount() {
		return mContent.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		String value = null;
		if (index >= 0 && index < getItemsCount()) {
			value = mContent[index];
		}
		return value;
	}
	
}
