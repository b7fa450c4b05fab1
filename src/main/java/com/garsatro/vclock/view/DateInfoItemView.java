/*
 * Shows a period as a date range. The range runs from the DateInfo's own time to the day before
 * the last day that ClockManager computes for it from the configured day value.
 */
package com.garsatro.vclock.view;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatro.core.BaseHolderView;
import com.garsatro.core.U;
import com.garsatro.vclock.APP;
import com.garsatro.vclock.R;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.data.DateInfo;

public class DateInfoItemView extends BaseHolderView<DateInfo> {
	private TextView mTextView;
	/**
	 * Static, so the manager and the configured day are fetched once, by the first instance built,
	 * and shared by every later instance.
	 */
	private static ClockManager mClockManager;
	private static int mDay;

	public DateInfoItemView(Context context) {
		super(context);
		if (U.isNull(mClockManager)) {
			mClockManager = ClockManager.getInstance();
			mDay = mClockManager.getConfigDay();
		}
	}

	@Override
	public View onAttach(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.month_item,
				null);
		mTextView = (TextView) view.findViewById(R.id.text);
		return view;
	}

	@Override
	public void bindItemView(View view, ViewGroup parent, int position,
			DateInfo item, Object ... extras) {
		// One day is subtracted so that a boundary returned by getLastDay at the start of a day is
		// shown as the previous date, making the end of the range inclusive.
		long last = mClockManager.getLastDay(item, mDay) - DateUtils.DAY_IN_MILLIS;
		String from = APP.getDateFormat(item.time);
		String to = APP.getDateFormat(last);
		mTextView.setText(APP.getStr(R.string.app_montpicker_date, from, to));
	}

}
