/*
 * Wheel adapter that lists every integer from min to max inclusive as text, padding values below
 * 10 with a leading zero.
 */
package com.garsatro.vclock.view;

import android.content.Context;

import com.garsatro.core.S;
import com.garsatro.core.U;
import com.garsatro.vclock.R;
import com.garsatro.view.wheel.AbstractWheelTextAdapter;

public class TimeWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;
	private String format;
	// default value
	public static final int DEFAULT_MAX_VALUE = 9;
	private static final int DEFAULT_MIN_VALUE = 0;

	public TimeWheelAdapter(Context context,int min,int max) {
		super(context,R.layout.wheel_item_hour,R.id.text);
		minValue = min;
		maxValue = max;
	}

	@Override
	public CharSequence getItemText(int index) {
		String text = null;
		// Indexes outside 0 to count minus 1 get null text.
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			// Example: min 0 and max 23 give 24 items. Index 5 yields value 5 and the text "05";
			// index 15 yields "15".
			text = (value < 10) ? S.joint("0", U.toString(value)) : U.toString(value);
		}
		return text;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
