/*
 * Lets the user pick one entry from the string array R.array.work on a wheel and store it as the
 * work setting. The wheel starts at the stored entry, and each change updates mPostion. The
 * confirm button saves mContent[mPostion], shows a message and goes back; the undo button goes
 * back without saving.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;

import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.view.VCLayout;
import com.garsatro.vclock.view.WorkWheelAdapter;
import com.garsatro.view.wheel.OnWheelChangedListener;
import com.garsatro.view.wheel.WheelView;

public class WorkPickerLayout extends VCLayout {

    private WheelView mWheelView;

    private String[] mContent;

    /**
     * Index into mContent of the wheel's current item. It starts at the index found for the stored
     * value, and the confirm button reads it.
     */
    private int mPostion;


    @Override
    public View onAttach(LayoutInflater layout) {

        View view = setContentView(layout, R.layout.work_picker);

        view.findViewById(R.id.undo_row_undobutton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LayoutManager.getInstance().goBack();
            }
        });

        view.findViewById(R.id.undo_row_comform).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String work = mContent[mPostion];

                ClockManager.getInstance().setConfigWork(work);

                T.show(R.string.app_setting_ok);

                LayoutManager.getInstance().goBack();
            }
        });

        mContent = APP.getRes().getStringArray(R.array.work);

        mWheelView = (WheelView) view.findViewById(R.id.wheel);

        mWheelView.setViewAdapter(new WorkWheelAdapter(mContent));

        mWheelView.setCyclic(false);

        mWheelView.setVisibleItems(7);

        mPostion = U.getStringArrayIndex(ClockManager.getInstance().getConfigWork(), mContent);

        // Only a positive index is applied, so for index 0 the wheel keeps its own starting item.
        if (mPostion > 0) {
            mWheelView.setCurrentItem(mPostion);
        }

        mWheelView.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Tracks every change, so confirm saves the item in view without asking the wheel.
                mPostion = newValue;

            }
        });

        return view;
    }


}
