/*
 * Screen for turning shake on or off and for choosing a shake degree from the shake string array.
 * The switch listener saves the enable flag and shows or hides the bar and the list together, and
 * onDisplay applies the same visibility from the saved flag. mPosition holds the saved degree: the
 * adapter marks that row with an arrow, and a tap on the list saves and updates it.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatro.core.BaseAdapter;
import com.garsatro.core.U;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.view.VCLayout;
import com.garsatro.view.NotificationSwitchViewer;

import java.util.List;

public class ShakePickerLayout extends VCLayout {
	private NotificationSwitchViewer mSwitchViewer;
	private ListView mListView;
	private View mBarView;
	private DegreeAdapter mAdapter;
	/**
	 * Index into the shake array of the selected degree; the stored degree is used directly as
	 * this index.
	 */
	private int mPosition;

	@Override
	public View onAttach(LayoutInflater layout) {
		View view = setContentView(layout, R.layout.shake_picker);

		mSwitchViewer = (NotificationSwitchViewer) view.findViewById(R.id.switchview);
		// The listener uses mBarView and mListView, which are assigned below, before any switch
		// event can reach it.
		mSwitchViewer.setOnSwitchListener(new NotificationSwitchViewer.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitch) {
				if (isSwitch) {
					mBarView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.VISIBLE);
				} else {
					mBarView.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				}
				ClockManager.getInstance().setShakeEnable(isSwitch);
			}
		});

		mBarView = view.findViewById(R.id.bar4);
		mListView = (ListView) view.findViewById(R.id.list);
		mPosition = ClockManager.getInstance().getShakeDegree();
		List<String> content = U.asList(APP.getRes().getStringArray(R.array.shake));
		mAdapter = new DegreeAdapter(content);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClockManager.getInstance().setShakeDegree(position);
				mPosition = position;
				// Rebinding every row moves the arrow to the tapped row.
				mAdapter.notifyDataSetChanged();
			}
		});

		return view;
	}

	@Override
	public void onDetach() {
		// Empties the adapter and drops the list references when the screen is detached.
		if (U.notNull(mAdapter)) {
			mAdapter.clear();
		}
		mAdapter = null;
		mListView = null;
		super.onDetach();
	}

	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {
		boolean enable = ClockManager.getInstance().getShakeEnable();
		mSwitchViewer.setSwitchState(enable);
		if (enable) {
			mBarView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mBarView.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}
		super.onDisplay(callerName, view, flag, params);
	}

	private class DegreeAdapter extends BaseAdapter<String> {

		public DegreeAdapter(List<String> objects) {
			super(APP.getContext(), R.layout.dailog_wifi_item, objects);
		}

		@Override
		protected View bindItemView(View view, ViewGroup parent, int position, int layoutId,
				boolean hasCache, String item) {
			TextView tv = (TextView) view.findViewById(R.id.text);
			tv.setText(item);
			// Sets the arrow's visibility in both branches on every bind, so a reused row view
			// never keeps the arrow from another position.
			if (mPosition == position) {
				view.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.arrow).setVisibility(View.GONE);
			}
			return view;
		}
	}

}
