/*
 * Shows a month calendar grid for picking a single date and returns the pick to the previous
 * layout. onDisplay takes the starting DateInfo from its parameter and runs mCalendarTask. That
 * task builds the grid's cell list in the background, then fills DateAdapter and the month caption
 * on the UI thread. The previous and next buttons move mDate by a month and reload the grid.
 * Tapping a cell of the shown month selects it; confirm hands mDate to LayoutManager before
 * goBack, while cancel goes back without a parameter.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garsatro.core.BaseAdapter;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.view.SimpleTask;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.data.DateInfo;
import com.garsatro.vclock.view.VCLayout;

import java.util.Calendar;
import java.util.List;

public class DatePickerLayout extends VCLayout{
	/**
	 * Holds the selected date and fixes which month is shown; each cell is highlighted when its
	 * time equals mDate.time.
	 */
	public DateInfo mDate;

	public DateAdapter mAdapter;
	private GridView mCalendarView;
	private TextView mCalendarText;
	@Override
	public View onAttach(LayoutInflater layout) {
		View view = setContentView(layout, R.layout.date_picker);
		mCalendarView = (GridView) view.findViewById(R.id.calendar);
		mCalendarView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Cells whose isMonth is false belong to a neighbouring month and cannot be
				// selected.
				DateInfo date = mAdapter.getItem(position);
				if(date.isMonth){
					mDate = date;
					// Redrawing reruns bindItemView, which moves the highlight to the new mDate.
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		mCalendarText = (TextView) view.findViewById(R.id.month);
		view.findViewById(R.id.btn_prev).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.btn_next).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.undo_row_undobutton).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.undo_row_comform).setOnClickListener(mOnClickListener);
		return view;
	}
	
	@Override
	public void onDetach() {
		mOnClickListener = null;
		super.onDetach();
	}
	@Override
	public void onDisplay(String callerName, View view, int flag,
			Object... params) {
		// Without a parameter no load is queued, and mDate keeps its earlier value.
		if(U.size(1, params)){
			mDate = (DateInfo) params[0];
			TaskManager.getInstance().async(mCalendarTask);	
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.undo_row_undobutton:
				LayoutManager.getInstance().goBack();
				
				break;
			case R.id.undo_row_comform:
				// The parameter must be set before goBack so the returning layout can read the
				// chosen date.
				LayoutManager.getInstance().setParam(mDate);
				LayoutManager.getInstance().goBack();
				break;
			case R.id.btn_prev:
				// Moves mDate with the flag false, which is the previous-month button, then
				// rebuilds the grid for the new month.
				mDate = ClockManager.rollDate(mDate, Calendar.MONTH, false);
				TaskManager.getInstance().async(mCalendarTask);
				break;
			case R.id.btn_next:
				mDate = ClockManager.rollDate(mDate, Calendar.MONTH, true);
				TaskManager.getInstance().async(mCalendarTask);
				break;
			}
		}
	};
	private SimpleTask mCalendarTask = new SimpleTask() {

		@Override
		public Object onBGThread(Object... params) throws Exception {

			return ClockManager.getInstance().getCalendarDateList(mDate);
		}

		@Override
		public void onUIThread(Object data, Object... params) throws Exception {
			if (U.notNull(data)) {
				List<DateInfo> date = (List<DateInfo>) data;
				if (U.isNull(mAdapter)) {
					mAdapter = new DateAdapter(date);
					mCalendarView.setAdapter(mAdapter);
				} else {
					// The cells are replaced, not appended, so the grid shows only the new month.
					mAdapter.clear();
					mAdapter.addAll(date);
				}
				mCalendarText.setText(APP.getYearFormat(mDate.time));
			}
		}
	};

	/**
	 * bindItemView casts each view's tag to ViewHolder, so that tag must hold the holder built in
	 * getViewHolder.
	 */
	private class DateAdapter extends BaseAdapter<DateInfo> {

		public DateAdapter(List<DateInfo> objects) {
			super(APP.getContext(), R.layout.date_item, objects);

		}

		@Override
		protected Object getViewHolder(View convertView, DateInfo item) {
			ViewHolder vh = new ViewHolder();
			vh.tv = (TextView) convertView.findViewById(R.id.date);
			vh.layout = convertView.findViewById(R.id.layout);
			return vh;
		}

		@Override
		protected View bindItemView(View view, ViewGroup parent, int position,
				int layoutId, boolean hasCache, DateInfo item) {

			ViewHolder vh = (ViewHolder) view.getTag();
			vh.tv.setText(U.toString(item.date));
			// Styles are applied in override order: background by item.week, text colour by
			// weekday, then blue for today, then the selected background. A selected Saturday that
			// is also today ends with blue text on bg_table_f.
			if(item.isMonth){
				vh.tv.setVisibility(View.VISIBLE);
				if (item.week == Calendar.SUNDAY) {
					vh.layout.setBackgroundResource(R.drawable.bg_table_head);

				} else {
					vh.layout.setBackgroundResource(R.drawable.bg_table_content);

				}

				if (item.day == Calendar.SUNDAY
						|| item.day == Calendar.SATURDAY) {
					vh.tv.setTextColor(APP.getResColor(R.color.gray));

				} else {
					vh.tv.setTextColor(APP.getResColor(R.color.black));
				}
				if(item.isToday){
					vh.tv.setTextColor(APP.getResColor(R.color.blue));
				}
				if(mDate.time==item.time){
					vh.layout.setBackgroundResource(R.drawable.bg_table_f);
				}
			}else{
				// Cells outside the month keep their slot, but they are invisible on a transparent
				// background.
				vh.tv.setVisibility(View.INVISIBLE);
				vh.layout.setBackgroundColor(APP.getRes().getColor(R.color.transparency));
			}
			
			return view;
		}

	}

	private class ViewHolder {
		TextView tv;
		View layout;
	}
}
