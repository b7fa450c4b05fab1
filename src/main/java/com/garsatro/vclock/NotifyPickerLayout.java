/*
 * Edits two reminder settings: a monthly reminder with a chosen day value and a daily on/off
 * switch. Each switch writes its state straight to ClockManager, and turning the monthly switch
 * off hides the day list. The list holds the fixed values 1, 2 and 3, and DayAdapter marks the
 * stored choice with an arrow by comparing each item with mNotifyMonth. onDisplay reloads both
 * switch states each time the screen appears.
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

import java.util.ArrayList;
import java.util.List;

public class NotifyPickerLayout extends VCLayout {
    private DayAdapter mAdapter;
    private ListView mListView;
    private int mNotifyMonth;
    private NotificationSwitchViewer mMonthSwitchViewer;
    private NotificationSwitchViewer mDaySwitchViewer;

    @Override
    public View onAttach(LayoutInflater layout) {
        View view = setContentView(layout, R.layout.notify_picker);
        mMonthSwitchViewer = (NotificationSwitchViewer) view.findViewById(R.id.switchview);
        mMonthSwitchViewer.setOnSwitchListener(new NotificationSwitchViewer.OnSwitchListener() {

            @Override
            public void onSwitched(boolean isSwitch) {
                // The day list matters only while the monthly reminder is on, so its visibility
                // follows the switch; onDisplay applies the same rule to the stored state.
                if (isSwitch) {
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.GONE);
                }
                ClockManager.getInstance().setNotifyMonthEnable(isSwitch);
            }
        });

        mDaySwitchViewer = (NotificationSwitchViewer) view.findViewById(R.id.switchview2);
        mDaySwitchViewer.setOnSwitchListener(new NotificationSwitchViewer.OnSwitchListener() {

            @Override
            public void onSwitched(boolean isSwitch) {
                ClockManager.getInstance().setNotifyDayEnable(isSwitch);
            }
        });
        mListView = (ListView) view.findViewById(R.id.list);
        // mNotifyMonth holds the chosen day value (1 to 3). bindItemView compares it with each
        // item.
        mNotifyMonth = ClockManager.getInstance().getNotifyMonth();
        List<Integer> content = new ArrayList<Integer>(3);
        content.add(1);
        content.add(2);
        content.add(3);
        mAdapter = new DayAdapter(content);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the choice and updates mNotifyMonth before redrawing, so the arrow moves
                // to the tapped row. Tapping the current row saves the same value again.
                Integer day = mAdapter.getItem(position);
                ClockManager.getInstance().setNotifyMonth(day);
                mNotifyMonth = day;
                mAdapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        if (U.notNull(mAdapter)) {
            mAdapter.clear();
        }
        mAdapter = null;
        mListView = null;
        super.onDetach();
    }

    @Override
    public void onDisplay(String callerName, View view, int flag, Object... params) {
        // Visibility is set here directly from the stored value, alongside the switch state.
        boolean enable = ClockManager.getInstance().getNotifyMonthEnable();
        mMonthSwitchViewer.setSwitchState(enable);
        if (enable) {
            mListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.GONE);
        }
        mDaySwitchViewer.setSwitchState(ClockManager.getInstance().getNotifyDayEnable());
        super.onDisplay(callerName, view, flag, params);
    }

    /**
     * Rows reuse the dailog_wifi_item layout: its text shows the day string formatted with the
     * item, and its arrow marks the selected value.
     */
    private class DayAdapter extends BaseAdapter<Integer> {

        public DayAdapter(List<Integer> objects) {
            super(APP.getContext(), R.layout.dailog_wifi_item, objects);
        }

        @Override
        protected View bindItemView(View view, ViewGroup parent, int position, int layoutId, boolean hasCache, Integer item) {
            TextView tv = (TextView) view.findViewById(R.id.text);
            tv.setText(APP.getStr(R.string.app_nofi_day_text, item));
            // Only the row equal to mNotifyMonth shows the arrow, and every other row hides it
            // explicitly, so a reused row view never keeps a stale arrow.
            if (mNotifyMonth == item.intValue()) {
                view.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.arrow).setVisibility(View.GONE);
            }
            return view;
        }
    }
}
