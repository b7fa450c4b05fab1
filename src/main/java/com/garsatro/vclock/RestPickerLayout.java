/*
 * Lets the user pick a rest value on a non-cyclic wheel with seven visible rows, filled from the
 * rest integer array, and saves the choice through ClockManager. The wheel's change listener keeps
 * mPostion current. The confirm button reads mContent at that index, saves it, shows a toast and
 * goes back, while the undo button goes back without saving.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;

import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.view.RestWheelAdapter;
import com.garsatro.vclock.view.VCLayout;
import com.garsatro.view.wheel.OnWheelChangedListener;
import com.garsatro.view.wheel.WheelView;

public class RestPickerLayout extends VCLayout {
	private int[] mContent;
	private int mPostion;
	private WheelView mWheelView;

	@Override
	public View onAttach(LayoutInflater layout) {
		View view = setContentView(layout, R.layout.rest_picker);

		view.findViewById(R.id.undo_row_undobutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutManager.getInstance().goBack();
			}
		});
		view.findViewById(R.id.undo_row_comform).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are filled later in onAttach, so by the time a click arrives they
				// hold the loaded array and the wheel's last reported index.
				int rest = mContent[mPostion];
				ClockManager.getInstance().setConfigRest(rest);
				T.show(R.string.app_setting_ok);
				LayoutManager.getInstance().goBack();
			}
		});

		mContent = APP.getRes().getIntArray(R.array.rest);

		mWheelView = (WheelView) view.findViewById(R.id.wheel);
		mWheelView.setViewAdapter(new RestWheelAdapter(mContent));
		mWheelView.setCyclic(false);
		mWheelView.setVisibleItems(7);
		// Starts mPostion at the stored rest value's index in the array, so confirming without
		// turning the wheel saves the value at that same index.
		mPostion = U.getIntArrayIndex(ClockManager.getInstance().getConfigRest(), mContent);
		if (mPostion > 0) {
			mWheelView.setCurrentItem(mPostion);
		}
		mWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mPostion = newValue;
			}
		});

		return view;
	}

}
