/*
 * Binds one clock-in or clock-out entry to a list row. The entry's status picks which time and bar
 * pair is visible and which status icon appears. Tapping that icon reports the row's position and
 * entry to an OnClickStatusViewListener. The listener must be set, through the chainable
 * setListener, before binding, because bindItemView wires the icon's tag and click handler only
 * when a listener is present.
 */
package com.garsatro.vclock.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatro.core.BaseHolderView;
import com.garsatro.core.U;
import com.garsatro.vclock.APP;
import com.garsatro.vclock.F;
import com.garsatro.vclock.R;
import com.garsatro.vclock.data.Clock;

public class ClockItemView extends BaseHolderView<Clock> implements
		View.OnClickListener {
	private TextView mTimeInView;
	private TextView mTimeOutView;
	private View mInBar;
	private View mOutBar;
	private ImageView mStatusView;
	private OnClickStatusViewListener mListener;
	/**
	 * Position from the last bind. onClick reports this value, not one read from the clicked view.
	 */
	private int mPosition;

	public ClockItemView(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		if (U.notNull(mListener)) {
			// The entry comes from the tag set during bind, so it matches the row's current item.
			Clock clock = (Clock) v.getTag();
			mListener.onClick(mPosition, clock);
		}
	}

	public ClockItemView setListener(OnClickStatusViewListener listener) {
		mListener = listener;
		return this;
	}

	@Override
	public View onAttach(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.clock_list_item,
				null);
		mTimeInView = (TextView) view.findViewById(R.id.text1);
		mTimeOutView = (TextView) view.findViewById(R.id.text2);
		mOutBar = view.findViewById(R.id.bar2);
		mInBar = view.findViewById(R.id.bar1);
		mStatusView = (ImageView) view.findViewById(R.id.image);
		return view;
	}

	@Override
	public void bindItemView(View view, ViewGroup parent, int position,
			Clock item, Object ... extras) {
		mPosition = position;
		// Each case hides the other pair, so a reused row never shows both. A status matching
		// neither case leaves the row as it was last bound.
		switch (item.status) {
		case F.IN:
			mTimeInView.setText(APP.getTimeFormat(item.time));
			mTimeInView.setVisibility(View.VISIBLE);
			mInBar.setVisibility(View.VISIBLE);
			mOutBar.setVisibility(View.GONE);
			mTimeOutView.setVisibility(View.GONE);
			mStatusView.setImageResource(R.drawable.btn_del_in);
			mStatusView.setVisibility(View.VISIBLE);
			break;
		case F.OUT:
			mTimeOutView.setText(APP.getTimeFormat(item.time));
			mTimeOutView.setVisibility(View.VISIBLE);
			mOutBar.setVisibility(View.VISIBLE);
			mInBar.setVisibility(View.GONE);
			mTimeInView.setVisibility(View.GONE);
			mStatusView.setImageResource(R.drawable.btn_del_out);
			mStatusView.setVisibility(View.VISIBLE);
			break;
		}
		if(U.notNull(mListener)){
			mStatusView.setTag(item);
			mStatusView.setOnClickListener(this);
		}
	}

	/**
	 * Receives the bound row's position and its Clock when the status icon is tapped.
	 */
	public interface OnClickStatusViewListener {
		public void onClick(int position, Clock clock);
	}
}
