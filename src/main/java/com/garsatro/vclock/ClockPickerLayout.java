/*
 * Lets the user add a clock record by choosing in or out and an hour and minute on two cyclic
 * wheels, for a date given by the caller. onDisplay seeds the date, the preselected status and the
 * wheel positions from the DateInfo sent by ListLayout or CalendarLayout, while a return from
 * DatePickerLayout replaces only the date. The wheel listeners keep mHour and mMinute current, and
 * checkStatus keeps mInputStatus and the arrow marks in step. Confirming runs mAddTask, which
 * merges the date with the chosen time, stores it through ClockManager, and goes back with the new
 * Clock as the layout parameter.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.view.SimpleTask;
import com.garsatro.vclock.data.Clock;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.data.DateInfo;
import com.garsatro.vclock.view.TimeWheelAdapter;
import com.garsatro.vclock.view.VCLayout;
import com.garsatro.view.wheel.OnWheelChangedListener;
import com.garsatro.view.wheel.WheelView;

import java.util.Calendar;
import java.util.Date;

public class ClockPickerLayout extends VCLayout {
	private WheelView mWheel1View;
	private WheelView mWheel2View;
	private ImageView mArr2View;
	private ImageView mArr3View;
	private TextView mInputText;
	/**
	 * F.IN or F.OUT as last chosen through checkStatus; this is the status that mAddTask records.
	 */
	private int mInputStatus;
	private int mHour;
	private int mMinute;
	private Calendar mCalendar;
	private ClockManager mClockManager;
	/**
	 * Survives between onDisplay calls until onDetach clears it; if it is still null after
	 * onDisplay's checks, it falls back to now.
	 */
	private Date mDate;

	@Override
	public View onAttach(LayoutInflater layout) {
		View view = setContentView(layout, R.layout.clock_picker);
		mInputText = (TextView) view.findViewById(R.id.input);
		mWheel1View = (WheelView) view.findViewById(R.id.wheel1);
		mWheel1View.setViewAdapter(new TimeWheelAdapter(APP.getContext(), 0, 23));
		mWheel1View.setCyclic(true);
		mWheel1View.setVisibleItems(5);
		mWheel1View.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The wheel index is treated as the hour itself: onDisplay passes mHour to
				// setCurrentItem and this listener stores newValue as mHour.
				mHour = newValue;
			}
		});
		mWheel2View = (WheelView) view.findViewById(R.id.wheel2);
		mWheel2View.setViewAdapter(new TimeWheelAdapter(APP.getContext(), 0, 59));
		mWheel2View.setCyclic(true);
		mWheel2View.setVisibleItems(5);
		mWheel2View.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mMinute = newValue;
			}
		});
		mArr2View = (ImageView) view.findViewById(R.id.arrow2);
		mArr3View = (ImageView) view.findViewById(R.id.arrow3);
		view.findViewById(R.id.button2).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.button3).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.undo_row_undobutton).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.undo_row_comform).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.button).setOnClickListener(mOnClickListener);
		mCalendar = Calendar.getInstance();
		mClockManager = ClockManager.getInstance();
		return view;
	}

	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {
		if (U.isName(ListLayout.class, callerName, 1, params) || U.isName(CalendarLayout.class, callerName, 1, params)) {
			// params[0] is read as the DateInfo of the day the user picked.
			DateInfo section = (DateInfo) params[0];
			if (U.isNull(section.list) || section.list.isEmpty()) {
				// For a day other than ClockManager's current day, the record starts at that day's
				// time; for the current day mDate is left as it is and becomes now if it is still
				// null.
				if (section.time != mClockManager.getCurrentDay().time) {
					mDate = new Date(section.time);
				}
				checkStatus(F.IN);
			} else {
				// preselect the opposite of the day's last record
				Clock c = section.list.get(section.list.size() - 1);
				// For example, a day whose last record is F.IN preselects F.OUT; on a past day
				// that record's time also seeds mDate, so the wheels open at its hour and minute.
				int status = c.status == F.IN ? F.OUT : F.IN;
				if (section.time != mClockManager.getCurrentDay().time) {
					mDate = new Date(c.time);
				}
				checkStatus(status);
			}
			if (U.isNull(mDate)) {
				mDate = new Date();
			}

			mCalendar.setTime(mDate);
			mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
			mMinute = mCalendar.get(Calendar.MINUTE);
			mWheel1View.setCurrentItem(mHour);
			mWheel2View.setCurrentItem(mMinute);

			mInputText.setText(APP.getTitleFormat(mDate.getTime()));

		}
		// Returning from DatePickerLayout changes only the date; the wheels, mHour and mMinute
		// keep the time already chosen, and mAddTask sets the time fields later.
		if (U.isName(DatePickerLayout.class, callerName, 1, params)) {
			DateInfo date = (DateInfo) params[0];
			mDate = new Date(date.time);
			mCalendar.setTime(mDate);

			mInputText.setText(APP.getTitleFormat(mDate.getTime()));
		}

		super.onDisplay(callerName, view, flag, params);
	}

	@Override
	public void onDetach() {
		mCalendar = null;
		mDate = null;
		mOnClickListener = null;
		mAddTask = null;
		super.onDetach();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button2:
				checkStatus(F.IN);
				break;
			case R.id.button3:
				checkStatus(F.OUT);
				break;
			case R.id.button:
				DateInfo date = new DateInfo(mDate);
				LayoutManager.getInstance().setParam(date);
				LayoutManager.getInstance().add(new DatePickerLayout());
				break;
			case R.id.undo_row_undobutton:
				LayoutManager.getInstance().goBack();
				break;
			case R.id.undo_row_comform:
				TaskManager.getInstance().async(mAddTask);
				break;
			default:
				break;
			}

		}
	};

	private SimpleTask mAddTask = new SimpleTask() {
		@Override
		public Object onBGThread(Object... params) throws Exception {
			// Only hour and minute come from the wheels; year, month and day stay as onDisplay set
			// them from mDate, and seconds and milliseconds are zeroed, so 09:05 on that day
			// becomes exactly 09:05:00.000.
			mCalendar.set(Calendar.HOUR_OF_DAY, mHour);
			mCalendar.set(Calendar.MINUTE, mMinute);
			mCalendar.set(Calendar.SECOND, 0);
			mCalendar.set(Calendar.MILLISECOND, 0);
			return mClockManager.clock(mInputStatus, mCalendar.getTimeInMillis());
		}

		@Override
		public void onUIThread(Object data, Object... params) throws Exception {
			// A null result from ClockManager.clock leaves the picker open and shows no message.
			if (U.notNull(data)) {
				UMENG.send(UMENG.EVENT_TICK_PICK);
				Clock c = (Clock) data;
				T.show(R.string.app_time_add_ok);
				LayoutManager.getInstance().setParam(c);
				LayoutManager.getInstance().goBack();
			}
		}
	};

	/**
	 * Shows exactly one arrow for F.IN or F.OUT; any other value still sets mInputStatus but
	 * leaves the arrows as they are.
	 */
	private void checkStatus(int status) {
		mInputStatus = status;
		switch (status) {
		case F.OUT:
			mArr2View.setVisibility(View.GONE);
			mArr3View.setVisibility(View.VISIBLE);
			break;
		case F.IN:
			mArr2View.setVisibility(View.VISIBLE);
			mArr3View.setVisibility(View.GONE);
			break;
		}
	}
}
