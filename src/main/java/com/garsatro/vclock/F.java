/*
 * Shared constants for the app: intent and config key strings, integer codes, the animation
 * duration, sensor thresholds and a fling distance. They are read through static references such
 * as F.ANIM_DURATION.
 */
package com.garsatro.vclock;

public class F {
	public static final String RIO = "rio";
	public static final String ACTION_UPDATE = "ACTION_UPDATE";
	public static final String TIMEER_RUNNING = "TIMEER_RUNNING";
	public static final int IN = 12;
	public static final int OUT = 21;
	public static final int HEAD = 100;
	public static final int FOOT = 1;
	public static final int BODY = 10;
	public static final int HOLI = 33;
	public static final int REST = 55;
	public static final int WORK = 44;

	public static final String UM_CONFIG_PROMOTION = "promotion";
	public static final String UM_CONFIG_PROVERBS = "proverbs";
	public static final String UM_CONFIG_HOLIDAY = "holiday";

	public static final String YOUMI_ID = "YOUR_YOUMI_ID";
	public static final String YOUMI_KEY = "YOUR_YOUMI_KEY";

	/**
	 * DataBaseLayout passes this to Anim.move as the back button's animation length.
	 */
	public static final long ANIM_DURATION = 300;

	public static final float ABS_SENSOR_H = 12f;
	public static final float ABS_SENSOR_M = 16f;
	public static final float ABS_SENSOR_L = 18f;

	public static final float FLING_X = 100f;
	public static final String LAYOUT = "layout";
}
