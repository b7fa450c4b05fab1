/*
 * Pop-up window that lets the user pick a day from 1 to 28 on a cyclic wheel and saves it as
 * ClockManager's config day. Tapping the window's root view hides it. The button runs SetDayTask,
 * which saves the wheel's value on the background thread, then shows a message and hides on the UI
 * thread. The wheel is created in onDisplay, so SetDayTask finds it only after a display.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garsatro.core.U;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.view.SimpleTask;
import com.garsatro.layout.view.SimpleWindow;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.view.wheel.NumericWheelAdapter;
import com.garsatro.view.wheel.OnWheelClickedListener;
import com.garsatro.view.wheel.WheelView;

public class DayConfigDailog extends SimpleWindow {
	private LinearLayout mLinearLayout;
	private WheelView mWheelView;
	@Override
	public View onAttach(LayoutInflater layout, Object... param) {
		View view = layout.inflate(R.layout.dailog_day, null);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.layout);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
				
			}
		});
		view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TaskManager.getInstance().async(new SetDayTask());
			}
		});
		return view;
	}
	
	
	@Override
	public void onDisplay(String callerName, View view, Object... params) {
		// Each display builds a new wheel and inserts it at index 0 of the container.
		mWheelView = new WheelView(APP.getContext());
		
		mLinearLayout
				.addView(mWheelView, 0, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		// Wheel indices 0 to 27 stand for days 1 to 28, hence the -1 here and the +1 in
		// SetDayTask; a stored day of 15 opens at index 14.
		mWheelView.setViewAdapter(new NumericWheelAdapter(APP.getContext(), 1, 28));
		mWheelView.setCyclic(true);
		mWheelView.setCurrentItem(ClockManager.getInstance()
				.getConfigDay()-1);
		mWheelView.setVisibleItems(7);
		mWheelView.addClickingListener(new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {

			}
		});
		super.onDisplay(callerName, view, params);
	}


	private class SetDayTask extends SimpleTask{

		@Override
		public Object onBGThread(Object... params) throws Exception {
			Integer day=null;
			if(U.notNull(mWheelView)){
			    // Index 14 is saved as day 15.
			    day = mWheelView.getCurrentItem()+1;
				ClockManager.getInstance().setConfigDay(day);
			}
			// Stays null when no wheel exists, which leads onUIThread into the failure branch.
			return day;
		}

		@Override
		public void onUIThread(Object data, Object... params) throws Exception {
			if(U.notNull(data)){
				T.show(R.string.app_setting_ok);
				// The saved day is passed to hide along with closing the window.
				hide(data);
			}else{
				T.show(R.string.app_setting_fail_ssid);
				hide();
			}
		}
		
	}
}
