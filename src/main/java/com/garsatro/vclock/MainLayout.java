/*
 * Runs the main clock screen. A one-second timer advances a local working-time counter and
 * repaints the hour, minute and second labels. A separate refresh task reloads the real totals and
 * the latest clock record from ClockManager. The clock button and, when enabled, a device shake
 * both go through tickClock, which ticks in the background, shows ClockDailog and then refreshes.
 * The refresh task sets isPause from the last record, and the timer counts only while isPause is
 * false. onAttach builds views, timer and listeners before onDisplay registers the sensor and
 * starts the first refresh, and onDetach releases them.
 */
package com.garsatro.vclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsatro.anim.Anim;
import com.garsatro.core.L;
import com.garsatro.core.U;
import com.garsatro.helper.json.JSONHelper;
import com.garsatro.layout.LayoutManager;
import com.garsatro.layout.TaskManager;
import com.garsatro.layout.view.SimpleTask;
import com.garsatro.vclock.data.Clock;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.data.Proverbs;
import com.garsatro.vclock.data.TipsManager;
import com.garsatro.vclock.view.VCLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainLayout extends VCLayout {
    /**
     * Dialog shown after each tick; tickClock checks isShowing, so no second tick starts while it
     * is open.
     */
    private ClockDailog mClockDailog;

    private ImageView mClockButton;
    /**
     * Elapsed working time in milliseconds. The refresh task sets it from ClockManager.compute,
     * and each timer run then adds CLOCK_DELAY while not paused, so the labels advance between
     * refreshes.
     */
    private long mWorkingTime;
    private RelativeLayout mLayout;
    private SensorManager mSensorManager;
    private SensorEventListener mSensorEventListener;

    private TextView mHourText, mMinText, mSecText, mTimeText;

    /**
     * Used both as the timer period and as the amount added per run, so the displayed seconds
     * track real time only while the two uses agree.
     */
    private static final int CLOCK_DELAY = 1000;

    private ClockManager mClockManager;

    private WifiServiceReceive mUpdateReceive;

    /**
     * Written by the refresh task on the background thread and read in its UI step to choose the
     * pause state and the button image.
     */
    private Clock mLastClock;

    private Timer mTimer;
    private GestureDetector mGestureDetector;
    private View mShakeView;

    /**
     * Replaced in onDisplay according to the stored shake degree.
     */
    private float mShakeThreshold = F.ABS_SENSOR_M;// 摇动动作灵敏度,数值越小就越灵敏
	/**
	 * Reread from settings on every onDisplay. The sensor listener stays registered either way and
	 * ignores events while this is false.
	 */
	private boolean isShakeEnable = false;

    @Override
    public void onPause() {
        // Stops accelerometer updates while paused, and onResume registers them again; both skip
        // once onDetach has cleared the manager or the listener.
        if (U.notNull(mSensorManager) && U.notNull(mSensorEventListener)) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (U.notNull(mSensorManager) && U.notNull(mSensorEventListener)) {
            mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
        super.onResume();
    }
    
    @Override
    public View onAttach(LayoutInflater layout) {
        View view = setContentView(layout, R.layout.main);
        mLayout = (RelativeLayout) view.findViewById(R.id.layout);

        // Every touch on the root layout goes to the detector, and onTouch returns true so the
        // layout keeps receiving the rest of the gesture that onFling needs.
        mGestureDetector = new GestureDetector(APP.getContext(),
                new MyGestureListener());
        mLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (U.notNull(mGestureDetector)) {
                    mGestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });
       
        // Runs after a layout pass, once the unit labels have measured widths. The space left
        // after the three labels and both side paddings is split into sevenths: hour gets 3,
        // minute 2, second 2. For example a 720 screen, 120 of labels and 40 of padding give part
        // 80, so the widths are 240, 160 and 160.
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                int labelsWidth = mLayout.findViewById(R.id.hour_text).getMeasuredWidth() + mLayout.findViewById(R.id.min_text).getMeasuredWidth() + mLayout.findViewById(R.id.sec_text).getMeasuredWidth();
                int padding = mLayout.findViewById(R.id.bar3).getPaddingLeft()*2;
                int part = (APP.getScreenWidth() - labelsWidth - padding) / 7;
                mHourText.setLayoutParams(new LinearLayout.LayoutParams(part * 3, LinearLayout.LayoutParams.WRAP_CONTENT));
                mMinText.setLayoutParams(new LinearLayout.LayoutParams(part * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
                mSecText.setLayoutParams(new LinearLayout.LayoutParams(part * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Removing the listener stops later layout passes from recomputing and reapplying
                // the widths.
                mLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        
        // These fields are set before the layout listener above fires, so it can use them.
        mHourText = (TextView) view.findViewById(R.id.hour);
        mHourText.setTypeface(APP.TYPEFACE);

        mMinText = (TextView) view.findViewById(R.id.min);
        mMinText.setTypeface(APP.TYPEFACE);

        mSecText = (TextView) view.findViewById(R.id.sec);
        mSecText.setTypeface(APP.TYPEFACE);

        mTimeText = (TextView) view.findViewById(R.id.time);

        mClockButton = (ImageView) view.findViewById(R.id.clock);
        mShakeView = view.findViewById(R.id.bar5);

        mClockButton.setOnClickListener(mOnClickListener);
        view.findViewById(R.id.btn_setting).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.btn_list).setOnClickListener(mOnClickListener);
        // Registers only once; onDetach unregisters the receiver and clears the field, so a later
        // attach registers it again.
        if (U.isNull(mUpdateReceive)) {
            mUpdateReceive = new WifiServiceReceive();
            IntentFilter filter = new IntentFilter();
            filter.addAction(F.ACTION_UPDATE);
            LayoutManager.getInstance().getActivity().registerReceiver(mUpdateReceive, filter);
        }

        mClockManager = ClockManager.getInstance();
        
        // Daemon timer that fires at once and then every CLOCK_DELAY ms. It does no UI work itself
        // and only hands mClockRunningTask to TaskManager, which runs the task's background step
        // and then its UI step.
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                TaskManager.getInstance().async(mClockRunningTask);
            }
        }, 0, CLOCK_DELAY);

        mSensorManager = (SensorManager) APP.getService(Context.SENSOR_SERVICE);
        // Built here but registered only in onDisplay and onResume.
        mSensorEventListener = new SensorEventListener() {

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
            	if (isShakeEnable) {
            		int sensorType = event.sensor.getType();
                    float[] values = event.values;
                    if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                        // A shake is any event where one axis exceeds the threshold in absolute
                        // value. Each such event calls tickClock, which ignores repeats while the
                        // dialog is showing.
                        if (Math.abs(values[0]) > mShakeThreshold || Math.abs(values[1]) > mShakeThreshold
                                || Math.abs(values[2]) > mShakeThreshold) {
                            UMENG.send(UMENG.EVENT_TICK_SHAPE);
                            tickClock();
                        }
                    }
				}
            }
        };

        mClockDailog = new ClockDailog();
        return view;
    }

    @Override
    public void onDetach() {
        // Releases the receiver, timer and sensor listener set up in attach and display, then
        // clears the task, dialog and listener references held by this layout.
        if (U.notNull(mUpdateReceive)) {
            LayoutManager.getInstance().getActivity().unregisterReceiver(mUpdateReceive);
        }
        mUpdateReceive = null;
        if (U.notNull(mTimer)) {
            mTimer.cancel();
        }
        mClockDailog = null;
        mClockRunningTask = null;
        mRefreshTask = null;
        mClockTask = null;
        mOnClickListener = null;
        mTimer = null;
        mGestureDetector = null;
        if (U.notNull(mSensorManager) && U.notNull(mSensorEventListener)) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
        mSensorManager = null;
        mSensorEventListener = null;
        super.onDetach();
    }    

    @Override
    public void onHide(String nextName) {
    	// Stops shake detection while another layout replaces this one; onDisplay registers the
    	// listener again when the screen comes back.
    	mSensorManager.unregisterListener(mSensorEventListener);
    	super.onHide(nextName);
    }
    
    @Override
    public void onDisplay(String callerName, View view, int flag, Object... params) {
        // The setting and list buttons slide in only when the caller is MainActivity.
        if (U.isName(MainActivity.class, callerName)) {
            view.findViewById(R.id.btn_setting).setAnimation(Anim.move(-1, 1, F.ANIM_DURATION));
            view.findViewById(R.id.btn_list).setAnimation(Anim.move(1, 1, F.ANIM_DURATION));
        }
		// Shake settings are read on every display, so changes made elsewhere apply as soon as the
		// screen returns.
		isShakeEnable = ClockManager.getInstance().getShakeEnable();

		if (isShakeEnable) {
			mShakeView.setVisibility(View.VISIBLE);
			// Degree 0 selects ABS_SENSOR_H, 1 ABS_SENSOR_M and 2 ABS_SENSOR_L. Any other value
			// keeps the previous threshold.
			switch (ClockManager.getInstance().getShakeDegree()) {
			case 0:
				mShakeThreshold = F.ABS_SENSOR_H;
				break;
			case 1:
				mShakeThreshold = F.ABS_SENSOR_M;
				break;
			case 2:
				mShakeThreshold = F.ABS_SENSOR_L;
				break;
			}
		} else {
			mShakeView.setVisibility(View.GONE);
		}
		
        // Registered whatever the shake setting is, because onSensorChanged checks isShakeEnable
        // itself.
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        TipsManager.getInstance().showMainTips(mLayout);
        // Reloads the stored totals and pause state, so the counter restarts from saved data
        // rather than from the local count.
        refreshClockText();

        super.onDisplay(callerName, view, flag, params);
    }

    private void tickClock() {
        if (U.notNull(mClockDailog) && !mClockDailog.isShowing()) {
            // The dialog is readied before the background tick starts, so it is prepared by the
            // time mClockTask's UI step shows it.
            mClockDailog.ready();
            TaskManager.getInstance().async(mClockTask);
        }
    }

    private void refreshClockText() {
        TaskManager.getInstance().async(mRefreshTask);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.clock:
                    UMENG.send(UMENG.EVENT_TICK_PRESS);
                    tickClock();
                    break;
                case R.id.btn_setting:
                    LayoutManager.getInstance().setAnimation(APP.PUSH_RIGHT_IN, APP.PUSH_RIGHT_OUT, APP.PUSH_LEFT_IN, APP.PUSH_LEFT_OUT);
                    LayoutManager.getInstance().add(new SettingLayout());
                    break;
                case R.id.btn_list:
                    LayoutManager.getInstance().setAnimation(APP.PUSH_LEFT_IN, APP.PUSH_LEFT_OUT, APP.PUSH_RIGHT_IN, APP.PUSH_RIGHT_OUT);
                    LayoutManager.getInstance().add(new CalendarLayout());
                    break;
            }
        }
    };

    /**
     * Starts true, so the timer changes no labels until the refresh task reads a clock-in record.
     */
    private boolean isPause = true;
    /**
     * Runs once per timer period. When not paused it adds one period to mWorkingTime in the
     * background and returns the formatted hour, minute and second strings; a null result leaves
     * the labels as they are.
     */
    private SimpleTask mClockRunningTask = new SimpleTask() {

        @Override
        public Object onBGThread(Object... params) throws Exception {
            String[] result = null;
            if (!isPause) {
                mWorkingTime += CLOCK_DELAY;
                result = ClockManager.getFormatTime(mWorkingTime);
            }
            return result;
        }

        @Override
        public void onUIThread(Object result, Object... params) throws Exception {
            if (U.notNull(result)) {
                String[] tmp = (String[]) result;
                mHourText.setText(tmp[0]);
                mMinText.setText(tmp[1]);
                mSecText.setText(tmp[2]);
            }
        }
    };

    /**
     * Recomputes stored working time and the leave text in the background. The total is rest
     * minutes plus work hours per day, times the day count, in milliseconds: rest 60, work 8, days
     * 5 give (3,600,000 + 28,800,000) × 5 = 162,000,000.
     */
    private SimpleTask mRefreshTask = new SimpleTask() {

        @Override
        public Object onBGThread(Object... params) throws Exception {
            mWorkingTime = mClockManager.compute();
            mLastClock = mClockManager.getLastClock();
            int rest = mClockManager.getConfigRest();
            int work = U.toInt(mClockManager.getConfigWork());
            int day = mClockManager.getWorkDay();
            return APP.getStr(R.string.app_leave_text, ClockManager.getFormatTotal((rest * 60 * 1000 + work * 60 * 60 * 1000) * day));
        }

        @Override
        public void onUIThread(Object data, Object... params) throws Exception {
            if (U.notNull(data)) {
                String[] tmp = ClockManager.getFormatTime(mWorkingTime);
                mHourText.setText(tmp[0]);
                mMinText.setText(tmp[1]);
                mSecText.setText(tmp[2]);
                mTimeText.setText((String) data);
            }
            // When there is no last record the button shows the clock-in image and isPause keeps
            // whatever value it already had.
            if (U.notNull(mLastClock)) {
                switch (mLastClock.status) {
                    case F.IN:
                        // 工时打卡，时钟开启，暂停标志为false
                        isPause = false;
                        mClockButton.setImageResource(R.drawable.btn_clock_out);
                        break;
                    case F.OUT:
                        // 下班打卡，时钟停止，暂停标志为true
                        isPause = true;
                        mClockButton.setImageResource(R.drawable.btn_clock_in);
                        break;
                }
            } else {
                mClockButton.setImageResource(R.drawable.btn_clock_in);
            }
        }
    };

    /**
     * Before ticking, this step reads the proverb list from a MobclickAgent online config
     * parameter and hands the dialog the entry at the current day number minus one, so day 1 uses
     * the first entry. Parse errors are only logged, and the tick still runs.
     */
    private SimpleTask mClockTask = new SimpleTask() {

        @Override
        public Object onBGThread(Object... params) throws Exception {

			String msg = MobclickAgent.getConfigParams(APP.getContext(), F.UM_CONFIG_PROVERBS);
			try {
				List<Proverbs> list = JSONHelper.parseJson2List(msg,Proverbs.class);
				if (U.notNull(list) && !list.isEmpty()) {
	                Proverbs p = list.get(mClockManager.getCurrentDay().day - 1);
	                mClockDailog.setProverbs(p);
	            }
			} catch (Exception e) {
				L.e(e);
			}
            // The new record goes to the UI step, which passes it to the dialog even when it is
            // null.
            return ClockManager.getInstance().tick();
        }

        @Override
        public void onUIThread(Object data, Object... params) throws Exception {
            if (U.notNull(data)) {
                Clock c = (Clock) data;
                // Only a clock-in record sends the START_NOTIFY_ACTION broadcast; any other status
                // sends nothing.
                if (c.status == F.IN) {
                    LayoutManager.getInstance().getActivity().sendBroadcast(new Intent(ClockService.START_NOTIFY_ACTION));
                }
            }
            mClockDailog.show(data);
            // Refreshing afterwards picks up the new status, so isPause and the button image
            // follow the tick.
            refreshClockText();
        }
    };

    /**
     * A horizontal fling longer than FLING_X opens a layout. Right to left (start x greater than
     * end x) opens CalendarLayout and left to right opens SettingLayout, using the same animations
     * as the list and setting buttons. Shorter flings return false.
     */
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float distanceX = e1.getX() - e2.getX();
            boolean handled = true;
            if (distanceX > F.FLING_X) {
                LayoutManager.getInstance().setAnimation(APP.PUSH_LEFT_IN, APP.PUSH_LEFT_OUT, APP.PUSH_RIGHT_IN, APP.PUSH_RIGHT_OUT);
                LayoutManager.getInstance().add(new CalendarLayout());
            } else if (distanceX < -F.FLING_X){
                LayoutManager.getInstance().setAnimation(APP.PUSH_RIGHT_IN, APP.PUSH_RIGHT_OUT, APP.PUSH_LEFT_IN, APP.PUSH_LEFT_OUT);
                LayoutManager.getInstance().add(new SettingLayout());
            }else{
                handled=false;
            }
            return handled;
        }
    }

    private class WifiServiceReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with ACTION_UPDATE triggers a refresh of the totals and the clock
            // state; other intents are ignored.
            if (U.notNull(intent) && U.notNull(intent.getAction()) && F.ACTION_UPDATE.equals(intent.getAction())) {
                refreshClockText();
            }
        }
    }
}
