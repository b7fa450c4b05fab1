/*
 * Shows seven day toggles and stores which of them are work days. A button click maps the button's
 * id to an index from 0 to 6, flips the matching arrow view and writes the new value with
 * setConfigWorkDay. onDisplay sets every arrow from getConfigWorkDay. The arrow's visibility is
 * the only state the page keeps, so the click handler reads it to decide whether the day is being
 * turned on or off.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;

import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.view.VCLayout;

public class WorkDayPickerLayout extends VCLayout {

    /**
     * Marker views by day index; a visible marker means the day is on.
     */
    private View[] mArrows;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Indexes 0..6 must follow the same order as mArrows and the
            // getConfigWorkDay/setConfigWorkDay arrays.
            int index = 0;

            switch (v.getId()) {

                case R.id.button:
                    index = 0;
                    break;
                case R.id.button1:
                    index = 1;
                    break;
                case R.id.button2:
                    index = 2;
                    break;
                case R.id.button3:
                    index = 3;
                    break;
                case R.id.button4:
                    index = 4;
                    break;
                case R.id.button5:
                    index = 5;
                    break;
                case R.id.button6:
                    index = 6;
                    break;

                // An id not listed leaves index at 0, so this listener belongs only on the seven
                // day buttons.
                default:
                    break;
            }

            // Example: a tap on button3 while arrow3 is showing stores false for index 3 and hides
            // arrow3; a second tap stores true and shows it again.
            if (mArrows[index].getVisibility() == View.VISIBLE) {
                // off
                ClockManager.getInstance().setConfigWorkDay(index, false);
                mArrows[index].setVisibility(View.GONE);
            } else {
                // on
                ClockManager.getInstance().setConfigWorkDay(index, true);
                mArrows[index].setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    public View onAttach(LayoutInflater layout) {

        View view = setContentView(layout, R.layout.work_day_picker);

         mArrows = new View[7];
         mArrows[0] = view.findViewById(R.id.arrow);
         mArrows[1] = view.findViewById(R.id.arrow1);
         mArrows[2] = view.findViewById(R.id.arrow2);
         mArrows[3] = view.findViewById(R.id.arrow3);
         mArrows[4] = view.findViewById(R.id.arrow4);
         mArrows[5] = view.findViewById(R.id.arrow5);
         mArrows[6] = view.findViewById(R.id.arrow6);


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

        // Clears the listener reference before the base class detaches.
        mOnClickListener = null;

		super.onDetach();
	}

    @Override
    public void onDisplay(String callerName, View view, int flag,
                          Object... params) {

        // The array must hold at least seven entries, since the loop reads indexes 0 to 6.
        boolean[] content = ClockManager.getInstance().getConfigWorkDay();

        for (int i = 0; i < 7; i++) {
            if (content[i]) {
                mArrows[i].setVisibility(View.VISIBLE);
            } else {
                mArrows[i].setVisibility(View.GONE);
            }
        }

        // The arrows are set before the base onDisplay runs.
        super.onDisplay(callerName, view, flag, params);
    }
}
