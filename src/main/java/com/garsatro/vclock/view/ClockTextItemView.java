/*
 * Shows one clock entry as a text row: its time formatted by APP, plus a working or resting label
 * and a blue or red background, chosen by whether the status is F.IN or F.OUT.
 */
package com.garsatro.vclock.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatro.core.BaseHolderView;
import com.garsatro.core.U;
import com.garsatro.vclock.APP;
import com.garsatro.vclock.F;
import com.garsatro.vclock.R;
import com.garsatro.vclock.data.Clock;

public class ClockTextItemView extends BaseHolderView<Clock> {

	private TextView mTextView;
	private TextView mText1View;
	private View mView;

	public ClockTextItemView(Context context) {
		super(context);
	}

	@Override
	public View onAttach(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.clock_list_text, null);
		mTextView = (TextView) view.findViewById(R.id.text);
		mText1View = (TextView) view.findViewById(R.id.text1);
		mView = view.findViewById(R.id.layout);
		return view;
	}

	@Override
	public void bindItemView(View view, ViewGroup parent, int position,
			Clock item, Object ... extras) {
		// A null item leaves the reused row showing its previous content.
		if (U.notNull(item)) {
			mTextView.setText(APP.getTimeFormat(item.time));
			// Other status values keep the previous label and background while the time is still
			// updated.
			switch (item.status) {
			case F.IN:
				mText1View.setText(R.string.app_status_working);
				mView.setBackgroundResource(R.drawable.bg_table_blue);
				break;
			case F.OUT:
				mText1View.setText(R.string.app_status_rest);
				mView.setBackgroundResource(R.drawable.bg_table_red);
				break;
			}
		}
	}

}
