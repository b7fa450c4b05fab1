/*
 * Shows one month of clock records as a grid of day cells and as a sectioned list, flipping
 * between the two with a 3D rotation, plus hint texts that sum up worked time. onAttach wires the
 * views and tap handlers, and onDisplay reloads the work and rest settings and then runs
 * mCalendarTask. The task's background half merges the month's clocks into the day list, builds
 * reversed sections and formats the hint strings. Its UI half creates the adapters once, or
 * notifies them on later runs, and sets the texts. SectionedAdapter reads the mSectionContent
 * field directly, so reassigning it before notifying is what refreshes the list.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garsatro.core.BaseAdapter;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.view.SimpleTask;
import com.garsatro.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.garsatro.vclock.data.Clock;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.data.DateInfo;
import com.garsatro.vclock.data.TipsManager;
import com.garsatro.vclock.view.ClockHeadView;
import com.garsatro.vclock.view.ClockTextItemView;
import com.garsatro.vclock.view.Rotate3dAnimation;
import com.garsatro.vclock.view.VCLayout;

import java.util.Collections;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class CalendarLayout extends VCLayout {
	
	public final static int FLAG_UPDATE = 99;
	
	/**
	 * Set only on the first background load, while it is still null; its start and end bound every
	 * later month query, and DateAdapter overwrites its list when it binds today's cell.
	 */
	public DateInfo mToday;
	/**
	 * Milliseconds taken from the hours setting, e.g. 8 hours gives 8 * 3600 * 1000 = 28,800,000.
	 */
	public long mWorkTime;
	/**
	 * Milliseconds taken from the minutes setting, e.g. 60 gives 3,600,000.
	 */
	public long mRestTime;
	/**
	 * Rest plus work, e.g. 3,600,000 + 28,800,000 = 32,400,000 (9 hours), the point where a day's
	 * total counts as complete.
	 */
	public long mTotalTime;

	private ViewFlipper mFlipper;
	private PinnedHeaderListView mStickyList;
	
	private GridView mCalendarView;
	
	private TextView mTextView;
	private TextView mText1View;
	private TextView mText2Text;
	
	private ImageView mButton;
	
	private View mBar3View;
	
	private String mTimeStr;
	private String mDayStr;
	private String mHint;
	
	private Rotate3dAnimation mPreviousInAnimation;
	private Rotate3dAnimation mPreviousOutAnimation;
	
	private Rotate3dAnimation mNextInAnimation;
	private Rotate3dAnimation mNextOutAnimation;

	private List<DateInfo> mDateContent;
	private List<DateInfo> mSectionContent;

	private List<Clock> mClockContent;
	
	/**
	 * Indexed by DateInfo.day - 1 in DateAdapter, so day is taken as 1-based.
	 */
	private boolean[] mWorkdayContent;
	
	private SectionedAdapter mSectionedAdapter;
	private SwingBottomInAnimationAdapter mSwingAdapter;
	public DateAdapter mDateAdapter;
	
	/**
	 * False while the grid is the shown flipper child; each rotate tap toggles it and picks the
	 * matching animation pair.
	 */
	private boolean isShowList = false;
	
	private View mLayout;
	
	private String mFromStr;
	private String mToStr;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_rotate:
				// The pivot is the flipper's centre, but the animation getters build each
				// animation only once, so later taps reuse the centre from the first tap.
				final float centerX = mFlipper.getWidth() / 2.0f;
	            final float centerY = mFlipper.getHeight() / 2.0f;
	            
				if (!isShowList) {
					isShowList = true;
					mButton.setImageResource(R.drawable.btn_calendar);
					mFlipper.setInAnimation(getNextInAnimation(centerX, centerY));
					mFlipper.setOutAnimation(getNextOutAnimation(centerX, centerY));
					mFlipper.showNext();
				} else {
					isShowList = false;
					mButton.setImageResource(R.drawable.btn_line);
					mFlipper.setInAnimation(getPreviousInAnimation(centerX, centerY));
					mFlipper.setOutAnimation(getPreviousOutAnimation(centerX, centerY));
					mFlipper.showPrevious();
				}
				break;
			case R.id.btn_add:
				// Does nothing until the first background load has set mToday.
				if (U.notNull(mToday)) {
					LayoutManager.getInstance().setParam(mToday);
					LayoutManager.getInstance().add(new ClockPickerLayout());
				}
				break;
			}
		}
	};
	
	/**
	 * The incoming view waits one ANIM_DURATION before it turns from -90 to 0 degrees, so it
	 * starts only after the outgoing view has turned from 0 to 90.
	 */
	private Rotate3dAnimation getNextInAnimation(float centerX, float centerY) {
		if (U.isNull(mNextInAnimation)) {
			mNextInAnimation = new Rotate3dAnimation(-90, 0, centerX, centerY, 0.0f, false);
			mNextInAnimation.setDuration(F.ANIM_DURATION);
			mNextInAnimation.setStartOffset(F.ANIM_DURATION);
		}
		return mNextInAnimation;
	}
	
	private Rotate3dAnimation getNextOutAnimation(float centerX, float centerY) {
		if (U.isNull(mNextOutAnimation)) {
			mNextOutAnimation = new Rotate3dAnimation(0, 90, centerX, centerY, 0.0f, false);
			mNextOutAnimation.setDuration(F.ANIM_DURATION);
		}
		return mNextOutAnimation;
	}
	
	/**
	 * Mirror of the next pair: the incoming view turns from 90 to 0 after the outgoing view turns
	 * from 0 to -90.
	 */
	private Rotate3dAnimation getPreviousInAnimation(float centerX, float centerY) {
		if (U.isNull(mPreviousInAnimation)) {
			mPreviousInAnimation = new Rotate3dAnimation(90, 0, centerX, centerY, 0.0f, false);
			mPreviousInAnimation.setDuration(F.ANIM_DURATION);
			mPreviousInAnimation.setStartOffset(F.ANIM_DURATION);
		}
		return mPreviousInAnimation;
	}
	
	private Rotate3dAnimation getPreviousOutAnimation(float centerX, float centerY) {
		if (U.isNull(mPreviousOutAnimation)) {
			mPreviousOutAnimation = new Rotate3dAnimation(0, -90, centerX, centerY, 0.0f, false);
			mPreviousOutAnimation.setDuration(F.ANIM_DURATION);
		}
		return mPreviousOutAnimation;
	}
	
	@Override
	public View onAttach(LayoutInflater layout) {
		View view = setContentView(layout, R.layout.calendar_picker);
		mCalendarView=(GridView)view.findViewById(R.id.calendar);
		
		mLayout = view.findViewById(R.id.content);

		mFlipper = (ViewFlipper)view.findViewById(R.id.viewFlipper);
		mStickyList = (PinnedHeaderListView) view.findViewById(R.id.list);
		mStickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (U.notNull(mSectionedAdapter)) {
					// Maps the flat list position to its section and takes that section's day as
					// the tapped one.
					int location = mSectionedAdapter.getSectionForPosition(position);
					DateInfo d = mSectionedAdapter.getSection(location);
					Clock prelast = null;
					// Sections are stored reversed, so section location + 1 is the day that came
					// before the tapped one in getDateInfoByMonth's order, matching the grid's
					// position - 1 lookup; for the last section, e.g. index 4 of 5, location
					// becomes 5 and prelast stays null.
					location++;
					if (location != mSectionContent.size()) {
						DateInfo preDate = mSectionedAdapter.getSection(location);
						if (U.notNull(preDate.list) && !preDate.list.isEmpty()) {
							prelast = preDate.list.get(preDate.list.size() - 1);
						}
					}
					LayoutManager.getInstance().setParam(prelast, d);
					LayoutManager.getInstance().add(new ListLayout());
				}
			}
		});
		
		mCalendarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DateInfo d = mDateAdapter.getItem(position);
				// Cells outside the current month open nothing and show the allowed date range
				// instead.
				if (d.isMonth) {
					Clock prelast = null;
					// Position 0 has no cell before it; any other position takes the last clock
					// of the cell before it.
					if (position != 0) {
						DateInfo preDate = mDateAdapter.getItem(position - 1);
						if (U.notNull(preDate.list) && !preDate.list.isEmpty()) {
							prelast = preDate.list.get(preDate.list.size() - 1);
						}
					}
					LayoutManager.getInstance().setParam(prelast, d);
					LayoutManager.getInstance().add(new ListLayout());
				} else {
					T.show(APP.getStr(R.string.app_timepicker_invalid_date, mFromStr, mToStr));
				}
			}
        });
		
		mTextView = (TextView)view.findViewById(R.id.text);
		mText1View = (TextView)view.findViewById(R.id.text1);
		mText2Text = (TextView)view.findViewById(R.id.text2);
		
		view.findViewById(R.id.btn_add).setOnClickListener(mOnClickListener);
		
		mButton = (ImageView)view.findViewById(R.id.btn_rotate);
		mButton.setOnClickListener(mOnClickListener);
		
		mBar3View = view.findViewById(R.id.bar3);
		return view;
	}

	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {
		// Tips appear only when the screen is shown from MainLayout.
		if (U.isName(MainLayout.class, callerName)) {
			TipsManager.getInstance().showCalendarTips(mLayout);
		}

		// Settings are reread on every display, so a changed setting takes effect on the next run
		// of the task; the work product uses long arithmetic.
		mRestTime = ClockManager.getInstance().getConfigRest() * 60 * 1000;
		mWorkTime = Long.valueOf(ClockManager.getInstance().getConfigWork()) * 3600 * 1000;
		mTotalTime = mRestTime + mWorkTime;
		mWorkdayContent = ClockManager.getInstance().getConfigWorkDay();
		
		// Runs the background load every time the screen is displayed, not only on first attach.
		TaskManager.getInstance().async(mCalendarTask);
		super.onDisplay(callerName, view, flag, params);
	}
	
	@Override
	public void onDetach() {
		if (U.notNull(mDateAdapter)) {
			mDateAdapter.clear();
		}
		mDateAdapter = null;
		mOnClickListener = null;
		mCalendarTask = null;
		mCalendarView = null;
		mWorkdayContent = null;
		super.onDetach();
	}

	private boolean isEmpty = false;
	private static final int GOOD_TIME = 15 * 60 * 1000;
	private SimpleTask mCalendarTask = new SimpleTask() {
		@Override
		public Object onBGThread(Object... params) throws Exception {
			ClockManager cm = ClockManager.getInstance();
			// Only the first load fixes the month and the range strings; later runs keep the same
			// month and refetch only its clocks.
			if (U.isNull(mToday)) {//first load
				mToday = cm.getToday();
				mDateContent = cm.getDateList(mToday);
				mFromStr = APP.getDateFormat(mToday.start);
				// The end string shows the day one DAY_TIME before mToday.end.
				mToStr = APP.getDateFormat(mToday.end - ClockManager.DAY_TIME);
			}
			mClockContent = cm.getClockByMonth(mToday.start, mToday.end);

			// isEmpty drives both the hint choice below and the bar3 visibility on the UI thread.
			if (U.notNull(mClockContent) && !mClockContent.isEmpty()) {
				isEmpty = false;
			} else {
				isEmpty = true;
			}
			
			mDateContent = cm.compute(mDateContent, mClockContent);
			List<DateInfo> sections = cm.getDateInfoByMonth(mDateContent);
			// Reversing the order from getDateInfoByMonth is what the tap handler's location + 1
			// lookup relies on. The list becomes mSectionContent on the UI thread, which reads it.
			Collections.reverse(sections);

			// offtime is the month's time balance from compute; its sign picks a rest hint
			// (positive), a work hint (negative, shown as a positive hour count) or the
			// exact-match hint (zero).
			long offtime = cm.compute(mDateContent, mToday, mRestTime, mWorkTime);
			int holidays = cm.computeHoliday(mToday);
			cm.computeWorkDay(mDateContent, holidays);
			if (!isEmpty) {
				int holi = cm.computeHoliday(mDateContent, mToday, holidays);
				// A negative result is turned into a day count, and one work day per such day is
				// taken off the balance, e.g. holi = -2 with 8-hour days removes 57,600,000 ms
				// from offtime.
				if (holi < 0) {
					holi = -holi;
					offtime -= mWorkTime * holi;
					if (offtime > 0) {
						mHint = APP.getStr(R.string.app_calendar_hint_rest_holi, ClockManager.getFormatHour(offtime), holi);
					} else if (offtime < 0) {
						mHint = APP.getStr(R.string.app_calendar_hint_work_holi, ClockManager.getFormatHour(-offtime), holi);
					} else {
						mHint = APP.getStr(R.string.app_calendar_hint_holi, holi);
					}
				} else {
					if (offtime > 0) {
						mHint = APP.getStr(R.string.app_calendar_hint_rest, ClockManager.getFormatHour(offtime));
					} else if (offtime < 0) {
						mHint = APP.getStr(R.string.app_calendar_hint_work, ClockManager.getFormatHour(-offtime));
					} else {//perfect
						mHint = APP.getStr(R.string.app_calendar_hint_work_all);
					}
				}
			} else {
				mHint = APP.getStr(R.string.app_calendar_hint_none);
			}
			// mDayStr ends up in text2 and mTimeStr in text1.
			mDayStr = APP.getStr(R.string.app_calendar_time_format,
					ClockManager.getFormatHour(mWorkTime),
					ClockManager.getFormatHour(mRestTime),
					ClockManager.getFormatHour(mTotalTime));
			mTimeStr = APP.getStr(R.string.app_calendar_day_format, sections.size(), cm.computeLefeDays());
			// The reversed sections are handed to onUIThread as its data argument.
			return sections;
		}
		
		@Override
		public void onUIThread(Object data, Object... params) throws Exception {
			mSectionContent = (List<DateInfo>) data;
			if (U.notNull(mDateContent)) {
				// Built once on the first run; later runs only notify it of changes.
				if (U.isNull(mDateAdapter)) {
					mDateAdapter = new DateAdapter(mDateContent);
					mCalendarView.setAdapter(mDateAdapter);
				} else {
					mDateAdapter.notifyDataSetChanged();
				}
			}
			
			if (U.notNull(mSectionContent)) {
				// The swing wrapper is the list's adapter, while the unwrapped adapter serves the
				// pinned headers, so refreshes notify the wrapper.
				if (U.isNull(mSectionedAdapter)) {
					mSectionedAdapter = new SectionedAdapter();
					mSwingAdapter = new SwingBottomInAnimationAdapter(mSectionedAdapter);
	        		mSwingAdapter.setInitialDelayMillis(100);
	        		mSwingAdapter.setAbsListView(mStickyList);
	        		mStickyList.setPinnedSectionedHeaderAdapter(mSectionedAdapter);
	        		mStickyList.setAdapter(mSwingAdapter);
				} else {
					mSwingAdapter.notifyDataSetChanged();
				}
			}
			
			mTextView.setText(mHint);
			mText2Text.setText(mDayStr);
			mText1View.setText(mTimeStr);
			
			// Bar3 is shown only when the month has no clocks at all.
			if (isEmpty) {
				mBar3View.setVisibility(View.VISIBLE);
			} else {
				mBar3View.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Every method reads mSectionContent at call time instead of keeping its own copy.
	 */
	public class SectionedAdapter extends SectionedBaseAdapter {

		public List<DateInfo> getContent() {
			return mSectionContent;
		}
		
		public DateInfo getSection(int location) {
			return mSectionContent.get(location);
		}
		
		@Override
		public Object getItem(int section, int position) {
			// Returns null when the section or child index is out of range or the section has no
			// list.
			Object o = null;
			try {
				o = mSectionContent.get(section).list.get(position);
			} catch (Exception e) {}
			return o;
		}

		@Override
		public int getSectionCount() {
			return mSectionContent.size();
		}

		@Override
		public int getCountForSection(int section) {
			return mSectionContent.get(section).list.size();
		}

		@Override
		public long getItemId(int position, int section, int location) {
			return position;
		}

		@Override
		public View getItemView(final int position, int section, final int child, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new ClockTextItemView(APP.getContext());
			}
			ClockTextItemView view = (ClockTextItemView) convertView;
			Clock clock = (Clock) getItem(section, child);
			view.bindItemView(convertView, parent, position, clock);
			return convertView;
		}

		@Override
		public View getSectionHeaderView(final int section, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new ClockHeadView(APP.getContext());
			}
			ClockHeadView view = (ClockHeadView) convertView;
			// Headers are drawn against the full day target mTotalTime and today's time.
			view.bindItemView(convertView, parent, section, mSectionContent.get(section), mTotalTime, mToday.time);
			return convertView;
		}

	}
	
	/**
	 * Holds the views of one grid cell, looked up once in getViewHolder and read back through the
	 * view's tag in bindItemView.
	 */
	private class ViewHolder {
		View layout;//background
		
		TextView tv;//date
		
		TextView status;//status
		TextView time;//hour
	}
	
	private class DateAdapter extends BaseAdapter<DateInfo> {

		public DateAdapter(List<DateInfo> objects) {
			super(APP.getContext(), R.layout.calendar_item, objects);
		}
		
		@Override
		protected Object getViewHolder(View view, DateInfo item) {
			ViewHolder holder = new ViewHolder();
			holder.tv = (TextView)view.findViewById(R.id.date);
			holder.layout = view.findViewById(R.id.layout);
			
			holder.status = (TextView)view.findViewById(R.id.text);
			holder.time = (TextView)view.findViewById(R.id.text1);
			return holder;
		}

		@Override
		protected View bindItemView(View view, ViewGroup parent, int position, int layoutId, boolean hasCache, DateInfo item) {
			ViewHolder holder = (ViewHolder) view.getTag();
			// The date text is set only for a freshly made view; cached views keep their earlier
			// text.
			if (!hasCache) {
				holder.tv.setText(U.toString(item.date));
			}
			
			// Recycled views may still show a status from another cell, so both labels are hidden
			// first and shown again only for days with clocks.
			holder.status.setVisibility(View.INVISIBLE);
			holder.time.setVisibility(View.INVISIBLE);
			
			// Cells with week 0 get the head background.
			if (item.week == 0) {
				holder.layout.setBackgroundResource(R.drawable.bg_table_head);
			} else {
				holder.layout.setBackgroundResource(R.drawable.bg_table_content);
			}
			if (item.isMonth) {
				if (U.notNull(item.list) && !item.list.isEmpty()) {
					holder.status.setVisibility(View.VISIBLE);
					holder.time.setVisibility(View.VISIBLE);
					Clock last = item.list.get(item.list.size() - 1);//last clock
					// Totals are judged against the settings, e.g. with 1 hour rest and 8 hours
					// work: under 1 hour is working or not-good today and an error on other days;
					// under 9 hours is not good unless it is today; 9 to 9.25 hours is good;
					// anything above is overtime.
					if (item.total < mRestTime) {
						// True only when the cell's time lies within the day that starts at
						// mToday.time, so only today's cell avoids the error and not-good labels.
						if (item.time >= mToday.time
								&& item.time < mToday.time + ClockManager.DAY_TIME) {
							// Today ends as not good when its last clock is OUT, and as working
							// otherwise.
							if (last.status == F.OUT) {
								holder.status.setBackgroundResource(R.drawable.bg_table_red);
								holder.status.setText(R.string.app_calendar_nogood);
								holder.status.setTextColor(APP.getResColor(R.color.white));
							} else {
								holder.status.setBackgroundResource(R.drawable.bg_table_white);
								holder.status.setText(R.string.app_calendar_working);
								holder.status.setTextColor(APP.getResColor(R.color.black));
							}
						} else {//error
							holder.status.setBackgroundResource(R.drawable.bg_table_red_b);
							holder.status.setText(R.string.app_calendar_error);
							holder.status.setTextColor(APP.getResColor(R.color.red));
						}
					} else if (item.total < mTotalTime) {
						if (item.time >= mToday.time
								&& item.time < mToday.time + ClockManager.DAY_TIME) {
							if (last.status == F.OUT) {
								holder.status.setBackgroundResource(R.drawable.bg_table_red);
								holder.status.setText(R.string.app_calendar_nogood);
								holder.status.setTextColor(APP.getResColor(R.color.white));
							} else {
								holder.status.setBackgroundResource(R.drawable.bg_table_white);
								holder.status.setText(R.string.app_calendar_working);
								holder.status.setTextColor(APP.getResColor(R.color.black));
							}
						} else {//not full work
							holder.status.setBackgroundResource(R.drawable.bg_table_red);
							holder.status.setText(R.string.app_calendar_nogood);
							holder.status.setTextColor(APP.getResColor(R.color.white));
						}
					} else if (item.total <= mTotalTime + GOOD_TIME && item.total >= mTotalTime) {//within 15 minutes over
						holder.status.setBackgroundResource(R.drawable.bg_table_blue);
						holder.status.setText(R.string.app_calendar_good);
						holder.status.setTextColor(APP.getResColor(R.color.white));
					} else {//overtime
						holder.status.setBackgroundResource(R.drawable.bg_table_blue);
						holder.status.setText(R.string.app_calendar_ot);
						holder.status.setTextColor(APP.getResColor(R.color.white));
					}
					// An all-night day replaces whatever label the total gave.
					if (item.isAllNight) {
						holder.status.setBackgroundResource(R.drawable.bg_table_blue_b);
						holder.status.setText(R.string.app_calendar_allnight);
						holder.status.setTextColor(APP.getResColor(R.color.blue));
					}
					
					// Today with an IN as its last clock is always shown as working, overriding
					// the all-night and total-based labels.
					if (item.isToday && last.status == F.IN) {
						holder.status.setBackgroundResource(R.drawable.bg_table_white);
						holder.status.setText(R.string.app_calendar_working);
						holder.status.setTextColor(APP.getResColor(R.color.black));
					}
					holder.time.setText(APP.getStr(R.string.app_calendar_hour, ClockManager.getFormatHour(item.total)));
				}
				
				// Work days inside the month get black dates and other days gray; today's blue
				// below wins over both.
				if (mWorkdayContent[item.day - 1] && item.isMonth) {
					holder.tv.setTextColor(APP.getResColor(R.color.black));
				} else {
					holder.tv.setTextColor(APP.getResColor(R.color.gray));
				}
				
				if (item.isToday && U.notNull(mToday)) {
					// This binding side effect is how the add button gets today's current clocks,
					// since it passes mToday on.
					mToday.list = item.list;//update today's list
					holder.tv.setTextColor(APP.getResColor(R.color.blue));
					holder.tv.setText(R.string.app_calendar_today);
				}
			} else {
				// Days outside the month show only a lighter gray date, with no status and no
				// time.
				holder.tv.setTextColor(APP.getResColor(R.color.gray_ee));
			}
			return view;
		}

	}

}
