/*
 * Full-screen layout that picks the config day from a non-cyclic wheel of labels taken from
 * R.array.day. The wheel starts at the stored day minus one, and each change updates mDay and the
 * hint line. Confirm saves mDay through ClockManager and goes back; cancel goes back without
 * saving.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garsatro.layout.LayoutManager;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.view.VCLayout;
import com.garsatro.vclock.view.WorkWheelAdapter;
import com.garsatro.view.wheel.OnWheelChangedListener;
import com.garsatro.view.wheel.WheelView;

public class DayPickerLayout extends VCLayout {
	private WheelView mWheelView;
	String[] mContent;
	private TextView mTextView;
	private int mDay;

	@Override
	public View onAttach(LayoutInflater layout) {
		View view = setContentView(layout, R.layout.day_picker);
		mTextView = (TextView) view.findViewById(R.id.bar3);
		view.findViewById(R.id.undo_row_undobutton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LayoutManager.getInstance().goBack();
					}
				});
		view.findViewById(R.id.undo_row_comform).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClockManager.getInstance().setConfigDay(mDay);
				T.show(R.string.app_setting_ok);
				LayoutManager.getInstance().goBack();
			}
		});
		mContent = APP.getRes().getStringArray(R.array.day);
		mWheelView = (WheelView) view.findViewById(R.id.wheel);
		mWheelView.setViewAdapter(new WorkWheelAdapter(mContent));
		mWheelView.setCyclic(false);
		mWheelView.setVisibleItems(7);
		final int position = ClockManager.getInstance()
				.getConfigDay() - 1;
		// Wheel index and day differ by one, so index 0 stands for day 1.
		mDay = position + 1;
		setHint(position);
		mWheelView.setCurrentItem(position);
		mWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Moving to index 4 selects day 5.
				mDay = newValue+1;
				setHint(newValue);
			}
		});
		return view;
	}

	private void setHint(int index) {
		// Index 0 has its own hint text; other indices fill the format with index and index+1, so
		// index 2 gives 2 and 3.
		if (index == 0) {
			mTextView.setText(R.string.app_input_day_pick_end);
		} else {
			mTextView.setText(APP.getStr(
					R.string.app_input_day_pick, index,index+1));
		}
	}
}
