/*
 * Lists DateInfo entries computed by ClockManager and opens a history layout for the one tapped.
 * Every display recomputes the list on a background thread and replaces the adapter. A tap stores
 * the chosen DateInfo as the layout parameter and then adds HistroyLayout.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garsatro.core.HolderViewAdapter;
import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.view.SimpleTask;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.data.DateInfo;
import com.garsatro.vclock.view.DateInfoItemView;
import com.garsatro.vclock.view.VCLayout;

import java.util.List;

public class MonthPickerLsyout extends VCLayout {
    private HolderViewAdapter<DateInfo> mAdapter;
    private ListView mListView;

    @Override
    public View onAttach(LayoutInflater layout) {
        View view = setContentView(layout, R.layout.month_picker);
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parameter is set before add, so it is already in place when HistroyLayout is
                // added.
                LayoutManager.getInstance().setParam(mAdapter.getItem(position));
                LayoutManager.getInstance().add(new HistroyLayout());
            }
        });
        return view;
    }

    @Override
    public void onDisplay(String callerName, View view, int flag, Object... params) {
        // Runs on every display, so data changed elsewhere appears when the user comes back here.
        TaskManager.getInstance().async(mListTask);
        super.onDisplay(callerName, view, flag, params);
    }

    @Override
    public void onDetach() {
        if (U.notNull(mAdapter)) {
            mAdapter.clear();
        }
        mAdapter = null;
        mListTask = null;
        super.onDetach();
    }

    private SimpleTask mListTask = new SimpleTask() {

        @Override
        public Object onBGThread(Object... params) throws Exception {
            return ClockManager.getInstance().computeDateInfo();
        }

        @Override
        public void onUIThread(Object data, Object[] params) throws Exception {
            // A list replaces the adapter with a new one whose rows use DateInfoItemView. A null
            // result keeps the old adapter and calls T.show with the no-data message.
            if (U.notNull(data)) {
                List<DateInfo> list = (List<DateInfo>) data;
                mAdapter = new HolderViewAdapter<DateInfo>(DateInfoItemView.class, list);
                mListView.setAdapter(mAdapter);
            } else {
                T.show(R.string.msg_no_data);
            }
        }
    };
}
