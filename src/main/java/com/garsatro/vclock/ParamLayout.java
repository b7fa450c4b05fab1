/*
 * Shows the work parameters stored in ClockManager and opens a picker layout for each one.
 * onDisplay rereads every value each time the screen appears, so edits made in a picker show on
 * return. Each of the four buttons adds its own picker layout.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garsatro.layout.LayoutManager;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.view.VCLayout;

public class ParamLayout extends VCLayout {
	private TextView mDayText, mWorkDayText, mRestText, mWorkText;
	private ClockManager mClockManager;

	@Override
	public View onAttach(LayoutInflater layout) {
		View view = setContentView(layout, R.layout.param);

		view.findViewById(R.id.button7).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.button8).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.button9).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.button10).setOnClickListener(mOnClickListener);

		mDayText = (TextView) view.findViewById(R.id.input2);
		mRestText = (TextView) view.findViewById(R.id.input5);
		mWorkText = (TextView) view.findViewById(R.id.input4);
		mWorkDayText = (TextView) view.findViewById(R.id.input3);
		mClockManager = ClockManager.getInstance();
		return view;
	}

	@Override
	public void onDetach() {
		mOnClickListener = null;
		super.onDetach();
	}

	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {
		// The stored day minus one is shown, and a result of 0 uses the separate end text instead.
		// For example, a stored 1 shows the end text and a stored 11 shows 10.
		int day = mClockManager.getConfigDay()-1;
		if(day != 0){
		    mDayText.setText(APP.getStr(R.string.app_input_day_config,day));
		}else{
		    mDayText.setText(R.string.app_input_day_config_end);
		}
		// One flag per day; only the number of set flags is shown, not which days they are.
		boolean[] workday = mClockManager.getConfigWorkDay();
		// The count of true entries. Five working days give 5.
		int workDays = 0;
		for(boolean b : workday){
		    if(b){
		        workDays++;
		    }
		}
		mWorkDayText.setText(APP.getStr(R.string.app_work_day_config,workDays));
		// Rest and work are shown as stored. MainLayout's refresh reads rest as minutes and work
		// as hours.
		mRestText.setText(APP.getStr(R.string.app_input_rest_config, mClockManager.getConfigRest()));
		mWorkText.setText(APP.getStr(R.string.app_input_work_config, mClockManager.getConfigWork()));
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button7: // 换算日
				LayoutManager.getInstance().add(new DayPickerLayout());
				break;
			case R.id.button8: // 工作日
			    LayoutManager.getInstance().add(new WorkDayPickerLayout());
				break;
			case R.id.button9: // 工时
				LayoutManager.getInstance().add(new WorkPickerLayout());
				break;
			case R.id.button10: // 休息
				LayoutManager.getInstance().add(new RestPickerLayout());
				break;
			}
		}
	};
}
