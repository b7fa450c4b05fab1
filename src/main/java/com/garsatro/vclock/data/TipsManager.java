/*
 * Shows each first-run tooltip walkthrough only until its preference flag is cleared. Each tag
 * string is a boolean preference key that reads as true until setRemove stores false, so a tip
 * group plays again on every call until its clear step runs. For the main and calendar screens, a
 * background task posts step indices one second apart, and the UI-thread progress callback shows
 * the tips in turn and then removes them in the same order. The list screen shows its tips at
 * once, clears their flags in the background and removes each tip when its DelayTask reaches the
 * UI thread.
 */
package com.garsatro.vclock.data;

import android.view.View;

import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.garsatro.core.U;
import com.garsatro.helper.PreferenceHelper;
import com.garsatro.helper.Sleeper;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.utils.DelayTask;
import com.garsatro.layout.utils.SimpleProgressTask;
import com.garsatro.vclock.APP;
import com.garsatro.vclock.R;

public class TipsManager {
	/**
	 * Preference keys, one per tip group; they must stay unique and unchanged, or users who
	 * already saw a tip will see it again.
	 */
	private static final String	TIPS_MAIN		= "TIPS_MAIN";
	private static final String	TIPS_CAL		= "TIPS_CAL";
	private static final String	TIPS_LIST_DEL		= "TIPS_LIST_DEL";
	private static final String	TIPS_ADD		= "TIPS_ADD";
	private static final String	TIPS_LIST_ADD		= "TIPS_LIST_ADD";
	private static final String	TIPS_BACK		= "TIPS_BACK";
	/**
	 * Public, so other code can pass it to isFirst and setRemove.
	 */
	public static final String	TIPS_INFO		= "TIPS_INFO";
	
	/**
	 * Durations in milliseconds: the long one is handed to the list screen's DelayTask, and the
	 * short one is the gap between walkthrough steps.
	 */
	private static final int	TIPS_TIME_LONG	= 3000;
	private static final int	TIPS_TIME_SHORT	= 1000;
	
	/**
	 * Shared instance kept in a static field; it is only built through the private constructor.
	 */
	private static TipsManager mInstance;
	public static TipsManager getInstance() {
		if(U.isNull(mInstance)){
			mInstance = new TipsManager();
		}
		return mInstance;
	}
	
	/**
	 * Built when the instance is created, so APP.getContext() must already be usable at the first
	 * getInstance call.
	 */
	private PreferenceHelper	mHelper	= PreferenceHelper.create(APP.getContext());
	
	private TipsManager() {
		
	}
	
	/**
	 * Defaults to true, so a tag that was never written counts as not yet shown.
	 */
	public boolean isFirst(String tag) {
		return mHelper.getBoolean(tag, true);
	}
	
	/**
	 * Stores false under the tag, so isFirst returns false for it from then on.
	 */
	public void setRemove(String tag) {
		mHelper.putBoolean(tag, false);
	}
	
	public void showMainTips(View contentView) {
		if(isFirst(TIPS_MAIN)){
			TaskManager.getInstance().async(new SimpleProgressTask() {
			// State carried between progress callbacks. The layout and content view are set in
			// onBGThread before any step is posted, and each tip view is nulled on removal so a
			// later step never removes it twice.
			ToolTipRelativeLayout	mFrameLayout;
			ToolTipView				mCalendarTip;
			ToolTipView				mClockTip;
			ToolTipView				mHoutTip;
			ToolTipView				mSettingTip;
			View					mContentView;
			
			@Override
			public Object onBGThread(Object... params) throws Exception {
				if(U.size(1, params)){
					mContentView = (View) params[0];
					mFrameLayout = (ToolTipRelativeLayout) mContentView.findViewById(R.id.tooltip);
					// Eight steps one second apart: steps 0 to 3 show four tips and steps 4 to 7
					// remove them in the same order, so the hour tip is shown at 0 s and gone at
					// about 4 s.
					for(int i = 0; i < 8; i++){
						postProgress(i);
						Sleeper.sleep(TIPS_TIME_SHORT);
					}
				}
				return null;
			}
			
			@Override
			protected void onUIProgress(Object data, Object... params) {
				if(U.size(1, params)){
					// Expects the loop index from onBGThread as its only param.
					Integer i = (Integer) params[0];
					switch(i) {
						case 0:
							mHoutTip = mFrameLayout.showToolTipForView(new ToolTip().withText(R.string.tips_hour)
									.withColor(APP.getRes().getColor(R.color.black)).withAnimationType(ToolTip.AnimationType.NONE), mContentView.findViewById(R.id.hour));
							break;
						case 1:
							mClockTip = mFrameLayout.showToolTipForView(new ToolTip().withText(R.string.tips_clock)
									.withColor(APP.getRes().getColor(R.color.black)).withAnimationType(ToolTip.AnimationType.NONE), mContentView.findViewById(R.id.clock));
							break;
						case 2:
							mSettingTip = mFrameLayout.showToolTipForView(new ToolTip().withText(R.string.tips_setting)
									.withColor(APP.getRes().getColor(R.color.black)).withAnimationType(ToolTip.AnimationType.NONE), mContentView.findViewById(R.id.btn_setting));
							break;
						case 3:
							mCalendarTip = mFrameLayout.showToolTipForView(new ToolTip().withText(R.string.tips_calendar)
									.withColor(APP.getRes().getColor(R.color.black)).withAnimationType(ToolTip.AnimationType.NONE), mContentView.findViewById(R.id.btn_list));
							break;
						case 4:
							if(U.notNull(mHoutTip)){
								mHoutTip.remove();
								mHoutTip = null;
							}
							break;
						case 5:
							if(U.notNull(mClockTip)){
								mClockTip.remove();
								mClockTip = null;
							}
							// The flag is cleared only at step 5, about five seconds in, so if the
							// sequence stops before then the walkthrough plays again on the next
							// call.
							setRemove(TIPS_MAIN);
							break;
						case 6:
							if(U.notNull(mSettingTip)){
								mSettingTip.remove();
								mSettingTip = null;
							}
							break;
						case 7:
							if(U.notNull(mCalendarTip)){
								mCalendarTip.remove();
								mCalendarTip = null;
							}
							break;
					}
				}
			}
			}, contentView);
		}
	}
	
	public void showCalendarTips(View contentView) {
		if(isFirst(TIPS_CAL)){
			TaskManager.getInstance().async(new SimpleProgressTask() {
			ToolTipRelativeLayout	mFrameLayout;
			ToolTipView				mAddTip;
			ToolTipView				mLineTip;
			ToolTipView				mListTip;
			View					mContentView;
			
			@Override
			public Object onBGThread(Object... params) throws Exception {
				if(U.size(1, params)){
					mContentView = (View) params[0];
					mFrameLayout = (ToolTipRelativeLayout) mContentView.findViewById(R.id.tooltip);
					// Six steps: three tips shown at 0 to 2 s and removed at 3 to 5 s, so each
					// stays up about three seconds.
					for(int i = 0; i < 6; i++){
						postProgress(i);
						Sleeper.sleep(TIPS_TIME_SHORT);
					}
				}
				return null;
			}
			
			@Override
			protected void onUIProgress(Object data, Object... params) {
				if(U.size(1, params)){
					Integer i = (Integer) params[0];
					switch(i) {
						case 0:
							mListTip = mFrameLayout.showToolTipForView(new ToolTip().withText(R.string.tips_list)
									.withColor(APP.getRes().getColor(R.color.black)).withAnimationType(ToolTip.AnimationType.NONE), mContentView.findViewById(R.id.anchor));
							break;
						case 1:
							mLineTip = mFrameLayout.showToolTipForView(new ToolTip().withText(R.string.tips_line)
									.withColor(APP.getRes().getColor(R.color.black)).withAnimationType(ToolTip.AnimationType.NONE), mContentView.findViewById(R.id.btn_rotate));
							break;
						case 2:
							mAddTip = mFrameLayout.showToolTipForView(new ToolTip().withText(R.string.tips_add)
									.withColor(APP.getRes().getColor(R.color.black)).withAnimationType(ToolTip.AnimationType.NONE), mContentView.findViewById(R.id.btn_add));
							break;
						case 3:
							if(U.notNull(mListTip)){
								mListTip.remove();
								mListTip = null;
							}
							// Cleared at the first removal step, so ending the task before step 3
							// leaves the calendar tips pending.
							setRemove(TIPS_CAL);
							break;
						case 4:
							if(U.notNull(mLineTip)){
								mLineTip.remove();
								mLineTip = null;
							}
							break;
						case 5:
							if(U.notNull(mAddTip)){
								mAddTip.remove();
								mAddTip = null;
							}
							break;
					}
				}
			}
			}, contentView);
		}
	}
	
	public void showListTips(View contentView, boolean isEmpty) {
		// The delete tip is skipped for an empty list and keeps its flag set, so it waits for a
		// list that has items; the add tip below is decided separately, so both may show at once.
		if(isFirst(TIPS_LIST_DEL) && !isEmpty){
			final ToolTipRelativeLayout frameLayout = (ToolTipRelativeLayout) contentView.findViewById(R.id.tooltip);
			final ToolTipView tip = frameLayout.showToolTipForView(new ToolTip().withText(
					R.string.tips_del).withColor(APP.getRes().getColor(R.color.black)).withAnimationType(ToolTip.AnimationType.NONE), contentView.findViewById(R.id.anchor));
			// The tip is shown at once on the calling thread; final lets the anonymous task remove
			// it later.
			TaskManager.getInstance().async(new DelayTask(TIPS_TIME_LONG) {
				@Override
				public Object onBGThread(Object... params) throws Exception {
					// The flag is cleared in the background step before DelayTask's own step runs,
					// and removal happens only in onUIThread.
					setRemove(TIPS_LIST_DEL);
					return super.onBGThread(params);
				}
				
				@Override
				public void onUIThread(Object data, Object... params) throws Exception {
					tip.remove();
				}
			});
		}
		// Uses its own TIPS_ADD key, separate from TIPS_CAL, even though the calendar walkthrough
		// shows the same text.
		if(isFirst(TIPS_ADD)){
			final ToolTipRelativeLayout frameLayout = (ToolTipRelativeLayout) contentView.findViewById(R.id.tooltip);
			final ToolTipView tip = frameLayout.showToolTipForView(new ToolTip().withText(
					R.string.tips_add).withColor(APP.getRes().getColor(R.color.black)).withAnimationType(ToolTip.AnimationType.NONE), contentView.findViewById(R.id.btn_add));
			TaskManager.getInstance().async(new DelayTask(TIPS_TIME_LONG) {
				@Override
				public Object onBGThread(Object... params) throws Exception {
					setRemove(TIPS_ADD);
					return super.onBGThread(params);
				}
				
				@Override
				public void onUIThread(Object data, Object... params) throws Exception {
					tip.remove();
				}
			});
		}
	}
}
