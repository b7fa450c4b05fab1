/*
 * Settings screen that shows the saved SSID, the shake state and the app version, and sends taps
 * on its rows through one shared click listener. Most rows push a child layout after setting
 * left-in animations, while onDisplay sets right-in animations, so coming back here slides the
 * opposite way. Two rows use the analytics remote config value "version": the version row shows an
 * update notice, and the update row forces an update, whenever that value is present and differs
 * from APP.VERSION.
 */
package com.garsatro.vclock;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatro.core.U;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.utils.DelayTask;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.data.TipsManager;
import com.garsatro.vclock.view.VCLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

public class SettingLayout extends VCLayout {
	private TextView mSSIDText;
	private TextView mShakeText;
	private TextView mInfoText;
	private TextView mVersionText;
	private ImageView mImageView;
	private ClockManager mClockManager;
	/**
	 * True while the expanded info text and the up arrow are shown; tapping bar4 flips it through
	 * showInfo.
	 */
	private boolean isInfoShow;

	@Override
	public View onAttach(LayoutInflater layout) {
		View view = setContentView(layout, R.layout.setting);

		mSSIDText = (TextView) view.findViewById(R.id.input);
		mShakeText = (TextView) view.findViewById(R.id.input1);
		mVersionText = (TextView) view.findViewById(R.id.input2);
		mInfoText = (TextView) view.findViewById(R.id.text);
		mImageView = (ImageView) view.findViewById(R.id.image);

		mClockManager = ClockManager.getInstance();

		view.findViewById(R.id.bar4).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.button).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.button1).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.button2).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.button3).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.button5).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.button6).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.button7).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.button8).setOnClickListener(mOnClickListener);
		return view;
	}

	@Override
	public void onDetach() {
		// Clears only this field; the views set up in onAttach keep the listener object they were
		// given.
		mOnClickListener = null;
		super.onDetach();
	}

	@Override
	public void onDisplay(String callerName, View view, int flag, Object... params) {
		// Collapses the info panel on every display, then expands it only the first time the
		// TIPS_INFO tip is seen. Marking the tip removed keeps later displays collapsed, and the
		// DelayTask(8000) callback collapses the panel again on the UI thread.
		showInfo(false);
		if (TipsManager.getInstance().isFirst(TipsManager.TIPS_INFO)) {
			showInfo(true);
			TipsManager.getInstance().setRemove(TipsManager.TIPS_INFO);
			TaskManager.getInstance().async(new DelayTask(8000) {

				@Override
				public void onUIThread(Object data, Object... params) throws Exception {
					showInfo(false);
				}

			});
		}
		LayoutManager.getInstance().setAnimation(APP.PUSH_RIGHT_IN, APP.PUSH_RIGHT_OUT, APP.PUSH_LEFT_IN,
				APP.PUSH_LEFT_OUT);
		String ssid = mClockManager.getConfigSSID();
		// A null SSID and the single string "." both show the unable tag.
		if (U.isNull(ssid) || ".".equals(ssid)) {
			mSSIDText.setText(R.string.app_tag_unable);
		} else {
			mSSIDText.setText(ssid);
		}
		if (mClockManager.getShakeEnable()) {
			mShakeText.setText(R.string.app_tag_enable);
		} else {
			mShakeText.setText(R.string.app_tag_unable);
		}
		// When APP.VERSION is null the version row is hidden. Otherwise a remote version that
		// differs turns the row red with the update notice, and a missing or equal remote value
		// shows the local version in gray.
		if (U.notNull(APP.VERSION)) {
			String version = MobclickAgent.getConfigParams(APP.getContext(), "version");
			if (U.notNull(version) && !version.equals(APP.VERSION)) {
				mVersionText.setTextColor(APP.getResColor(R.color.red));
				mVersionText.setText(R.string.app_update_enable);
			} else {
				mVersionText.setTextColor(APP.getResColor(R.color.gray));
				mVersionText.setText(APP.VERSION);
			}
			mVersionText.setVisibility(View.VISIBLE);
		} else {
			mVersionText.setVisibility(View.GONE);
		}
		super.onDisplay(callerName, view, flag, params);
	}

	/**
	 * Switches between the two info states; both branches record the new state in isInfoShow so
	 * the bar4 toggle stays in step with what is shown.
	 */
	private void showInfo(boolean show) {
		if (show) {
			isInfoShow = show;
			mInfoText.setText(R.string.app_info_1);
			mImageView.setImageResource(R.drawable.up_w);
		} else {
			isInfoShow = show;
			mInfoText.setText(R.string.app_info_0);
			mImageView.setImageResource(R.drawable.down_w);
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bar4:
				showInfo(!isInfoShow);
				break;
			case R.id.button:
				LayoutManager.getInstance().setAnimation(APP.PUSH_LEFT_IN, APP.PUSH_LEFT_OUT,
						APP.PUSH_RIGHT_IN, APP.PUSH_RIGHT_OUT);
				LayoutManager.getInstance().add(new MonthPickerLsyout());
				break;
			case R.id.button1:
				LayoutManager.getInstance().setAnimation(APP.PUSH_LEFT_IN, APP.PUSH_LEFT_OUT,
						APP.PUSH_RIGHT_IN, APP.PUSH_RIGHT_OUT);
				LayoutManager.getInstance().add(new ParamLayout());
				break;
			case R.id.button2:
				LayoutManager.getInstance().setAnimation(APP.PUSH_LEFT_IN, APP.PUSH_LEFT_OUT,
						APP.PUSH_RIGHT_IN, APP.PUSH_RIGHT_OUT);
				LayoutManager.getInstance().add(new WifiPickerLayout());
				break;
			case R.id.button3:
				LayoutManager.getInstance().setAnimation(APP.PUSH_LEFT_IN, APP.PUSH_LEFT_OUT,
						APP.PUSH_RIGHT_IN, APP.PUSH_RIGHT_OUT);
				LayoutManager.getInstance().add(new ShakePickerLayout());
				break;
			case R.id.button5:
				LayoutManager.getInstance().setAnimation(APP.PUSH_LEFT_IN, APP.PUSH_LEFT_OUT,
						APP.PUSH_RIGHT_IN, APP.PUSH_RIGHT_OUT);
				LayoutManager.getInstance().add(new NotifyPickerLayout());
				break;
			case R.id.button6:
				LayoutManager.getInstance().setAnimation(APP.PUSH_LEFT_IN, APP.PUSH_LEFT_OUT,
						APP.PUSH_RIGHT_IN, APP.PUSH_RIGHT_OUT);
				LayoutManager.getInstance().add(new BackupLayout());
				break;
			case R.id.button7:
				String version = MobclickAgent.getConfigParams(APP.getContext(), "version");
				// Same comparison as in onDisplay, but the remote value is read again at tap time
				// rather than taken from the displayed text; if they don't differ, the
				// app_update_unable toast is shown instead.
				if (U.notNull(APP.VERSION) && U.notNull(version) && !version.equals(APP.VERSION)) {
					UmengUpdateAgent.forceUpdate(APP.getContext());
				} else {
					T.show(R.string.app_update_unable);
				}
				break;
			case R.id.button8:
				// The feedback agent is built on the LayoutManager's activity and synced before
				// its feedback activity is started.
				FeedbackAgent agent = new FeedbackAgent(LayoutManager.getInstance().getActivity());
				agent.sync();
				agent.startFeedbackActivity();
				break;
			default:
				break;
			}
		}
	};
}
