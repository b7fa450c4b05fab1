/*
 * Application subclass that, at startup, sets the log tag and debug flag, loads four slide
 * animations and a typeface into static fields, and reads the channel from manifest meta-data and
 * the version name from package info. Static helpers turn millisecond timestamps into several date
 * and time patterns. Each helper creates its SimpleDateFormat on first use and writes the value
 * into one shared Date before formatting it. onTerminate clears the animation and typeface fields.
 */
package com.garsatro.vclock;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.garsatro.core.BaseApplication;
import com.garsatro.core.L;
import com.garsatro.core.U;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class APP extends BaseApplication {
	/**
	 * With this pattern, 7 formats as "7.0" and 0.46 as "0.5". TIME pads to three integer digits,
	 * so 5 formats as "005.0".
	 */
	public static DecimalFormat HOUR = new DecimalFormat("0.0");
	public static DecimalFormat TIME = new DecimalFormat("000.0");
	private static SimpleDateFormat mLastClockformat;
	private static SimpleDateFormat mSecondformat;
	private static SimpleDateFormat mClockTimeformat;
	private static SimpleDateFormat mInputTimeformat;
	private static SimpleDateFormat mInputDateformat;
	private static SimpleDateFormat mCalendarformat;
	private static Date mDate = new Date();
	/**
	 * Keeps F.RIO until onCreate overwrites it from meta-data. If the key is missing, the value
	 * becomes null.
	 */
	public static String CHANNEL = F.RIO;
	public static String VERSION = "";
	public static Animation PUSH_LEFT_IN;
	public static Animation PUSH_LEFT_OUT;
	public static Animation PUSH_RIGHT_IN;
	public static Animation PUSH_RIGHT_OUT;
	public static Typeface TYPEFACE;

	public static Date getDate() {
		if (U.isNull(mDate)) {
			mDate = new Date();
		}
		return mDate;
	}

	public static boolean isPublicVersion() {
		// True when the channel is anything other than F.RIO, null included, or when L.getDebug()
		// returns true.
		return !F.RIO.equals(CHANNEL) || L.getDebug();
	}

	public static String getDateFormat(long value) {
		if (U.isNull(mLastClockformat)) {
			mLastClockformat = new SimpleDateFormat("yyyy/MM/dd");
		}
		// Every long-based formatter reuses this one Date, setting its time just before it
		// formats.
		getDate().setTime(value);
		return mLastClockformat.format(mDate);
	}

	public static String getTitleFormat(long value) {
		if (U.isNull(mInputDateformat)) {
			mInputDateformat = new SimpleDateFormat("MM-dd");
		}
		getDate().setTime(value);
		return mInputDateformat.format(mDate);
	}

	public static String getSecondFormat(long value) {
		if (U.isNull(mSecondformat)) {
			// The pattern puts a slash after the day and then a space before the time.
			mSecondformat = new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss");
		}
		getDate().setTime(value);
		return mSecondformat.format(mDate);
	}

	public static String getTimeFormat(long value) {
		if (U.isNull(mClockTimeformat)) {
			mClockTimeformat = new SimpleDateFormat("HH:mm:ss");
		}
		getDate().setTime(value);
		return mClockTimeformat.format(mDate);
	}

	/**
	 * This overload formats the caller's Date directly, hours and minutes only, and leaves the
	 * shared Date alone.
	 */
	public static String getTimeFormat(Date date) {
		if (U.isNull(mInputTimeformat)) {
			mInputTimeformat = new SimpleDateFormat("HH:mm");
		}
		return mInputTimeformat.format(date);
	}

	public static String getYearFormat(long value) {
		if (U.isNull(mCalendarformat)) {
			// Year and month separated by a slash with spaces on both sides.
			mCalendarformat = new SimpleDateFormat("yyyy / MM");
		}
		getDate().setTime(value);
		return mCalendarformat.format(mDate);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setTag("VC");
		// BuildConfig.DEBUG is false here, so debug mode is set off.
		setDebug(BuildConfig.DEBUG);
		PUSH_LEFT_IN = AnimationUtils.loadAnimation(this,
				R.anim.push_left_in);
		PUSH_LEFT_OUT = AnimationUtils.loadAnimation(this,
				R.anim.push_left_out);
		PUSH_RIGHT_IN = AnimationUtils.loadAnimation(this,
				R.anim.push_right_in);
		PUSH_RIGHT_OUT = AnimationUtils.loadAnimation(this,
				R.anim.push_right_out);
		// createFromAsset throws if the font asset cannot be found.
		TYPEFACE = Typeface
				.createFromAsset(getAssets(), "Aquarius.ttf");
		// If metaData is null, getString throws. The exception is logged, CHANNEL keeps F.RIO and
		// VERSION stays empty.
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			CHANNEL = appInfo.metaData.getString("UMENG_CHANNEL");
			PackageInfo packInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			VERSION = packInfo.versionName;
		} catch (Exception e) {
			L.e(e);
		}
	}

	@Override
	public void onTerminate() {
		// Static references are cleared before the superclass finishes termination.
		PUSH_LEFT_IN = null;
		PUSH_LEFT_OUT = null;
		PUSH_RIGHT_IN = null;
		PUSH_RIGHT_OUT = null;
		TYPEFACE = null;
		super.onTerminate();
	}
}
