/*
 * Shows a wheel picker with values 0 to 5 and two buttons, both of which go back to the previous
 * layout; the confirm button also shows a toast. The wheel's change listener keeps the current
 * item in mPosition, and a later onAttach on this instance puts the wheel back on that item.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;

import com.garsatro.layout.LayoutManager;
import com.garsatro.vclock.view.VCLayout;
import com.garsatro.view.wheel.NumericWheelAdapter;
import com.garsatro.view.wheel.OnWheelChangedListener;
import com.garsatro.view.wheel.WheelView;

public class HolidayPickerLayout extends VCLayout {
	private WheelView mWheelView;

	@Override
	public View onAttach(LayoutInflater inflater) {
		View view = setContentView(inflater, R.layout.holiday_picker);
		view.findViewById(R.id.undo_row_undobutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutManager.getInstance().goBack();
			}
		});
		view.findViewById(R.id.undo_row_comform).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				T.show(R.string.app_setting_ok);
				LayoutManager.getInstance().goBack();
			}
		});
		mWheelView = (WheelView)view.findViewById(R.id.wheel);
		mWheelView.setViewAdapter(new NumericWheelAdapter(APP.getContext(), 0, 5));
		mWheelView.setCyclic(false);
		mWheelView.setVisibleItems(5);
		// mPosition is an int field that starts at 0, so on first attach the wheel starts at item
		// 0.
		if (mPosition >= 0) {
			mWheelView.setCurrentItem(mPosition);
		}
		mWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Fires on each step of the wheel, so mPosition always follows the latest item.
				mPosition = newValue;
			}
		});
		return view;
	}
	
	private int mPosition;
}
