package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;

import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.view.VCLayout;

/**
 * Seven work-day toggles. Each arrow's visibility mirrors the stored flag for the same index 0..6.
 */
public class WorkDayPickerLayout extends VCLayout {

    private View[] mView;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Indexes 0..6 must follow the same order as mView and the
            // getConfigWorkDay/setConfigWorkDay arrays.
            int id = 0;

            switch (v.getId()) {

                case R.id.button:
                    id = 0;
                    break;
                case R.id.button1:
                    id = 1;
                    break;
                case R.id.button2:
                    id = 2;
                    break;
                case R.id.button3:
                    id = 3;
                    break;
                case R.id.button4:
                    id = 4;
                    break;
                case R.id.button5:
                    id = 5;
                    break;
                case R.id.button6:
                    id = 6;
                    break;

                default:
                    break;
            }

            // The arrow's visibility is the current state. Each click flips the stored flag and
            // the view together so they stay in step.
            if (mView[id].getVisibility() == View.VISIBLE) {
                // off
                ClockManager.getInstance().setConfigWorkDay(id, false);
                mView[id].setVisibility(View.GONE);
            } else {
                // on
                ClockManager.getInstance().setConfigWorkDay(id, true);
                mView[id].setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    public View onAttach(LayoutInflater layout) {

        View view = setContentView(layout, R.layout.work_day_picker);

         // Slot i must hold the arrow for the button mapped to index i in onClick.
         mView = new View[7];
         mView[0] = view.findViewById(R.id.arrow);
         mView[1] = view.findViewById(R.id.arrow1);
         mView[2] = view.findViewById(R.id.arrow2);
         mView[3] = view.findViewById(R.id.arrow3);
         mView[4] = view.findViewById(R.id.arrow4);
         mView[5] = view.findViewById(R.id.arrow5);
         mView[6] = view.findViewById(R.id.arrow6);


        view.findViewById(R.id.button).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.button1).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.button2).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.button3).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.button4).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.button5).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.button6).setOnClickListener(mOnClickListener);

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

        // The array must hold at least 7 entries, read in the same index order as onClick writes
        // them.
        boolean[] content = ClockManager.getInstance().getConfigWorkDay();

        for (int i = 0; i < 7; i++) {
            if (content[i]) {
                mView[i].setVisibility(View.VISIBLE);
            } else {
                mView[i].setVisibility(View.GONE);
            }
        }

        super.onDisplay(callerName, view, flag, params);
    }
}
