/*
 * Shows a calendar grid of days for a range chosen on MonthPickerLsyout, tags each day by how much
 * time was clocked, and shows a summary hint under the grid. onDisplay stores the selected
 * DateInfo and reloads the rest, work and workday settings, then runs mCalendarTask. That task
 * builds the range, day list, clocks and hint on a background thread into fields, and its UI half
 * copies them into the grid and text views. DateAdapter reads mRestTime, mTotalTime and
 * mWorkdayContent while binding cells, so those fields must be loaded before the grid is filled.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.garsatro.core.BaseAdapter;
import com.garsatro.core.U;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.view.SimpleTask;
import com.garsatro.vclock.data.Clock;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.data.DateInfo;
import com.garsatro.vclock.view.VCLayout;

import java.util.List;

public class HistroyLayout extends VCLayout {
	public DateAdapter mAdapter;
	/**
	 * One flag per weekday from config, read in the adapter at index item.day - 1; it is loaded
	 * only when arriving from MonthPickerLsyout.
	 */
	private boolean[] mWorkdayContent;
	private List<DateInfo> mDateContent;
	public DateInfo mSectedDay;
	private List<Clock> mClockContent;
	/**
	 * All in milliseconds; mTotalTime is rest plus work and is the threshold above which a day is
	 * tagged as overtime.
	 */
	public long mTotalTime, mWorkTime, mRestTime;
	private TextView mCalendarText;
	private TextView mTextView;
	private String mHint;
	private GridView mCalendarView;
	private String mFromStr;
	private String mToStr;

	/**
	 * Fields are written in onBGThread and read in onUIThread, so the background half must finish
	 * before the UI half reads them.
	 */
	private SimpleTask mCalendarTask = new SimpleTask() {
		@Override
		public Object onBGThread(Object... params) throws Exception {
			ClockManager cm = ClockManager.getInstance();
			if (U.notNull(mSectedDay)) {
				// The range starts at the selected day's time and ends at the day getLastDay picks
				// from the configured day; the clock query below needs both ends.
				mSectedDay.start = mSectedDay.time;
				mSectedDay.end = cm.getLastDay(mSectedDay,
						cm.getConfigDay());
				mDateContent = cm.getDateList(mSectedDay);
				mFromStr = APP
						.getDateFormat(mSectedDay.start);
				// One day is taken off, so the label shows the last
				// day inside the range, not the exclusive end.
				mToStr = APP.getDateFormat(mSectedDay.end
						- ClockManager.DAY_TIME);
				mClockContent = cm
						.getClockByMonth(mSectedDay.start,
								mSectedDay.end);
				// The day list from getDateList is replaced by one that has the clocks merged in,
				// so it must run after both lists are loaded.
				mDateContent = cm.compute(mDateContent,
						mClockContent);
				// The sign of offtime picks the hint below: positive uses the rest wording,
				// negative the work wording, zero neither.
				long offtime = cm
						.compute(mDateContent, mSectedDay,
								mRestTime, mWorkTime);
				int holidays = cm.computeHoliday(mSectedDay);
				// Holidays are counted for the whole range first, then checked against the
				// computed days to give holi.
				int holi = cm.computeHoliday(mDateContent,
						mSectedDay, holidays);
				// A negative holi is shown as a positive count (-holi). A negative offtime is negated
				// so the formatted hour is never negative.
				if (holi < 0) {
					if (offtime > 0) {
						mHint = APP.getStr(R.string.app_calendar_hint_rest_holi,
								ClockManager.getFormatHour(offtime), -holi);
					} else if (offtime < 0) {
						mHint = APP.getStr(R.string.app_calendar_hint_work_holi,
								ClockManager.getFormatHour(-offtime), -holi);
					} else {
						// Example: holi -2 and offtime 0 give the holiday-only hint with a count
						// of 2.
						mHint = APP.getStr(R.string.app_calendar_hint_holi, -holi);
					}
				} else {
					if (offtime > 0) {
						mHint = APP.getStr(R.string.app_calendar_hint_rest, ClockManager.getFormatHour(offtime));
					} else if (offtime < 0) {
						mHint = APP.getStr(R.string.app_calendar_hint_work, ClockManager.getFormatHour(-offtime));
					} else {
						// With holi zero or above and offtime 0, the hint says the full work time
						// was met.
						mHint = APP.getStr(R.string.app_calendar_hint_work_all);
					}
				}
			}
			// The result is not used; onUIThread reads the fields set above.
			return null;
		}

		@Override
		public void onUIThread(Object data, Object... params) throws Exception {
			// mDateContent stays null until a day has been selected once, and then nothing on
			// screen is touched.
			if (U.notNull(mDateContent)) {
				// The adapter is created on the first run only. Later runs refill the existing one
				// with the new day list.
				if (U.isNull(mAdapter)) {
					mAdapter = new DateAdapter(mDateContent);
					mCalendarView.setAdapter(mAdapter);
				} else {
					mAdapter.clear();
					mAdapter.addAll(mDateContent);
				}
				mCalendarText.setText(mFromStr + " - " + mToStr);
				if (U.notNull(mHint)) {
					mTextView.setText(mHint);
					mTextView.setVisibility(View.VISIBLE);
				} else {
					mTextView.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public View onAttach(LayoutInflater inflater) {
		View view = setContentView(inflater, R.layout.history);
		mCalendarView = (GridView) view.findViewById(R.id.calendar);
		mTextView = (TextView) view.findViewById(R.id.text);
		mCalendarText = (TextView) view.findViewById(R.id.month);
		return view;
	}

	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {
		// When arriving from MonthPickerLsyout, params[0] is the month's DateInfo and the time
		// thresholds are reloaded from config.
		if (U.isName(MonthPickerLsyout.class, callerName, 1, params)) {
			mSectedDay = (DateInfo) params[0];
			// Rest is configured in minutes and work in hours; for example 60 and 8 give 3,600,000
			// and 28,800,000 ms, so mTotalTime is 32,400,000.
			mRestTime = ClockManager.getInstance().getConfigRest() * 60 * 1000;
			mWorkTime = Long.valueOf(ClockManager.getInstance().getConfigWork()) * 60L * 60L
					* 1000L;
			mTotalTime = mRestTime + mWorkTime;
			mWorkdayContent = ClockManager.getInstance().getConfigWorkDay();
		}
		// The task runs on every display, so returning from another layout recomputes with the
		// last selected day.
		TaskManager.getInstance().async(mCalendarTask);
		super.onDisplay(callerName, view, flag, params);
	}

	@Override
	public void onDetach() {
		if (U.notNull(mAdapter)) {
			mAdapter.clear();
		}
		// Releases the adapter, task, grid and config references held by this layout.
		mAdapter = null;
		mCalendarTask = null;
		mCalendarView = null;
		mWorkdayContent = null;
		super.onDetach();
	}

	/**
	 * Caches the cell's child views so binding does not look them up again.
	 */
	private class ViewHolder {
		TextView tv, time;
		TextView status;
		View layout;
	}

	private class DateAdapter extends BaseAdapter<DateInfo> {
		public DateAdapter(List<DateInfo> objects) {
			super(APP.getContext(), R.layout.calendar_item, objects);
		}

		@Override
		protected Object getViewHolder(View convertView, DateInfo item) {
			ViewHolder holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.date);
			holder.layout = convertView.findViewById(R.id.layout);
			holder.status = (TextView) convertView.findViewById(R.id.text);
			holder.time = (TextView) convertView.findViewById(R.id.text1);
			return holder;
		}

		@Override
		protected View bindItemView(View convertView, ViewGroup parent,
				int position, int layoutId, boolean hasCache, DateInfo item) {
			ViewHolder holder = (ViewHolder)convertView.getTag();
			// The date number is written only when hasCache is false.
			if (!hasCache) {
				holder.tv.setText(U.toString(item.date));
			}
			// Both labels start hidden on every bind because cell views are reused; they are shown
			// only for in-range days that have clocks.
			holder.status.setVisibility(View.INVISIBLE);
			holder.time.setVisibility(View.INVISIBLE);
			// Days with week 0 get the header background.
			if (item.week == 0) {
				holder.layout.setBackgroundResource(R.drawable.bg_table_head);
			} else {
				holder.layout.setBackgroundResource(R.drawable.bg_table_content);
			}
			if (item.isMonth) {
				if (U.notNull(item.list) && !item.list.isEmpty()) {
					holder.status.setVisibility(View.VISIBLE);
					holder.time.setVisibility(View.VISIBLE);
					// With the example thresholds, a day total of 1,800,000 ms is tagged as an
					// error, 20,000,000 as not enough, and 32,400,000 or more as overtime.
					if (item.total < mRestTime) {
						holder.status.setBackgroundResource(R.drawable.bg_table_red_b);
						holder.status.setText(R.string.app_calendar_error);
						holder.status.setTextColor(APP.getResColor(R.color.red));
					} else if (item.total < mTotalTime) {
						holder.status.setBackgroundResource(R.drawable.bg_table_red);
						holder.status.setText(R.string.app_calendar_nogood);
						holder.status.setTextColor(APP.getResColor(R.color.white));
					} else {
						holder.status.setBackgroundResource(R.drawable.bg_table_blue);
						holder.status.setText(R.string.app_calendar_ot);
						holder.status.setTextColor(APP.getResColor(R.color.white));
					}
					// An all-night day overrides whatever tag the thresholds chose above.
					if (item.isAllNight) {
						holder.status.setBackgroundResource(R.drawable.bg_table_blue_b);
						holder.status.setText(R.string.app_calendar_allnight);
						holder.status.setTextColor(APP.getResColor(R.color.blue));
					}
					holder.time.setText(APP.getStr(R.string.app_calendar_hour, ClockManager.getFormatHour(item.total)));
				}
				// Configured workdays get black numbers, other days gray.
				if (mWorkdayContent[item.day - 1] && item.isMonth) {
					holder.tv.setTextColor(APP.getResColor(R.color.black));
				} else {
					holder.tv.setTextColor(APP.getResColor(R.color.gray));
				}
				// Today overrides both the color and the date text.
				if (item.isToday) {
					holder.tv.setTextColor(APP.getResColor(R.color.blue));
					holder.tv.setText(R.string.app_calendar_today);
				}
			} else {
				// Days outside the range get a light gray number and no tags.
				holder.tv.setTextColor(APP.getResColor(R.color.gray_ee));
			}
			return convertView;
		}
	}
}
