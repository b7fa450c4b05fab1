/*
 * Shows the clock entries of one selected day in a list, with swipe-to-delete plus undo and a
 * slide-in animation, under a header with the date, the day type and the day's total. Arriving
 * from CalendarLayout stores the day and its previous clock and runs mAdapterTask, which computes
 * the day type in the background and installs the adapter chain. The add button opens
 * ClockPickerLayout; a clock it returns is added to the day's list if it falls in the day, then
 * mRecomputeTask recomputes totals and refreshes. Deletes go from the undo adapter to deleteItem,
 * RemoveTask drops the clock from storage and then from the adapter, and a recompute follows.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatro.core.HolderViewAdapter;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.view.SimpleTask;
import com.garsatro.listviewanimations.itemmanipulation.OnDismissCallback;
import com.garsatro.listviewanimations.itemmanipulation.swipedismiss.contextualundo.ContextualUndoAdapter;
import com.garsatro.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;
import com.garsatro.vclock.data.Clock;
import com.garsatro.vclock.data.ClockHelper;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.data.DateInfo;
import com.garsatro.vclock.data.TipsManager;
import com.garsatro.vclock.view.ClockItemView;
import com.garsatro.vclock.view.VCLayout;

import java.util.ArrayList;
import java.util.List;

public class ListLayout extends VCLayout implements OnDismissCallback, ContextualUndoAdapter.DeleteItemCallback,
		ClockItemView.OnClickStatusViewListener {
	private ListView mClockListView;
	private SwingBottomInAnimationAdapter mSwingAdapter;
	/**
	 * Holds the day type from ClockManager.computeDay; it stays WORK until that runs.
	 */
	public int mFlag = F.WORK;
	private HolderViewAdapter<Clock> mClockAdapter;
	/**
	 * Its list is the one handed to the adapter, and its time and total feed the header.
	 */
	private DateInfo mSelectDate;
	private View mLayout;
	private TextView mTimeView, mTotalView, mHintView;
	private ContextualUndoAdapter mClockUndoAdapter;
	/**
	 * Passed with the day to ClockManager.compute on every recompute.
	 */
	private Clock mPreClock;

	@Override
	public View onAttach(LayoutInflater inflater) {
		View view = setContentView(inflater, R.layout.list);
		mLayout = view.findViewById(R.id.content);
		mClockListView = (ListView) view.findViewById(R.id.list);
		mTimeView = (TextView) view.findViewById(R.id.text1);
		mTotalView = (TextView) view.findViewById(R.id.text2);
		mHintView = (TextView) view.findViewById(R.id.text3);
		view.findViewById(R.id.btn_add).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.btn_back).setOnClickListener(mOnClickListener);
		return view;
	}

	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {
		// Coming from CalendarLayout, params[0] is the previous clock and params[1] is the selected
		// day.
		if (U.isName(CalendarLayout.class, callerName, 2, params)) {
			// The day must be set before showClockList, since the task reads it.
			mSelectDate = (DateInfo) params[1];
			mPreClock = (Clock)params[0];
			showClockList();
		}
		if (U.isName(ClockPickerLayout.class, callerName, 1, params)) {
			Clock clock = (Clock) params[0];
			// mSelectDate must already be set here; both ends are inclusive, so with day start T a
			// clock at T + DAY_TIME is accepted and one at T - 1 is dropped.
			if (clock.time >= mSelectDate.time && clock.time <= mSelectDate.time + ClockManager.DAY_TIME) {
				// getList returns mSelectDate.list, the list given to the adapter when it was
				// built.
				getList().add(clock);
				TaskManager.getInstance().async(mRecomputeTask);
			}
		}
		super.onDisplay(callerName, view, flag, params);
	}

	@Override
	public void onDetach() {
		// Drops the tasks, adapter and listener held by this layout.
		mAdapterTask = null;
		mClockAdapter = null;
		mOnClickListener = null;
		mRecomputeTask = null;
		super.onDetach();
	}

	private void showClockList() {
		TaskManager.getInstance().async(mAdapterTask);
	}

	/**
	 * Holds the row position captured when the delete was requested.
	 */
	private class RemoveTask extends SimpleTask {
		private int position;

		public RemoveTask(int position) {
			this.position = position;
		}

		@Override
		public Object onBGThread(Object... params) throws Exception {
			// Only the stored clock is removed here, on the background thread.
			Clock clock = mSelectDate.list.get(position);
			ClockHelper.getInstance().remove(clock);
			return null;
		}

		@Override
		public void onUIThread(Object data, Object... params) throws Exception {
			// The list the adapter shows changes on the UI thread, together with its notice.
			getAdapter().remove(position);
			// Totals are recomputed after the row is gone so the header matches the list.
			TaskManager.getInstance().async(mRecomputeTask);
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_add:
				// Does nothing until a day is selected; the day is passed as the parameter for the
				// picker it opens.
				if (U.notNull(mSelectDate)) {
					LayoutManager.getInstance().setParam(mSelectDate);
					LayoutManager.getInstance().add(new ClockPickerLayout());
				}
				break;
			case R.id.btn_back:
				LayoutManager.getInstance().goBack();
				break;
			}
		}
	};

	/**
	 * Left empty; removals go through deleteItem instead.
	 */
	@Override
	public void onDismiss(AbsListView listView, int[] reverseSortedPositions) {
	}

	@Override
	public void deleteItem(int position) {
		// Called by the undo adapter through DeleteItemCallback; the work runs in RemoveTask.
		TaskManager.getInstance().async(new RemoveTask(position));
	}

	private SimpleTask mRecomputeTask = new SimpleTask() {
		@Override
		public Object onBGThread(Object... params) throws Exception {
			// Recomputes the day's totals from its clocks and the previous clock.
			ClockManager.getInstance().compute(mSelectDate, mPreClock);
			return null;
		}

		@Override
		public void onUIThread(Object data, Object... params) throws Exception {
			// Refreshes the rows first, then the header text with the new total.
			getAdapter().notifyDataSetChanged();
			showText();
		}
	};

	private SimpleTask mAdapterTask = new SimpleTask() {
		@Override
		public Object onBGThread(Object... params) throws Exception {
			if (U.notNull(mSelectDate)) {
				// showText reads this flag to pick the day-type label.
				mFlag = ClockManager.computeDay(mSelectDate);
			}
			// getAdapter builds the adapter chain on first call, so mSwingAdapter exists when
			// onUIThread runs; the returned value is not used.
			return getAdapter();
		}

		@Override
		public void onUIThread(Object data, Object... params) throws Exception {
			// Tips depend on whether the day has any clocks.
			TipsManager.getInstance().showListTips(mLayout, isEmpty());
			if (U.notNull(mSwingAdapter)) {
				mClockListView.setAdapter(mSwingAdapter);
			}
			showText();
		}
	};

	@Override
	public void onClick(int position, Clock clock) {
		// Tapping a row's status view starts the same swipe as a manual swipe, leading to the undo
		// row.
		mClockUndoAdapter.swipeViewAtPosition(position);
	}

	/**
	 * Creates the day's list on first use so adds have a target; returns null when no day is
	 * selected.
	 */
	public List<Clock> getList() {
		List<Clock> list = null;
		if (U.notNull(mSelectDate)) {
			if (U.isNull(mSelectDate.list)) {
				mSelectDate.list = new ArrayList<Clock>();
			}
			list = mSelectDate.list;
		}
		return list;
	}

	public boolean isEmpty() {
		List<Clock> list = getList();
		// A null list counts as not empty, so no empty-list tips show before a day is selected.
		return U.notNull(list) ? list.isEmpty() : false;
	}

	/**
	 * Builds once: HolderViewAdapter wrapped by ContextualUndoAdapter wrapped by
	 * SwingBottomInAnimationAdapter; the list view gets the outer one, and callers get the inner
	 * one for removes and refreshes.
	 */
	public HolderViewAdapter<Clock> getAdapter() {
		if (U.isNull(mClockAdapter)) {
			mClockAdapter = new HolderViewAdapter<Clock>(ClockItemView.class,
					getList()) {
				@Override
				protected void onAttachHolderView(View convertView) {
					ClockItemView view = (ClockItemView) convertView;
					// Every row view reports status clicks to this layout.
					view.setListener(ListLayout.this);
				}
			};
			// The undo row uses the confirm and undo button ids, with this layout as the delete
			// callback.
			mClockUndoAdapter = new ContextualUndoAdapter(mClockAdapter,
					R.layout.undo_row, R.id.undo_row_comform,
					R.id.undo_row_undobutton,
					this);
			mSwingAdapter = new SwingBottomInAnimationAdapter(mClockUndoAdapter);
			// Rows start sliding in 100 ms after the list is shown.
			mSwingAdapter.setInitialDelayMillis(100L);
			mSwingAdapter.setAbsListView(mClockListView);
		}
		return mClockAdapter;
	}

	private void showText() {
		// mSelectDate must be set before showText runs, since its time is read here without a
		// check.
		mTimeView.setText(APP.getDateFormat(mSelectDate.time));
		// 33: holiday, 44: workday, 55: rest day
		switch (mFlag) {
		case F.HOLI:
			mTotalView.setText(R.string.app_list_holiday);
			break;
		case F.REST:
			mTotalView.setText(R.string.app_list_restday);
			break;
		case F.WORK:
			mTotalView.setText(R.string.app_list_workday);
			break;
		}
		// A total of 0 hides the line but keeps its space, as INVISIBLE does.
		if (U.notNull(mSelectDate) && mSelectDate.total != 0) {
			mHintView.setVisibility(View.VISIBLE);
			// The total is split into three parts that fill the three slots of the format string.
			String[] str = ClockManager.getFormatDate(mSelectDate.total);
			mHintView.setText(APP.getStr(R.string.app_list_time_format, str[0], str[1], str[2]));
		} else {
			mHintView.setVisibility(View.INVISIBLE);
		}
	}
}
