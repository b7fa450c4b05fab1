/*
 * Lets the user pick which configured Wi-Fi network is stored for detection, or turn detection
 * off. When the page is shown, the stored SSID decides the switch state. If an SSID is set, the
 * configured networks are loaded off the UI thread into the list, while another task shows the
 * network the device is connected to. Tapping a row puts the chosen SSID in mSSID, redraws the row
 * markers and runs mSetTask, which saves it and broadcasts ClockService.WIFI_DETECT_ACTION.
 * onAttach must run before onDisplay, because it finds the views and sets mClockManager.
 */
package com.garsatro.vclock;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import com.garsatro.network.NetworkHelper;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.view.VCLayout;
import com.garsatro.view.NotificationSwitchViewer;

import java.util.List;

public class WifiPickerLayout extends VCLayout {

    private ListView mListView;
    private NotificationSwitchViewer mSwitchViewer;

    private ClockManager mClockManager;

    private WifiConfigAdapter mWifiConfigAdapter;

    private TextView mTipsText;

    /**
     * Currently selected SSID. The adapter compares each row against it to show the marker, and
     * "." means detection is off.
     */
    private String mSSID;

    /**
     * The background step returns the saved SSID on success and null otherwise. Picking the
     * network that is already stored also returns null, so in that case the UI step shows the
     * failure message too.
     */
    private SimpleTask mSetTask = new SimpleTask() {

        @Override
        public Object onBGThread(Object... params) throws Exception {

            if (U.notNull(mSSID)) {
                String config = mClockManager.getConfigSSID();
                if (U.notNull(config) && mSSID.equals(config)) {
                    return null;
                }
                ClockManager.getInstance().setConfigSSID(mSSID);
                // Sent after the new SSID is stored, so receivers of WIFI_DETECT_ACTION are told
                // of a change that is already saved.
                LayoutManager.getInstance().getActivity().sendBroadcast(new Intent(ClockService.WIFI_DETECT_ACTION));
                return mSSID;
            }

            return null;
        }

        @Override
        public void onUIThread(Object data, Object... params)
                throws Exception {
            // Non-null data means a new SSID was saved, so the page closes; otherwise it stays
            // open.
            if (U.notNull(data)) {
                T.show(R.string.app_setting_ok);
                LayoutManager.getInstance().goBack();
            } else {
                T.show(R.string.app_setting_fail_ssid);
            }
        }

        @Override
        public void onException(Exception exception, Object... params) {
            T.show(R.string.app_setting_fail_ssid);
        }

    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_back:
                    LayoutManager.getInstance().goBack();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Loads the names of the configured networks. A null result turns the switch off in the view
     * and hides the list.
     */
    private SimpleTask mAdapterTask = new SimpleTask() {

        @Override
        public Object onBGThread(Object... params) throws Exception {
            return mClockManager.getConfiguredNetworks();
        }

        @Override
        public void onUIThread(Object data, Object... params)
                throws Exception {

            if (U.notNull(data)) {
                @SuppressWarnings("unchecked")
                List<String> list = (List<String>) data;
                // A new adapter is built on every load, so later clicks read items from the latest
                // list.
                mWifiConfigAdapter = new WifiConfigAdapter(list);
                mListView.setAdapter(mWifiConfigAdapter);
                mListView.setVisibility(View.VISIBLE);
            } else {
                T.show(R.string.msg_configured_networks_fail);
                mSwitchViewer.updateSwitchState(false);
                mListView.setVisibility(View.GONE);
            }

        }

    };

    @Override
    public View onAttach(LayoutInflater layout) {

        View view = setContentView(layout, R.layout.wifi_picker);

        mListView = (ListView) view.findViewById(R.id.list);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // mWifiConfigAdapter is only set by mAdapterTask, so rows exist only after it has
                // loaded. The notify call moves the marker to the new choice before the save
                // finishes.
                mSSID = mWifiConfigAdapter.getItem(position);

                mWifiConfigAdapter.notifyDataSetChanged();

                TaskManager.getInstance().async(mSetTask);
            }
        });

        mSwitchViewer = (NotificationSwitchViewer) view
                .findViewById(R.id.switchview);

        mSwitchViewer.setOnSwitchListener(new NotificationSwitchViewer.OnSwitchListener() {

            @Override
            public void onSwitched(boolean isSwitch) {
                // Turning on reloads the list. Turning off stores "." at once, without a task, and
                // hides the list.
                if (isSwitch) {
                    TaskManager.getInstance().async(mAdapterTask);
                } else {

                    // "." marks Wi-Fi detection as disabled
                    mClockManager.setConfigSSID(".");

                    mSSID = ".";

                    mListView.setVisibility(View.GONE);

                    if (U.notNull(mWifiConfigAdapter)) {
                        mWifiConfigAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        mTipsText = (TextView) view.findViewById(R.id.text);
        view.findViewById(R.id.btn_back).setOnClickListener(mOnClickListener);

        // Assigned last, yet the listeners above only read it when they fire, which is after
        // onAttach has returned.
        mClockManager = ClockManager.getInstance();

        return view;
    }

    @Override
    public void onDisplay(String callerName, View view, int flag,
                          Object... params) {

        // The stored value both sets the switch and, through mSSID, marks the matching row.
        mSSID = mClockManager.getConfigSSID();

        if (U.notNull(mSSID) && !(".".equals(mSSID))) {
            mSwitchViewer.updateSwitchState(true);

            TaskManager.getInstance().async(mAdapterTask);
        } else {
            mSwitchViewer.updateSwitchState(false);
        }

        // Runs on every display, whatever the switch state, to refresh the hint with the connected
        // network.
        TaskManager.getInstance().async(mSSIDsupposedTask);
    }

    /**
     * Reads the connected network's SSID only when a network is available. In every other case it
     * returns null, and the hint says there is no network.
     */
    private SimpleTask mSSIDsupposedTask = new SimpleTask() {
        @Override
        public Object onBGThread(Object... params) throws Exception {

            if (NetworkHelper.isAvailable(APP.getContext())) {
                WifiManager wm = (WifiManager) APP.getService(Context.WIFI_SERVICE);
                WifiInfo wi = wm.getConnectionInfo();

                if (U.notNull(wi)) {
                    return wi.getSSID();
                }
            }
            return null;
        }

        @Override
        public void onUIThread(Object data, Object... params) throws Exception {
            if (U.notNull(data)) {
                String ssid = (String) data;
                mTipsText.setText(APP.getStr(R.string.app_ssid_hint, ssid));

            } else {
                mTipsText.setText(null);
                mTipsText.setHint(APP.getStr(R.string.app_ssid_no_network));
            }

        }

    };

    @Override
    public void onDetach() {
        // The tasks and listener hold references to this layout; they are cleared before the base
        // class detaches.
        mSSIDsupposedTask = null;
        mOnClickListener = null;
        mAdapterTask = null;
        super.onDetach();
    }

    /**
     * Row adapter for SSID strings. Each row shows the name, and shows the arrow only when the
     * name equals mSSID, so calling notifyDataSetChanged after changing mSSID moves the arrow.
     */
    private class WifiConfigAdapter extends BaseAdapter<String> {

        public WifiConfigAdapter(List<String> objects) {
            super(APP.getContext(), R.layout.dailog_wifi_item, objects);
        }

        @Override
        protected View bindItemView(View view, ViewGroup parent, int position,
                                    int layoutId, boolean hasCache, String item) {

            TextView tv = (TextView) view.findViewById(R.id.text);

            tv.setText(item);

            if (U.notNull(mSSID) && mSSID.equals(item)) {
                view.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.arrow).setVisibility(View.GONE);
            }

            return view;
        }

    }

}
