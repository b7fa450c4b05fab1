/*
 * Wheel adapter over a fixed int array. It shows each number as text and returns the raw number
 * through getItem.
 */
package com.garsatro.vclock.view;

import com.garsatro.core.U;
import com.garsatro.vclock.APP;
import com.garsatro.view.wheel.AbstractWheelTextAdapter;

public class RestWheelAdapter extends AbstractWheelTextAdapter {
	int[] mContent;

	public RestWheelAdapter(int[] content) {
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
			value = U.toString(mContent[index]);
		}
		return value;
	}
	
	public int getItem(int index){
		int value = 0;
		// Out-of-range indexes give 0 here and null text in getItemText, so a returned 0 cannot
		// tell a miss from a stored zero.
		if (index >= 0 && index < getItemsCount()) {
			value = mContent[index];
		}
		return value;
	}
}
