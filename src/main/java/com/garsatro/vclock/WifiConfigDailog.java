/*
 * Popup window that lists the device's configured Wi-Fi networks. onDisplay loads them from
 * ClockManager in a background task and fills the list on the UI thread, or shows a toast and
 * hides when the result is null. Tapping the root view hides the window. SetSSIDTask saves a
 * chosen network's SSID, broadcasts WIFI_DETECT_ACTION and then reports the outcome with a toast.
 */
package com.garsatro.vclock;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatro.core.BaseAdapter;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.view.SimpleTask;
import com.garsatro.layout.view.SimpleWindow;
import com.garsatro.vclock.data.ClockManager;

import java.util.List;

public class WifiConfigDailog extends SimpleWindow {
	private ListView mListView;
	/**
	 * Set in onDisplay's UI callback; SetSSIDTask reads entries from it by position.
	 */
	private WifiConfigAdapter mWifiConfigAdapter;

	@Override
	public View onAttach(LayoutInflater layout, Object... params) {
		View view = layout.inflate(R.layout.dailog_wifi, null);
		mListView = (ListView) view.findViewById(R.id.list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		return view;
	}

	@Override
	public void onDetach() {
		mListView = null;
		mWifiConfigAdapter = null;
		super.onDetach();
	}

	@Override
	public void onDisplay(String callerName, View view, Object... params) {
		// The network lookup runs off the UI thread; only onUIThread touches the list view.
		TaskManager.getInstance().async(new SimpleTask() {
			@Override
			public Object onBGThread(Object... params) throws Exception {
				return ClockManager.getInstance().getConfiguredNetworks();
			}

			@Override
			public void onUIThread(Object data, Object... params) throws Exception {
				// A null result closes the window after the unable toast, instead of leaving the
				// list without an adapter.
				if (U.notNull(data)) {
					List<WifiConfiguration> list = (List<WifiConfiguration>) data;
					mWifiConfigAdapter = new WifiConfigAdapter(list);
					mListView.setAdapter(mWifiConfigAdapter);
				} else {
					T.show(R.string.app_tag_unable);
					hide();
				}
			}
		});
		super.onDisplay(callerName, view, params);
	}

	private class WifiConfigAdapter extends BaseAdapter<WifiConfiguration> {

		public WifiConfigAdapter(List<WifiConfiguration> objects) {
			super(APP.getContext(), R.layout.dailog_wifi_item, objects);
		}

		@Override
		protected View bindItemView(View view, ViewGroup parent, int position, int layoutId,
				boolean hasCache, WifiConfiguration item) {
			if (!hasCache) {
				TextView tv = (TextView) view.findViewById(R.id.text);
				tv.setText(item.SSID);
			}
			return view;
		}
	}

	/**
	 * The background half saves and broadcasts and the UI half shows the toast; position is the
	 * adapter index of the network to save.
	 */
	private class SetSSIDTask extends SimpleTask {
		private int position;

		public SetSSIDTask(int position) {
			this.position = position;
		}

		@Override
		public Object onBGThread(Object... params) throws Exception {
			// Returns the saved SSID, or null when the adapter is absent or empty or the item is
			// null; a null tells onUIThread to show the failure toast.
			if (U.notNull(mWifiConfigAdapter) && !mWifiConfigAdapter.isEmpty()) {
				WifiConfiguration w = mWifiConfigAdapter.getItem(position);
				if (U.notNull(w)) {
					String s = w.SSID;
					ClockManager.getInstance().setConfigSSID(s);
					// Broadcast only after the new SSID has been saved.
					LayoutManager.getInstance().getActivity()
							.sendBroadcast(new Intent(ClockService.WIFI_DETECT_ACTION));
					return s;
				}
			}
			return null;
		}

		@Override
		public void onUIThread(Object data, Object... params) throws Exception {
			if (U.notNull(data)) {
				T.show(R.string.app_setting_ok);
			} else {
				T.show(R.string.app_setting_fail_ssid);
			}
			// Hides with the result passed on, whether the save succeeded or not.
			hide(data);
		}

		@Override
		public void onException(Exception exception, Object... params) {
			T.show(R.string.app_setting_fail_ssid);
		}

	}
}
