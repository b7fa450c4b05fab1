/*
 * Fills one day's header row. The title shows the day's date and is marked as today when the date
 * equals extras[1]. When the day has a recorded total, the row also shows that total as hours,
 * minutes and seconds, plus a hint comparing it with the target duration in extras[0]. onAttach
 * keeps the three text views that bindItemView fills later.
 */
package com.garsatro.vclock.view;

import android.content.Context;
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

/**
 * Header row for one day. It expects extras[0] to be the day's target duration and
 * extras[1] to be today's date value, both as Long.
 */
public class ClockHeadView extends BaseHolderView<DateInfo> {
	private TextView mTimeView;
	private TextView mTotalView;
	private TextView mHintView;

	public ClockHeadView(Context context) {
		super(context);
	}

	@Override
	public View onAttach(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.clock_list_head, null);
		mTimeView = (TextView) view.findViewById(R.id.text1);
		mTotalView = (TextView) view.findViewById(R.id.text2);
		mHintView = (TextView) view.findViewById(R.id.text3);
		return view;
	}

	@Override
	public void bindItemView(View view, ViewGroup parent, int position,
			DateInfo item, Object... extras) {
		// Both extras are read only inside this guard. If it fails, the reused row keeps whatever
		// it last showed.
		if (U.size(2, extras)) {
			long today = (Long) extras[1];
			if (today == item.time) {
				mTimeView.setText(APP.getTitleFormat(item.time)
						+ "（今天）");
			} else {
				mTimeView.setText(APP.getTitleFormat(item.time));
			}
			// A zero total hides the total and the hint instead of showing zeros.
			if (U.notNull(item) && item.total != 0) {
				mTotalView.setVisibility(View.VISIBLE);
				mHintView.setVisibility(View.VISIBLE);
				String[] s = ClockManager.getFormatDate(item.total);
				mTotalView.setText(s[0] + "小时" + s[1] + "分" + s[2] + "秒");
				long targetTime = (Long) extras[0];
				// A positive value means more than the target. For example, a total of 9h against
				// a target of 8h gives +1h, shown in minutes with the work string. A shortfall is
				// negated so the rest string gets a positive amount.
				long value = item.total - targetTime;
				if (value > 0) {
					mHintView.setText(APP.getStr(R.string.app_list_work,
							ClockManager.getFormatMinute(value)));
				} else if (value < 0) {
					mHintView.setText(APP.getStr(R.string.app_list_rest,
							ClockManager.getFormatMinute(-value)));
				} else {
					mHintView.setText(R.string.app_list_good);
				}
			} else {
				mTotalView.setVisibility(View.GONE);
				mHintView.setVisibility(View.GONE);
			}
		}
	}

}
