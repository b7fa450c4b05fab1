/*
 * Tracks check-ins and check-outs against a monthly cycle that ends on a configured day of the
 * month, and totals worked time against configured work and rest hours. init() fills the shared
 * mCalendar and mCurrentDay with today's midnight, the cycle start and end, and the cycle's
 * workday count. Most other methods read mCurrentDay, so getInstance() runs init() before
 * returning, and getToday() and getNotify() run it again to refresh. Records come from ClockHelper
 * in ascending time order and pass through compute(sections, data) into per-day totals and running
 * sums, which the balance and notification methods then read. Settings are kept in preferences
 * through PreferenceHelper, and holiday overrides come from HolidayHelper.
 */
package com.garsatro.vclock.data;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.garsatro.core.L;
import com.garsatro.core.U;
import com.garsatro.helper.PreferenceHelper;
import com.garsatro.helper.SortHelper;
import com.garsatro.vclock.APP;
import com.garsatro.vclock.F;
import com.garsatro.vclock.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClockManager {

	/**
	 * Six rows of seven days (6 * 7 = 42), the fixed cell count that getCalendarDateList fills
	 * from the Sunday on or before the 1st.
	 */
	public static final int CALENDAR_SIZE = 42;

	/**
	 * Milliseconds in a day, 86,400,000. Day counts in this class divide spans by it with integer
	 * division, so partial days are truncated.
	 */
	public static final long DAY_TIME = 24 * 60 * 60 * 1000;

	private static final String DEFAULT_SSID = "";

	/**
	 * Stored as a string and parsed with Long.valueOf as whole hours, so "8" becomes 8 * 3,600,000
	 * = 28,800,000 ms. A non-numeric value makes Long.valueOf throw NumberFormatException.
	 */
	private static final String DEFAULT_WORK = "8";

	private static final String KEY_WORK = "KEY_WORK";

	private static final String KEY_DAY = "KEY_DAY";

	private static final String KEY_NOTIFY = "KEY_NOTIFY";

	private static final String KEY_NOTIFY_DAY = "KEY_NOTIFY_DAY";

	private static final String KEY_NOTIFY_MONTH = "KEY_NOTIFY_MONTH";

	private static final String KEY_NOTIFY_ENABLE = "KEY_NOTIFY_ENABLE";

	private static final String KEY_SHAKE_DEGREE = "KEY_SHAKE_DEGREE";

	private static final String KEY_SHAKE_ENABLE = "KEY_SHAKE_ENABLE";

	/**
	 * KEY_DAY_0 to KEY_DAY_6 hold one workday flag each, indexed by Calendar.DAY_OF_WEEK - 1, so
	 * slot 0 is Sunday and slot 6 is Saturday.
	 */
	private static final String KEY_DAY_0 = "KEY_DAY_0";

	private static final String KEY_DAY_1 = "KEY_DAY_1";

	private static final String KEY_DAY_2 = "KEY_DAY_2";

	private static final String KEY_DAY_3 = "KEY_DAY_3";

	private static final String KEY_DAY_4 = "KEY_DAY_4";

	private static final String KEY_DAY_5 = "KEY_DAY_5";

	private static final String KEY_DAY_6 = "KEY_DAY_6";

	private static final String KEY_SSID = "KEY_SSID";
	
	private static final String KEY_REST = "KEY_REST";

	/**
	 * Day of month on which a cycle ends and the next begins; getConfigDay() returns it when
	 * nothing is stored.
	 */
	private static final int DEFAULT_DAY = 26;
	
	/**
	 * Rest time in minutes; callers multiply by 60 * 1000, so 60 gives 3,600,000 ms.
	 */
	private static final int DEFAULT_REST = 60;
	
	/**
	 * getNotify() builds a message only when the days left in the cycle are at most this value.
	 */
	private static final int DEFAULT_NOTIFY_MONTH = 3;

	private static final int DEFAULT_SHAKE_DEGREE = 1;
	
	private static final int DEFAULT_LAST_DAY = 3;

	private static ClockManager mInstance;

	/**
	 * Scratch calendar owned by this instance. init() sets it to today's midnight, and
	 * getLastDay(int) and getFirstDay(int) move it and then call reset() to put year, month and
	 * day back.
	 */
	private Calendar mCalendar;

	/**
	 * Today's midnight, plus the start, end and workday count of the cycle that contains it. It is
	 * rebuilt on each init() call, so references held by callers go stale after a refresh.
	 */
	private DateInfo mCurrentDay;

	private WifiManager mWifiManager;

	private ClockManager() {
		// Kept for getConfiguredNetworks(); taken from the application context so it does not
		// depend on any one screen.
		mWifiManager = (WifiManager) APP.getContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static ClockManager getInstance() {
		// Creates the instance on the first call and runs init() at once, so mCurrentDay is set
		// before any caller reads it.
		if (U.isNull(mInstance)) {
			mInstance = new ClockManager();
			mInstance.init();
		}

		return mInstance;
	}

	/**
	 * 返回指定日期的状态：节假日表中有记录则用记录的状态，否则按配置的工作日返回 44（上班）或 55（休息）
	 */
	public static int computeDay(DateInfo date) {
		try {
			// The day's millisecond time is put straight into the query, so a holiday row matches
			// only when its stored time equals date.time exactly.
			List<Holiday> days = HolidayHelper.getInstance().findByCondition(
					"WHERE time = " + date.time);
			if (U.notNull(days) && !days.isEmpty()) {
				// Only the first matching row's status is used when several share the same time.
				return days.get(0).status;
			}
			days.clear();
		} catch (Exception e) {
			// A failed lookup is only logged, and the weekday setting below decides the result.
			L.e(e);
		}

		// date.day - 1 indexes the seven-slot array from getConfigWorkDay(), so date.day must lie
		// in 1..7, the same numbering as Calendar.DAY_OF_WEEK.
		boolean[] workday = ClockManager.getInstance().getConfigWorkDay();
		return workday[date.day - 1] ? F.WORK : F.REST;
	}

	/**
	 * Integer division drops the sub-second part. Hours are padded to at least three digits,
	 * minutes and seconds to two: 3,725,000 ms gives 3725 s and then {"001", "02", "05"}. Hours
	 * above 999 keep their full length.
	 */
	public static String[] getFormatTime(long passTime) {
		long time = passTime / 1000;
		long hours = time / 3600;
		long minutes = (time - hours * 3600) / 60;
		long seconds = (time - hours * 3600 - minutes * 60);
		String strHours = String.valueOf(hours);
		String strMinutes = String.valueOf(minutes);
		String strSeconds = String.valueOf(seconds);

		if (U.isNull(strHours)) {
			strHours = "000";
		} else if (strHours.length() == 1) {
			strHours = "00" + strHours;

		} else if (strHours.length() == 2) {
			strHours = "0" + strHours;
		}
		if (strMinutes.length() == 1) {
			strMinutes = "0" + strMinutes;
		}
		if (strSeconds.length() == 1) {
			strSeconds = "0" + strSeconds;
		}
		return new String[] { strHours, strMinutes, strSeconds };
	}

	/**
	 * Same split as getFormatTime, but hours are not padded: 3,725,000 ms gives {"1", "02", "05"}.
	 */
	public static String[] getFormatDate(long passTime) {
		long time = passTime / 1000;
		long hours = time / 3600;
		long minutes = (time - hours * 3600) / 60;
		long seconds = (time - hours * 3600 - minutes * 60);
		String strHours = String.valueOf(hours);
		String strMinutes = String.valueOf(minutes);
		String strSeconds = String.valueOf(seconds);

		if (U.isNull(strHours)) {
			strHours = "0";
		}
		if (strMinutes.length() == 1) {
			strMinutes = "0" + strMinutes;
		}
		if (strSeconds.length() == 1) {
			strSeconds = "0" + strSeconds;
		}
		return new String[] { strHours, strMinutes, strSeconds };
	}

	/**
	 * Converts milliseconds to fractional hours before formatting with APP.HOUR. For example,
	 * 5,400,000 ms gives time = 5400 and hours = 1.5; the second term is (5400 - 5400) / 3600 = 0,
	 * so 1.5 is formatted.
	 */
	public static String getFormatHour(double passTime) {
		double time = passTime / 1000;
		double hours = time / 3600;
		double minutes = (time - hours * 3600) / 60.0 / 60.0;
		return APP.HOUR.format(hours + minutes);
	}

	/**
	 * Builds an hours-and-minutes label. 5,400,000 ms gives 1 hour and (5400 - 3600) / 60 = 30
	 * minutes. The hour part is left out below one hour, but the minute part is always appended,
	 * even when it is 0.
	 */
	public static String getFormatMinute(double passTime) {
		double time = passTime / 1000;
		int hours = (int) (time / 3600);
		StringBuffer r = new StringBuffer();
		if (hours > 0) {
			r.append(hours).append("小时");
		}
		int minutes = (int) ((time - hours * 3600) / 60);
		r.append(minutes).append("分钟");
		return r.toString();
	}

	/**
	 * Same fractional-hour value as getFormatHour, formatted with APP.TIME instead.
	 */
	public static String getFormatTotal(double passTime) {
		double time = passTime / 1000;
		double hours = time / 3600;
		double minutes = (time - hours * 3600) / 60.0 / 60.0;
		return APP.TIME.format(hours + minutes);
	}

	/**
	 * add() carries into larger fields, so a MONTH down from January gives December of the year
	 * before.
	 */
	public static DateInfo rollDate(DateInfo date, int type, boolean up) {
		// Works on a fresh Calendar, so the passed DateInfo is left unchanged and a new one is
		// returned.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date.time);
		c.add(type, up ? 1 : -1);
		return new DateInfo(c);
	}

	private void init() {
		if (U.isNull(mCalendar)) {
			mCalendar = Calendar.getInstance();
		}

		// Zeroing the time fields makes mCurrentDay.time local midnight, the base that the day
		// spans and record queries use.
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);

		mCurrentDay = new DateInfo(mCalendar);
		// With the default day 26, a today of 10 March gives end 26 March and start 26 February; a
		// today of 28 March gives end 26 April and start 26 March. Both calls restore mCalendar
		// through reset().
		mCurrentDay.end = getLastDay(getConfigDay());
		mCurrentDay.start = getFirstDay(getConfigDay());
		// Must run after start and end are set, because getWorkDay() walks from mCurrentDay.start
		// for computeDays() days.
		mCurrentDay.workday = getWorkDay();
	}

	/**
	 * One entry per day from select.start to select.end, both included. An end 28 days after the
	 * start gives size 29. Every entry is marked as in the month.
	 */
	public ArrayList<DateInfo> getMonthDateList(DateInfo select) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(select.start);

		int size = (int) ((select.end - select.start) / DAY_TIME) + 1;
		ArrayList<DateInfo> list = new ArrayList<DateInfo>(size);
		for (int i = 0; i < size; i++) {
			DateInfo info = new DateInfo(c);
			// The week number counts seven-day blocks from select.start, not calendar weeks.
			info.setWeek(i / 7);
			info.setThisMonth(true);

			// Only year, month and date are compared, so the time of day in either value does not
			// matter.
			if (mCurrentDay.year == info.year && mCurrentDay.month == info.month
					&& mCurrentDay.date == info.date) {
				info.setToday(true);
			}
			list.add(i, info);
			c.add(Calendar.DAY_OF_WEEK, 1);
		}

		return list;
	}

	/**
	 * 获取以指定日期为基础的日历的日起
	 * 
	 * @param select
	 */
	public ArrayList<DateInfo> getCalendarDateList(DateInfo select) {
		// The first cell is the Sunday on or before the 1st of select.month, a 0-based Calendar
		// month. Cells in that month get the this-month flag, and the rest are padding from the
		// neighbouring months.
		ArrayList<DateInfo> list = new ArrayList<DateInfo>(CALENDAR_SIZE);
		Calendar calendar = getStartDate(select.year, select.month);
		for (int i = 0; i < CALENDAR_SIZE; i++) {
			DateInfo info = new DateInfo(calendar);
			if (select.year == info.year && select.month == info.month) {
				info.setThisMonth(true);
			}

			if (mCurrentDay.year == info.year && mCurrentDay.month == info.month
					&& mCurrentDay.date == info.date) {
				info.setToday(true);
			}

			list.add(i, info);
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}

		return list;
	}

	/**
	 * 获取以指定日期为基础的日历的日起
	 * 
	 * @param select
	 */
	public ArrayList<DateInfo> getDateList(DateInfo select) {
		// Widens the range to whole weeks, from the Sunday on or before select.start to the
		// Saturday on or after select.end, so size is a multiple of seven.
		Calendar c1 = getStartDate(select.start);
		Calendar c2 = getEndDate(select.end);
		int size = (int) ((c2.getTimeInMillis() - c1.getTimeInMillis()) / DAY_TIME) + 1;
		ArrayList<DateInfo> list = new ArrayList<DateInfo>(size);
		for (int i = 0; i < size; i++) {
			DateInfo info = new DateInfo(c1);
			info.setWeek(i / 7);
			// Flags only days with start <= time < end, so the cycle's end day and the padding
			// days stay unflagged.
			if (select.end > info.time && select.start <= info.time) {
				info.setThisMonth(true);
			}

			if (mCurrentDay.year == info.year && mCurrentDay.month == info.month
					&& mCurrentDay.date == info.date) {
				info.setToday(true);
			}
			list.add(i, info);
			c1.add(Calendar.DAY_OF_WEEK, 1);
		}

		return list;
	}

	/**
	 * 根据年月获取起始日期
	 * 
	 * @param year
	 * @param month
	 */
	public Calendar getStartDate(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so i is the number of days back to
		// Sunday; a 1st that falls on a Wednesday (4) steps back 3 days.
		int i = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (i < 0) {
			i = 6;
		}
		calendar.add(Calendar.DAY_OF_WEEK, -i);
		return calendar;
	}

	/**
	 * 获取起始日期
	 */
	public Calendar getStartDate(long time) {
		// Same Sunday rule as the year/month overload, applied to the day that contains time,
		// after truncating it to midnight.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		c.setFirstDayOfWeek(Calendar.SUNDAY);
		int i = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (i < 0) {
			i = 6;
		}
		c.add(Calendar.DAY_OF_WEEK, -i);
		return c;
	}

	public Calendar getEndDate(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		c.setFirstDayOfWeek(Calendar.SUNDAY);
		// Days forward to Saturday: Wednesday (4) moves 3 days, and Saturday (7) does not move.
		int i = 7 - c.get(Calendar.DAY_OF_WEEK);
		c.add(Calendar.DAY_OF_WEEK, i);
		return c;
	}

	/**
	 * 得到今天的时间
	 * 
	 * @return DateInfo
	 */
	public DateInfo getToday() {
		// Re-runs init() on every call, so the date, cycle bounds and workday count pick up a new
		// day or changed settings.
		init();
		return mCurrentDay;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return DateInfo
	 */
	public DateInfo getCurrentDay() {
		// Returns the cached value without refreshing, so after midnight it still describes the
		// day of the last init().
		if (U.isNull(mCurrentDay)) {
			init();
		}
		return mCurrentDay;
	}

	public DateInfo addMonth(int num) {
		return new DateInfo(mCurrentDay);
	}

	/**
	 * Only year, month and day are restored; the time fields stay at the midnight set by init().
	 */
	private void reset() {
		mCalendar.set(Calendar.YEAR, mCurrentDay.year);
		mCalendar.set(Calendar.MONTH, mCurrentDay.month);
		mCalendar.set(Calendar.DAY_OF_MONTH, mCurrentDay.date);
	}

	public int computeDays() {
		// For a cycle from 26 February to 26 March (28 days) this gives 27. getWorkDay() loops
		// with i <= 27, so it visits 28 days, the start through the day before the end.
		return (int) ((mCurrentDay.end - mCurrentDay.start) / DAY_TIME) - 1;
	}

	public int computeLefeDays() {
		// Whole days from today to the cycle end: 0 on the end day, and 16 on 10 March for an end
		// of 26 March.
		return (int) ((mCurrentDay.end - mCurrentDay.time) / DAY_TIME);
	}

	public int computePassDays() {
		// Whole days from the cycle start to today; 0 on the start day.
		return (int) ((mCurrentDay.time - mCurrentDay.start) / DAY_TIME);
	}

	public long getLastDay(int day) {

		// On or after the boundary day, the cycle ends in the next month, and December rolls to
		// January of the next year. Otherwise it ends this month.
		if (mCurrentDay.date >= day) {
			int month = mCurrentDay.month + 1;
			if (month > 11) {
				month = 0;
				mCalendar.set(Calendar.YEAR, mCurrentDay.year + 1);
			}
			mCalendar.set(Calendar.MONTH, month);
		} else {
			mCalendar.set(Calendar.MONTH, mCurrentDay.month);
		}

		// The Calendar is lenient by default, so a day past the month's length carries over: day
		// 31 in April resolves to 1 May.
		mCalendar.set(Calendar.DAY_OF_MONTH, day);

		long r = mCalendar.getTimeInMillis();
		reset();
		return r;
	}

	/**
	 * Same rule as getLastDay(int), but on a private Calendar, so the shared state is not touched;
	 * the time of day comes from current.time.
	 */
	public long getLastDay(DateInfo current, int day) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(current.time);
		if (current.date >= day) {
			int month = current.month + 1;
			if (month > 11) {
				month = 0;
				c.set(Calendar.YEAR, current.year + 1);
			}
			c.set(Calendar.MONTH, month);
		} else {
			c.set(Calendar.MONTH, current.month);
		}

		c.set(Calendar.DAY_OF_MONTH, day);

		return c.getTimeInMillis();
	}

	public DateInfo getNextDate(DateInfo date) {
		// Changes only year and month on a copy, with December wrapping to January of the next
		// year. The date field carries over from the input before compute() runs on the copy.
		DateInfo info = new DateInfo(date);
		int month = date.month + 1;
		if (month > 11) {
			month = 0;
			info.year++;
		}
		info.month = month;
		info.compute();
		return info;
	}

	public DateInfo getPreDate(DateInfo date) {
		DateInfo info = new DateInfo(date);
		int month = date.month - 1;
		if (month < 0) {
			month = 11;
			info.year--;
		}
		info.month = month;
		info.compute();
		return info;
	}

	public int getWorkDay() {
		int day = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mCurrentDay.start);
		boolean[] workday = getConfigWorkDay();
		int size = computeDays();
		for (int i = 0; i <= size; i++) {
			// Counts days whose weekday slot is on; Calendar.DAY_OF_WEEK - 1 maps Sunday to 0.
			if (workday[calendar.get(Calendar.DAY_OF_WEEK) - 1]) {
				day++;
			}
			calendar.add(Calendar.DAY_OF_WEEK, 1);
		}

		// computeHoliday(mCurrentDay) adds one per holiday row and subtracts one per other row, so
		// 20 weekdays with one holiday row give 19.
		return day - computeHoliday(mCurrentDay);
	}

	public int getWorkDayToday() {
		int day = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mCurrentDay.start);
		boolean[] workday = getConfigWorkDay();
		// Counts from the cycle start through today, inclusive, but still subtracts the whole
		// cycle's holiday count.
		int size = computePassDays();
		for (int i = 0; i <= size; i++) {
			if (workday[calendar.get(Calendar.DAY_OF_WEEK) - 1]) {
				day++;
			}
			calendar.add(Calendar.DAY_OF_WEEK, 1);
		}

		return day - computeHoliday(mCurrentDay);
	}

	/**
	 * Counts only entries flagged as in the month whose weekday is a workday, then subtracts num.
	 */
	public int computeWorkDay(List<DateInfo> list, int num) {
		int day = 0;
		boolean[] workday = getConfigWorkDay();

		for (DateInfo i : list) {
			if (i.isMonth) {
				if (workday[i.day - 1]) {
					day++;
				}
			}
		}

		return day - num;
	}

	/**
	 * The counterpart of computeWorkDay: it counts in-month days on non-workdays and adds num.
	 */
	public int computeRestDay(List<DateInfo> list, int num) {
		int day = 0;
		boolean[] workday = getConfigWorkDay();

		for (DateInfo i : list) {
			if (i.isMonth) {
				if (!workday[i.day - 1]) {
					day++;
				}
			}
		}

		return day + num;
	}

	public long getFirstDay(DateInfo current, int day) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(current.time);
		// On or after the boundary day the cycle began this month; otherwise it began last month,
		// so 10 January with day 26 gives 26 December of the year before.
		if (current.date >= day) {
			c.set(Calendar.MONTH, current.month);
		} else {
			int month = current.month - 1;
			if (month < 0) {
				month = 11;
				c.set(Calendar.YEAR, current.year - 1);
			}
			c.set(Calendar.MONTH, month);
		}

		c.set(Calendar.DAY_OF_MONTH, day);

		return c.getTimeInMillis();
	}

	/**
	 * Shared-state variant of getFirstDay(DateInfo, int); it moves mCalendar and restores it with
	 * reset() before returning.
	 */
	public long getFirstDay(int day) {

		if (mCurrentDay.date >= day) {
			mCalendar.set(Calendar.MONTH, mCurrentDay.month);
		} else {
			int month = mCurrentDay.month - 1;
			if (month < 0) {
				month = 11;
				mCalendar.set(Calendar.YEAR, mCurrentDay.year - 1);
			}
			mCalendar.set(Calendar.MONTH, month);
		}

		mCalendar.set(Calendar.DAY_OF_MONTH, day);

		long r = mCalendar.getTimeInMillis();

		reset();

		return r;
	}

	/**
	 * 根据今天最后一次打卡切换状态：12 为上班打卡，21 为下班打卡
	 */
	public Clock tick() throws IllegalAccessException, InstantiationException {
		// Today's newest record decides the next one: IN leads to a check-out, OUT or no record
		// leads to a check-in. A record with any other status is returned as it is, and nothing
		// new is written.
		Clock clock = getLastClock();
		if (U.notNull(clock)) {
			switch (clock.status) {
			case F.IN:
				clock = ClockHelper.getInstance().out();
				break;
			case F.OUT:
				clock = ClockHelper.getInstance().in();
				break;
			default:
				break;
			}
		} else {
			clock = ClockHelper.getInstance().in();
		}

		return clock;
	}

	public List<DateInfo> getDateInfoByMonth() throws IllegalArgumentException,
			IllegalAccessException, InstantiationException {
		// getToday() runs first, so mCurrentDay.start and end below belong to the refreshed cycle.
		List<DateInfo> list = getMonthDateList(getToday());
		List<Clock> clocks = getClockByMonth(mCurrentDay.start, mCurrentDay.end);
		return compute(list, clocks);
	}

	/**
	 * Keeps in-month days that have at least one record. It returns null for null input and an
	 * empty list when nothing matches.
	 */
	public List<DateInfo> getDateInfoByMonth(List<DateInfo> list) {

		List<DateInfo> result = null;
		if (U.notNull(list)) {
			result = new ArrayList<DateInfo>();
			for (DateInfo i : list) {
				if (i.isMonth) {
					if (U.notNull(i.list) && !i.list.isEmpty()) {
						result.add(i);
					}
				}
			}
		}

		return result;
	}

	public void compute(DateInfo section, Clock prelast) throws IllegalAccessException,
			InstantiationException {
		if (U.notNull(section) && U.notNull(section.list) && !section.list.isEmpty()) {
			List<Clock> list = section.list;
			// Sorting ascending makes first and last follow time order; the sort reads each
			// element through its getTime method.
			SortHelper.byLong(list, "getTime", SortHelper.Sort.ASC);

			Clock in = null;
			Clock out = null;
			Clock outNow = null;
			Clock inNow = null;
			long time = 0;
			long start = section.time;
			long end = start + DAY_TIME;
			// After the loop, in is the first IN, and out is the latest OUT seen before any IN.
			// outNow is the latest OUT after that first IN. inNow is an IN that came after such an
			// OUT with no later OUT, meaning a session still open at the end of the day.
			for (Clock i : list) {
				if (i.status == F.IN) {
					if (U.isNull(in)) {
						in = i;
					}
					if (U.notNull(outNow)) {
						inNow = i;
					}
				}
				if (i.status == F.OUT) {
					if (U.notNull(in)) {
						outNow = i;
					} else {
						out = i;
					}
					inNow = null;
				}
			}

			// Records from the cycle start to one day past its end. Their newest entry shows
			// whether an open check-in is the latest record anywhere, and so still running.
			List<Clock> last = getClockByMonth(mCurrentDay.start, mCurrentDay.end + DAY_TIME);
			Clock lastClock = null;
			if (U.notNull(last) && !last.isEmpty()) {
				lastClock = last.get(last.size() - 1);
			}

			if (U.notNull(out)) {
				// An OUT before the day's first IN closes a shift that began the day before, so
				// the time from midnight to that OUT counts here.
				time += out.time - start;
			}

			if (U.notNull(inNow) && U.notNull(lastClock) && inNow.time < lastClock.time) {
				// A later record exists, so the open session is counted to midnight. For example,
				// IN 9:00, OUT 12:00, IN 13:00 gives 3 h + 11 h = 14 h.
				time += end - inNow.time;
			} else if (U.notNull(inNow)) {
				// The newest record is this open check-in: it runs until now, as a first open
				// check-in does below.
				long t = System.currentTimeMillis() - inNow.time;
				time += t < 0 || t > DAY_TIME ? 0 : t;
			}

			if (U.notNull(in)) {
				// If the previous day ended checked in, the time from midnight to the first IN is
				// counted too.
				if (U.notNull(prelast) && prelast.status == F.IN) {
					time += in.time - start;
				}

				if (U.notNull(outNow)) {
					// Counts from the first IN to the last paired OUT, breaks included: IN 9:00,
					// OUT 12:00, IN 13:00, OUT 18:00 gives 9 hours.
					time += outNow.time - in.time;
				} else {
					if (U.notNull(lastClock) && in.time.longValue() == lastClock.time.longValue()) {
						// The running time until now is dropped to 0 when the clock reads earlier
						// than the IN or more than a day later.
						long t = System.currentTimeMillis() - in.time;
						if (t < 0 || t > DAY_TIME) {
							t = 0;
						}
						time += t;
					} else {
						time += end - in.time;
					}
				}

			}

			section.total = time;

		} else {
			section.total = 0;
		}

	}

	/**
	 * Needs data sorted by time ascending and sections as consecutive days in order, because one
	 * shared cursor (position) walks data once across all days. When data is null or empty,
	 * sections are returned without their totals being touched.
	 */
	public List<DateInfo> compute(List<DateInfo> sections, List<Clock> data)
			throws IllegalArgumentException, IllegalAccessException, InstantiationException {

		long dt = 0;

		if (U.notNull(data) && !data.isEmpty()) {
			int day = sections.size();
			int size = data.size();
			int position = 0;
			Clock prelast = null;
			Clock nowlast = null;
			for (int i = 0; i < day; i++) {
				DateInfo section = sections.get(i);
				section.setAllNight(false);
				long start = section.time;
				long end = start + DAY_TIME;
				ArrayList<Clock> list = new ArrayList<Clock>();
				Clock in = null;
				Clock out = null;
				Clock outNow = null;
				Clock inNow = null;
				nowlast = null;
				long time = 0;

				if (position < size) {
					// The upper bound is inclusive, so a record exactly at the next midnight goes
					// to the earlier day. The break below keeps position in range when the cursor
					// reaches the end of data.
					while (data.get(position).time <= end) {
						Clock t = data.get(position);
						list.add(t);
						if (t.status == F.IN) {
							if (U.isNull(in)) {
								in = t;
							}
							if (U.notNull(outNow)) {
								inNow = t;
							}
						}
						if (t.status == F.OUT) {
							if (U.notNull(in)) {
								outNow = t;
							} else {
								out = t;
							}
							inNow = null;
						}
						nowlast = t;
						position++;
						if (position >= size) {
							break;
						}
					}

					if (U.notNull(out)) {
						time += out.time - start;

						// Two OUTs in a row across midnight: the previous day's last record is an
						// OUT and this day also starts with one. The gap from that OUT to midnight
						// is then added to the previous day's total and global and to the running
						// sum dt, and that day is marked all-night.
						if (U.notNull(prelast) && prelast.status == F.OUT && i > 0) {
							DateInfo info = sections.get(i - 1);
							long t = (start - prelast.time);
							info.total += t;
							info.global += t;
							dt += t;
							info.setAllNight(true);
						}

					}

					// Records still remain after this day, so the open session ends at midnight
					// and the day is marked all-night. If none remain, it runs until now, within
					// the same 0-to-one-day limit.
					if (U.notNull(inNow) && position < size) {
						time += end - inNow.time;
						section.setAllNight(true);
					} else if (U.notNull(inNow)) {
						// The newest record is this open check-in: it runs until now, as a first
						// open check-in does below.
						long t = System.currentTimeMillis() - inNow.time;
						time += t < 0 || t > DAY_TIME ? 0 : t;
					}

					if (U.notNull(in)) {
						// Only applies when the previous day ended on an IN and this day has no
						// OUT before its first IN. The time from midnight to that IN is then
						// added, and the previous day is marked all-night.
						if (U.notNull(prelast) && U.isNull(out) && prelast.status == F.IN
								&& i > 0) {
							DateInfo info = sections.get(i - 1);
							info.setAllNight(true);
							time += in.time - start;
						}

						if (U.notNull(outNow)) {
							time += outNow.time - in.time;
						} else {
							// The first IN is also the last record in data, so it is still running
							// and is counted until now. Otherwise it is counted until midnight.
							if (position >= size) {
								long t = System.currentTimeMillis() - in.time;
								if (t < 0 || t > DAY_TIME) {
									t = 0;
								}
								time += t;

							} else {
								time += end - in.time;
								section.setAllNight(true);
							}
						}

					}

				}

				section.time = start;
				section.list = list;
				section.total = time;

				dt += time;
				// global is the running sum through this day, including any overnight credit added
				// to the day before, so the last day's global is the total for the whole list.
				section.global = dt;
				// A day with no records leaves nowlast null, so the next day sees no previous
				// record.
				prelast = nowlast;
			}
		}
		return sections;
	}

	public List<Clock> getClockByMonth(long start, long end) throws IllegalArgumentException,
			IllegalAccessException, InstantiationException {
		// Both bounds are exclusive, so a record at exactly start or end is left out; results are
		// ascending, as compute(sections, data) needs.
		return ClockHelper.getInstance().findByCondition(
				"WHERE time > " + start + " AND time < " + end + " ORDER BY time ASC");
	}

	public long compute(List<DateInfo> list, DateInfo current, long rest, long work) {
		long sum = 0;
		if (U.notNull(list) && !list.isEmpty()) {

			// With rest 60 min (3,600,000 ms) and work 8 h (28,800,000 ms), each day owes 9 hours,
			// so a 10-hour day adds +1 h to the balance. Days with no records are skipped.
			long obligatory = rest + work;
			long tomoorow = current.time + DAY_TIME;

			for (DateInfo i : list) {
				if (U.notNull(i.list) && !i.list.isEmpty()) {
					// Today is left out while its last record is IN, because its total is still
					// growing.
					if (i.time >= current.time && i.time < tomoorow) {
						Clock last = i.list.get(i.list.size() - 1);
						if (last.status == F.IN) {
							continue;
						}
					}
					sum += (i.total - obligatory);
				}

			}
		}

		return sum;
	}

	public int computeHoliday(List<DateInfo> list, DateInfo current, int holi) {
		if (U.notNull(list) && !list.isEmpty()) {
			boolean[] workday = getConfigWorkDay();

			for (DateInfo i : list) {
				if (U.notNull(i.list) && !i.list.isEmpty()) {
					// Days worked on non-workdays count from the cycle start through today; missed
					// workdays below count only before today, since today may still be worked.
					if (i.time <= current.time && i.time >= current.start) {
						if (!workday[i.day - 1]) {
							holi++;
						}
					}
				} else {
					if (i.time < current.time && i.time >= current.start) {
						if (workday[i.day - 1]) {
							holi--;
						}
					}
				}

			}
			// The result is clamped to at most 0 when the list has entries. For example, holi 0
			// with two missed workdays gives -2, and holi 1 with one missed workday gives 0. For a
			// null or empty list, holi comes back unchanged.
			if (holi >= 0) {
				holi = 0;
			}
		}

		return holi;
	}

	public int computeHoliday(DateInfo date) {
		int holi = 0;

		List<Holiday> days = null;
		try {
			// Rows from the cycle start (inclusive) to its end (exclusive); on failure the error
			// is logged and the count stays 0.
			days = HolidayHelper.getInstance().findByCondition(
					"WHERE time >= " + date.start + " AND time < " + date.end + " ORDER BY time ASC");
		} catch (Exception e) {
			L.e(e);
		}
		if (U.notNull(days) && !days.isEmpty()) {

			for (Holiday i : days) {
				if (i.status == F.HOLI) {
					holi++;
				} else {
					holi--;
				}
			}
		}

		return holi;
	}

	public List<DateInfo> getDateInfoByMonth(int limit) throws IllegalArgumentException,
			IllegalAccessException, InstantiationException {
		DateInfo now = getToday();
		DateInfo from = now;
		// limit 0 keeps today; each step moves one calendar month back through rollDate.
		for (int i = 0; i < limit; i++) {
			from = rollDate(from, Calendar.MONTH, false);
		}
		long end = now.time + DAY_TIME;
		List<Clock> clocks = getClockByMonth(from.time, end);
		if (U.notNull(clocks) && !clocks.isEmpty()) {
			List<DateInfo> list = new ArrayList<DateInfo>();
			DateInfo date = null;
			for (Clock i : clocks) {
				if (U.isNull(date)) {
					date = new DateInfo(new Date(i.time));
					list.add(date);
					date.list = new ArrayList<Clock>();
					date.list.add(i);
				} else {
					// Consecutive records are grouped while they fall in [date.time, date.time +
					// DAY_TIME) of the current group; any other record starts a new group from its
					// own time. An empty result gives an empty list, not null.
					if (date.time <= i.time && date.time + DAY_TIME > i.time) {
						date.list.add(i);
					} else {
						date = new DateInfo(new Date(i.time));
						list.add(date);
						date.list = new ArrayList<Clock>();
						date.list.add(i);
					}

				}

			}

			return list;
		}
		return new ArrayList<DateInfo>();
	}

	public List<Clock> getClockLimit(int num) throws IllegalArgumentException,
			IllegalAccessException, InstantiationException {
		// The newest num rows by insertion id, not by record time.
		return ClockHelper.getInstance().findByCondition("ORDER BY _id DESC LIMIT " + num);
	}

	public List<Clock> getClockByTime() throws IllegalArgumentException, IllegalAccessException,
			InstantiationException {
		return ClockHelper.getInstance().findByCondition("ORDER BY time ASC");
	}

	/**
	 * @return the configured SSID
	 */
	public String getConfigSSID() {
		return PreferenceHelper.create(APP.getContext()).getString(KEY_SSID, DEFAULT_SSID);
	}

	/**
	 * @param ssid
	 */
	public void setConfigSSID(String ssid) {
		if (U.notNull(ssid)) {
			PreferenceHelper.create(APP.getContext()).putString(KEY_SSID, ssid);
		}
	}

	/**
	 * @return the configured work hours
	 */
	public String getConfigWork() {
		return PreferenceHelper.create(APP.getContext()).getString(KEY_WORK, DEFAULT_WORK);
	}

	public void setConfigWork(String work) {
		if (U.notNull(work)) {
			PreferenceHelper.create(APP.getContext()).putString(KEY_WORK, work);
		}
	}

	public int getConfigDay() {
		return PreferenceHelper.create(APP.getContext()).getInt(KEY_DAY, DEFAULT_DAY);
	}

	public void setConfigDay(int day) {
		if (U.notNull(day)) {
			PreferenceHelper.create(APP.getContext()).putInt(KEY_DAY, day);
		}
	}

	public String getNotifyDay() {
		return PreferenceHelper.create(APP.getContext()).getString(KEY_NOTIFY, "");
	}

	public void setNotifyDay(String time) {
		if (U.notNull(time)) {
			PreferenceHelper.create(APP.getContext()).putString(KEY_NOTIFY, time);
		}
	}

	public boolean getNotifyMonthEnable() {
		return PreferenceHelper.create(APP.getContext()).getBoolean(KEY_NOTIFY_ENABLE, true);
	}

	public void setNotifyMonthEnable(boolean enable) {
		PreferenceHelper.create(APP.getContext()).putBoolean(KEY_NOTIFY_ENABLE, enable);
	}

	public boolean getNotifyDayEnable() {
		return PreferenceHelper.create(APP.getContext()).getBoolean(KEY_NOTIFY_DAY, false);
	}

	public void setNotifyDayEnable(boolean enable) {
		PreferenceHelper.create(APP.getContext()).putBoolean(KEY_NOTIFY_DAY, enable);
	}

	public int getNotifyMonth() {
		return PreferenceHelper.create(APP.getContext()).getInt(KEY_NOTIFY_MONTH,
				DEFAULT_NOTIFY_MONTH);
	}

	public void setNotifyMonth(int day) {
		if (U.notNull(day)) {
			PreferenceHelper.create(APP.getContext()).putInt(KEY_NOTIFY_MONTH, day);
		}
	}

	public boolean getShakeEnable() {
		return PreferenceHelper.create(APP.getContext()).getBoolean(KEY_SHAKE_ENABLE, false);
	}

	public void setShakeEnable(boolean enable) {
		PreferenceHelper.create(APP.getContext()).putBoolean(KEY_SHAKE_ENABLE, enable);
	}

	public int getShakeDegree() {
		return PreferenceHelper.create(APP.getContext()).getInt(KEY_SHAKE_DEGREE,
				DEFAULT_SHAKE_DEGREE);
	}

	public void setShakeDegree(int degree) {
		PreferenceHelper.create(APP.getContext()).putInt(KEY_SHAKE_DEGREE, degree);
	}

	public boolean[] getConfigWorkDay() {
		PreferenceHelper helper = PreferenceHelper.create(APP.getContext());
		// A new array on each call, indexed by Calendar.DAY_OF_WEEK - 1. By default Sunday and
		// Saturday are off and Monday to Friday are workdays.
		return new boolean[] {
				helper.getBoolean(KEY_DAY_0, false), helper.getBoolean(KEY_DAY_1, true),
				helper.getBoolean(KEY_DAY_2, true), helper.getBoolean(KEY_DAY_3, true),
				helper.getBoolean(KEY_DAY_4, true), helper.getBoolean(KEY_DAY_5, true),
				helper.getBoolean(KEY_DAY_6, false) };
	}

	public void setConfigWorkDay(int index, boolean value) {
		PreferenceHelper helper = PreferenceHelper.create(APP.getContext());
		// Indexes outside 0..6 fall through to default and store nothing.
		switch (index) {
		case 0:
			helper.putBoolean(KEY_DAY_0, value);
			break;
		case 1:
			helper.putBoolean(KEY_DAY_1, value);
			break;
		case 2:
			helper.putBoolean(KEY_DAY_2, value);
			break;
		case 3:
			helper.putBoolean(KEY_DAY_3, value);
			break;
		case 4:
			helper.putBoolean(KEY_DAY_4, value);
			break;
		case 5:
			helper.putBoolean(KEY_DAY_5, value);
			break;
		case 6:
			helper.putBoolean(KEY_DAY_6, value);
			break;
		default:
			break;
		}
	}
	
	public boolean isNotify() {
		if (U.notNull(mCurrentDay)) {
			String time = getNotifyDay();
			// True when the stored notify day differs from today's midnight string, meaning
			// getNotify() has not recorded a notification today. It returns false before init()
			// has run.
			if (U.isNull(time) || !time.equals(U.toString(mCurrentDay.time))) {
				return true;
			}
		}
		return false;
	}
	
	public int getConfigRest() {
		return PreferenceHelper.create(APP.getContext()).getInt(KEY_REST, DEFAULT_REST);
	}
	
	public void setConfigRest(int rest) {
		PreferenceHelper.create(APP.getContext()).putInt(KEY_REST,rest);
	}

	public boolean clockIn(String name) {
		String cid = getConfigSSID();
		// A setting of "." counts as no network chosen. Both names are lowercased, and quotes are
		// stripped from name so a quoted system SSID still matches. Only a match records a
		// check-in.
		if (U.notNull(name) && U.notNull(cid) && !".".equals(cid)) {
			cid = cid.toLowerCase();
			name = name.toLowerCase().replace("\"", "");
			if (cid.equals(name)) {
				ClockHelper.getInstance().in();
				return true;
			}
		}
		return false;
	}

	public void clockOut() {
		ClockHelper.getInstance().out();
	}

	public void clockOut(long time) {
		ClockHelper.getInstance().take(F.OUT, time);
	}

	public void clockIn(long time) {
		ClockHelper.getInstance().take(F.IN, time);
	}

	public Clock clock(int status, long time) {
		return ClockHelper.getInstance().take(status, time);
	}

	public Clock getLastClock() throws IllegalAccessException, InstantiationException {
		// Both bounds are exclusive, so only records strictly inside today's 24 hours count; it
		// returns null when there are none.
		long end = mCurrentDay.time + DAY_TIME;
		List<Clock> clocks = ClockHelper.getInstance().findByCondition(
				"WHERE time > " + mCurrentDay.time + " AND time < " + end + " ORDER BY time DESC");
		return U.notNull(clocks) && !clocks.isEmpty() ? clocks.get(0) : null;
	}

	public Clock getPreInClockToday() throws InstantiationException, IllegalAccessException {
		long end = mCurrentDay.time + DAY_TIME;
		List<Clock> clocks = ClockHelper.getInstance().findByCondition(
				"WHERE time > " + mCurrentDay.time + " AND time < " + end + " ORDER BY time ASC");
		if (U.notNull(clocks) && !clocks.isEmpty()) {
			Clock first = null;
			for (Clock i : clocks) {
				if (i.status == F.IN && U.isNull(first)) {
					first = i;
				}
			}

			Clock last = clocks.get(clocks.size() - 1);
			// Returns today's first IN only while the newest record is an IN, meaning the user is
			// still checked in; otherwise it returns null.
			if (last.status == F.IN) {
				return first;
			}
		}
		return null;
	}

	public Clock getGlobalLastClock() throws IllegalAccessException, InstantiationException {
		List<Clock> clocks = ClockHelper.getInstance().findByCondition("ORDER BY time DESC");
		return U.notNull(clocks) && !clocks.isEmpty() ? clocks.get(0) : null;
	}

	public Clock getGlobalFirstClock() throws IllegalAccessException, InstantiationException {
		List<Clock> clocks = ClockHelper.getInstance().findByCondition("ORDER BY time ASC");
		return U.notNull(clocks) && !clocks.isEmpty() ? clocks.get(0) : null;
	}

	public List<DateInfo> computeDateInfo() throws IllegalAccessException, InstantiationException {
		Clock last = getGlobalLastClock();
		Clock first = getGlobalFirstClock();
		if (U.notNull(last) && U.notNull(first)) {
			DateInfo now = getToday();
			DateInfo start = new DateInfo(now.start);
			DateInfo end = new DateInfo(now.end);
			List<DateInfo> list = new ArrayList<DateInfo>();
			int pre = 0;
			// Steps the cycle back one month at a time until it starts at or before the first
			// record, counting steps in pre.
			while (first.time < start.time) {
				start = getPreDate(start);
				pre++;
			}
			int next = 0;
			// Steps forward one month at a time until the cycle end reaches the last record,
			// counting steps in next.
			while (last.time > end.time) {
				end = getNextDate(end);
				next++;
			}
			int size = pre + next;
			// The list holds pre + next + 1 cycles, starting from the earliest start found above.
			for (int i = 0; i <= size; i++) {
				list.add(start);
				start = getNextDate(start);
			}
			return list;
		}

		return null;
	}

	public List<String> getConfiguredNetworks() {
		List<String> array = null;
		if (U.notNull(mWifiManager)) {
			List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
			array = new ArrayList<String>();
			if (U.notNull(list) && !list.isEmpty()) {
				for (WifiConfiguration i : list) {
					// SSIDs are stored quoted, so quotes are stripped in place on the returned
					// objects and duplicates are dropped. The result is null without a WifiManager
					// and empty when no networks are configured.
					i.SSID = i.SSID.replace("\"", "");
					if (!array.contains(i.SSID)) {
						array.add(i.SSID);
					}
				}
			}
		}

		return array;
	}
	
	public long getNotifyTriggerTime() {
		long time = 0;
		if(getNotifyDayEnable()) {
			Clock firstIn = null;
			try {
				firstIn = getPreInClockToday();
			} catch (Exception e) {
				L.e(e);
			}
			// Only when today's newest record is an IN: with a first IN at 9:00, rest 60 min and
			// work 8 h, the reminder time is 18:00. It returns 0 when disabled or not checked in.
			if(U.notNull(firstIn) && firstIn.status == F.IN) {
				long rest = getInstance().getConfigRest() * 60 * 1000;
				long work = Long.valueOf(getInstance().getConfigWork()) * 60 * 60 * 1000;
				time = firstIn.getTime() + rest + work;
			}
		}
		return time;
	}

	public Notify getNotify() {
		// Refreshes today first, so the days-left count and cycle bounds are current.
		init();
		Notify notify = null;
		if(getNotifyMonthEnable()) {
			int leave = computeLefeDays();
			if (leave <= getNotifyMonth()) {
				String text = "";
				try {

					// The day list runs in whole weeks around the cycle, but only days with
					// records affect the balance.
					List<DateInfo> dateContent = getDateList(mCurrentDay);
					List<Clock> clockContent = getClockByMonth(mCurrentDay.start,
							mCurrentDay.end);
					dateContent = compute(dateContent, clockContent);

					long rest = getInstance().getConfigRest() * 60 * 1000;
					long work = Long.valueOf(getInstance().getConfigWork()) * 60 * 60 * 1000;

					long value = compute(dateContent, mCurrentDay, rest, work);
					int holiday = computeHoliday(mCurrentDay);
					holiday = computeHoliday(dateContent, mCurrentDay, holiday);

					if (holiday < 0) {
						holiday = -holiday;
						// Each missed day owes one full work length, without rest. For example, a
						// +2 h balance with one missed day becomes 2 h - 8 h = -6 h, which selects
						// the work-holiday hint for 6 hours.
						value = value - holiday * work;
						if (value > 0) {
							text = APP.getStr(R.string.app_calendar_hint_rest_holi,
									getFormatHour(value), holiday);
						} else if (value < 0) {
							text = APP.getStr(R.string.app_calendar_hint_work_holi,
									getFormatHour(-value), holiday);
						} else {
							text = APP.getStr(R.string.app_calendar_hint_holi, holiday);
						}
					} else {
						if (value > 0) {
							text = APP.getStr(R.string.app_calendar_hint_rest, getFormatHour(value));
						} else if (value < 0) {
							text = APP.getStr(R.string.app_calendar_hint_work,
									getFormatHour(-value));
						} else {
							text = APP.getStr(R.string.app_calendar_hint_work_all);
						}
					}
				} catch (Exception e) {
					L.e(e);
				}

				if (U.notNull(text)) {
					notify = new Notify();
					// A message built on the last cycle day (0 days left) uses the ticker without
					// a day count.
					if (leave == 0) {
						notify.tickerText = APP.getStr(R.string.app_nofi_ticker);
					} else {
						notify.tickerText = APP.getStr(R.string.app_nofi_ticker_day, leave);
					}
					notify.contentTitle = APP.getStr(R.string.app_nofi_title);
					notify.contentText = text;
					// Stores today's midnight string so that isNotify() returns false for the rest
					// of the day.
					setNotifyDay(U.toString(mCurrentDay.time));
				}
			}
		}

		return notify;
	}

	public long compute() throws IllegalArgumentException, IllegalAccessException,
			InstantiationException {
		// The current cycle's days with records. The last one's global is the running total of
		// worked time up to it, and later days add nothing.
		List<DateInfo> list = getDateInfoByMonth(getDateInfoByMonth());
		if (U.notNull(list) && !list.isEmpty()) {
			DateInfo info = list.get(list.size() - 1);
			return info.global;
		}

		return 0;
	}

}
