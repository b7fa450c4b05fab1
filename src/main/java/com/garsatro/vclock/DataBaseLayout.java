/*
 * Shows the clock records for a chosen span of months as a list split into sections, each section
 * with a pinned header. onAttach inflates the view and wires the back and month-picker buttons.
 * onDisplay sets mMonth from the caller's parameter, or from the default, and queues mRefreshTask.
 * That task loads the month's DateInfo list off the UI thread, then either builds ClockAdapter and
 * its swing-in wrapper or refills the existing adapter. mAdapter outlives a single display, so the
 * first load builds the adapter chain and later loads only replace its rows.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatro.anim.Anim;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.view.SimpleLayout;
import com.garsatro.layout.view.SimpleTask;
import com.garsatro.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.garsatro.vclock.data.Clock;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.data.DateInfo;
import com.garsatro.vclock.view.ClockHeadView;
import com.garsatro.vclock.view.ClockItemView;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class DataBaseLayout extends SimpleLayout {
	/**
	 * Month span used when onDisplay gets no month parameter; it matches the first labelled case
	 * in the text switch.
	 */
	public static final int DAFAULT_MONTH = 3;
	private ClockAdapter mAdapter;
	private PinnedHeaderListView mStickyList;
	private TextView mTextView;
	/**
	 * Number of months to load; it is rewritten on every display and also handed to the month
	 * picker.
	 */
	private int mMonth;
	/**
	 * Shown only when the loaded list is empty, hidden otherwise.
	 */
	private View mBar;
	@Override
	public View onAttach(LayoutInflater layout) {
		View view = layout.inflate(R.layout.database, null);
		mBar= view.findViewById(R.id.bar3);
		mStickyList = (PinnedHeaderListView) view.findViewById(R.id.list);
		mTextView = (TextView) view.findViewById(R.id.text);
		view.findViewById(R.id.btn_back).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.button).setOnClickListener(mOnClickListener);
		return view;
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.button:
				// The parameter is set before add so the picker layout can read the span currently
				// shown.
				LayoutManager.getInstance().setParam(mMonth);
				LayoutManager.getInstance().add(new MonthPickerLsyout());
				break;
			case R.id.btn_back:
				LayoutManager.getInstance().goBack();
				break;
			}
		}
	};
	@Override
	public void onDisplay(String callerName, View view, int flag,
			Object... params) {
		// The back button gets a new move animation lasting F.ANIM_DURATION (300) on each display.
		view.findViewById(R.id.btn_back).setAnimation(
				Anim.move(-1, 1, F.ANIM_DURATION));
		// A month count passed as the first parameter wins; otherwise the span falls back to
		// DAFAULT_MONTH rather than keeping the previous choice.
		if(U.size(1, params)){
			mMonth = (Integer) params[0];
		}else{
			mMonth = DAFAULT_MONTH;
		}
		// The task reads mMonth when it runs, so it loads the value chosen just above.
		TaskManager.getInstance().async(mRefreshTask);
		super.onDisplay(callerName, view, flag, params);
	}

	private SimpleTask mRefreshTask = new SimpleTask() {
		// Created together with the first ClockAdapter and kept for later loads.
		private SwingBottomInAnimationAdapter mSwingAdapter;
		@Override
		public Object onBGThread(Object... params) throws Exception {
			return ClockManager.getInstance().getDateInfoByMonth(mMonth);
		}
		@Override
		public void onUIThread(Object data, Object... params) throws Exception {
			if (U.notNull(data)) {
				List<DateInfo> date = (List<DateInfo>) data;
				// On the first load, ClockAdapter feeds sections and headers to the pinned list,
				// while the swing wrapper becomes the list's adapter and animates rows in after a
				// 100 ms initial delay.
				if (U.isNull(mAdapter)) {
					mAdapter = new ClockAdapter(date);
					mSwingAdapter = new SwingBottomInAnimationAdapter(mAdapter);
					mSwingAdapter.setInitialDelayMillis(100);
					mSwingAdapter.setAbsListView(mStickyList);
					mStickyList.setPinnedSectionedHeaderAdapter(mAdapter);
					mStickyList.setAdapter(mSwingAdapter);
				} else {
					// addAll clears before copying, so this replaces the rows; an empty result
					// empties the list.
					mAdapter.addAll(date);
				}
				if(date.isEmpty()){
					mBar.setVisibility(View.VISIBLE);
				}else{
					mBar.setVisibility(View.GONE);
				}
				
				// Only spans of 3, 6 and 12 have a label; any other value leaves the previous text
				// in place.
				switch (mMonth) {
				case 3:
					mTextView.setText(R.string.app_month_3);
					break;

				case 6:
					mTextView.setText(R.string.app_month_6);
					break;

				case 12:
					mTextView.setText(R.string.app_month_12);
					break;

				default:
					break;
				}
			}
		}
	};
	/**
	 * Maps each DateInfo to a section and each entry of its list field to a row inside that
	 * section.
	 */
	public class ClockAdapter extends SectionedBaseAdapter {
		private List<DateInfo> mContent;

		public ClockAdapter(List<DateInfo> content) {
			mContent = content;
		}
		/**
		 * Content is replaced whenever the new list is non-null, so an empty result empties the
		 * rows. The list passed to the constructor is cleared and refilled in place.
		 */
		public void addAll(List<DateInfo> content){
			if(U.notNull(content)){
				mContent.clear();
				mContent.addAll(content);
				notifyDataSetChanged();
			}
		}
		public List<DateInfo> getContent(){
			return mContent;
		}
		public DateInfo getSection(int location) {
			return mContent.get(location);
		}

		/**
		 * A row is found through its section's inner list; for example, section 1 and position 2
		 * gives the third entry of the second DateInfo.
		 */
		public Object getItem(int section, int position) {

			return mContent.get(section).list.get(position);

		}

		public int getSectionCount() {
			return mContent.size();
		}

		public int getCountForSection(int section) {
			return mContent.get(section).list.size();
		}

		/**
		 * The flat position doubles as the id.
		 */
		public long getItemId(int position, int section, int location) {
			return position;
		}

		@Override
		public View getItemView(int position, int section, int child,
				View convertView, ViewGroup parent) {
			// Row views are recycled, so a convertView passed in must already be a ClockItemView
			// for the cast below; items are cast to Clock.
			if (convertView == null) {
				convertView = new ClockItemView(APP.getContext());
			}
			ClockItemView v = (ClockItemView) convertView;
			Clock clock = (Clock) getItem(section, child);
			v.bindItemView(convertView, parent, position, clock);
			return convertView;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {
			// Headers are recycled the same way, and a reused view must be a ClockHeadView.
			if (convertView == null) {
				convertView = new ClockHeadView(APP.getContext());
			}

			ClockHeadView v = (ClockHeadView) convertView;
			v.bindItemView(convertView, parent, section, mContent.get(section));
			return convertView;
		}

	}
}
