/*
 * Supplies the numbers to AbstractWheelTextAdapter as offsets from minValue.
 */
package com.garsatro.view.wheel;

import android.content.Context;

/**
 * Wheel adapter for the numbers from min to max inclusive, shown as plain text.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	protected CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// Index 0 shows minValue; e.g. min 5 and max 9 give 5 items, and index 2 shows 7.
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The range includes both ends, hence the +1.
		return maxValue - minValue + 1;
	}
}
