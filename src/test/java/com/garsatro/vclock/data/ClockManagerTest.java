/*
 * Each test starts from Host.reset and builds its days and clocks at exact millisecond times.
 * day() gives a local midnight and clock() adds a possibly fractional number of hours to it. In
 * the totals checked here, a 12 clock opens a span and a later 21 clock closes it. Holiday rows
 * are inserted straight through HolidayHelper before the manager is asked about those days.
 */
package com.garsatro.vclock.data;

import static org.junit.Assert.*;

import com.garsatro.vclock.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The rules under the main screen and the calendar: ticks, day totals, formats, holidays, period
 * bounds and day kinds.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockManagerTest {
	/**
	 * One hour in milliseconds; every clock time here is a midnight plus hours times H.
	 */
	private static final long H = 3600000L;
	private ClockManager cm;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		cm = ClockManager.getInstance();
	}

	/** Midnight of the given day (month 1-based). */
	private static DateInfo day(int year, int month, int date) {
		Calendar c = Calendar.getInstance();
		// Clearing first drops the current time of day and the milliseconds, so the DateInfo lands
		// exactly on midnight.
		c.clear();
		c.set(year, month - 1, date);
		return new DateInfo(c);
	}

	private static Clock clock(DateInfo day, double hour, int status) {
		Clock c = new Clock();
		// The hours are multiplied before the cast, so 9.5 gives midnight plus 34200000 ms.
		c.time = day.time + (long) (hour * H);
		c.status = status;
		return c;
	}

	/**
	 * Only time and status are set; the row goes straight into the holiday table at that day's
	 * midnight.
	 */
	private static void holiday(DateInfo day, int status) {
		Holiday h = new Holiday();
		h.time = day.time;
		h.status = status;
		HolidayHelper.getInstance().insert(h);
	}

	@Test
	public void computeSplitsShiftsAcrossMidnightAndRunsTheGlobal() throws Exception {
		List<DateInfo> days = new ArrayList<DateInfo>();
		for (int i = 3; i <= 7; i++) // Sunday 3 March 2024 to Thursday
			days.add(day(2024, 3, i));
		List<Clock> data = new ArrayList<Clock>();
		data.add(clock(days.get(1), 9, 12));
		data.add(clock(days.get(1), 18, 21)); // 9 h
		data.add(clock(days.get(2), 22, 12)); // into the night: 2 h to midnight
		data.add(clock(days.get(3), 6, 21)); // 6 h from midnight
		data.add(clock(days.get(3), 9, 12));
		data.add(clock(days.get(3), 17, 21)); // + 8 h, then no check-in before the next out
		data.add(clock(days.get(4), 2, 21)); // 2 h, the evening before credited till midnight
		data.add(clock(days.get(4), 8, 12)); // the newest, a day past: counts nothing

		cm.compute(days, data);
		// Hours per day: Wednesday adds 6 after midnight, 8 for 09:00 to 17:00, and 7 from its
		// 17:00 check-out to midnight, which the unpaired 02:00 check-out of Thursday credits.
		// global is the running sum: 9, 9+2=11, 11+21=32, 32+2=34.
		long[] totals = { 0, 9, 2, 6 + 8 + 7, 2 };
		long[] globals = { 0, 9, 11, 32, 34 };
		boolean[] night = { false, false, true, true, false };
		for (int i = 0; i < days.size(); i++) {
			assertEquals(totals[i] * H, days.get(i).total);
			assertEquals(globals[i] * H, days.get(i).global);
			assertEquals(night[i], days.get(i).isAllNight);
		}
		// Wednesday's list holds the three clocks of that date (06:00, 09:00, 17:00); the 22:00
		// check-in stays with Tuesday.
		assertEquals(3, days.get(3).list.size());
	}

	@Test
	public void computeHolidayCountsTableRowsAndOwedWorkDays() {
		DateInfo period = day(2024, 3, 2); // a Saturday
		period.start = period.time;
		period.end = day(2024, 3, 9).time;
		holiday(day(2024, 3, 2), 33);
		holiday(day(2024, 3, 4), 33);
		holiday(day(2024, 3, 5), 44);
		holiday(day(2024, 3, 9), 33); // the end is outside
		// The 9 March row lies on the end bound and is left out, so only the rows of 2, 4 and 5
		// March take part, and they give 1.
		assertEquals(1, cm.computeHoliday(period));

		DateInfo current = day(2024, 3, 6);
		current.start = period.start;
		List<DateInfo> days = new ArrayList<DateInfo>();
		for (int i = 1; i <= 6; i++)
			days.add(day(2024, 3, i));
		// Only Saturday gets a clock list here, one check-in at 09:00.
		days.get(1).list = new ArrayList<Clock>(); // Saturday worked: one back
		days.get(1).list.add(clock(days.get(1), 9, 12));
		// Friday 1st is before the start, Sunday is a rest day, Monday and Tuesday are owed,
		// Wednesday is today.
		assertEquals(-1, cm.computeHoliday(days, current, 0));
		// The same days and current day give 0 instead of -1 when the third argument is 1 or 5.
		assertEquals(0, cm.computeHoliday(days, current, 1));
		assertEquals(0, cm.computeHoliday(days, current, 5));
	}

	@Test
	public void periodBoundsCrossMonthAndYearEnds() {
		// A period runs from the chosen day of one month to the same day of the next, and that day
		// is its end bound. For example, 28 Dec 2024 with day 26 lies in 26 Dec to 26 Jan, across
		// the year end.
		assertEquals(day(2025, 1, 26).time, cm.getLastDay(day(2024, 12, 28), 26));
		assertEquals(day(2024, 12, 26).time, cm.getFirstDay(day(2024, 12, 28), 26));
		assertEquals(day(2025, 1, 26).time, cm.getLastDay(day(2025, 1, 10), 26));
		assertEquals(day(2024, 12, 26).time, cm.getFirstDay(day(2025, 1, 10), 26));
		assertEquals(day(2025, 2, 26).time, cm.getLastDay(day(2025, 1, 31), 26));
		assertEquals(day(2025, 1, 26).time, cm.getFirstDay(day(2025, 1, 31), 26));
		// Day 1: the period is the calendar month.
		assertEquals(day(2025, 1, 1).time, cm.getLastDay(day(2024, 12, 31), 1));
		assertEquals(day(2024, 12, 1).time, cm.getFirstDay(day(2024, 12, 31), 1));
		// A date on the bound day itself opens a new period: 26 Feb ends on 26 Mar, not on 26 Feb.
		assertEquals(day(2025, 3, 26).time, cm.getLastDay(day(2025, 2, 26), 26));
	}

	@Test
	public void computeDayTakesTheHolidayRowBeforeTheWeekday() {
		holiday(day(2024, 3, 2), 44); // a Saturday made a work day
		holiday(day(2024, 3, 4), 33); // a Monday off
		assertEquals(44, ClockManager.computeDay(day(2024, 3, 2)));
		assertEquals(33, ClockManager.computeDay(day(2024, 3, 4)));
		// Without a row the weekday decides: Sunday 3 March gives 55, and Tuesday 5 March gives
		// 44, the same value the Saturday row sets.
		assertEquals(55, ClockManager.computeDay(day(2024, 3, 3)));
		assertEquals(44, ClockManager.computeDay(day(2024, 3, 5)));
	}

	@Test
	public void tickAlternatesWithinToday() throws Exception {
		// An open check-in of yesterday does not carry into today.
		cm.clockIn(cm.getToday().time - ClockManager.DAY_TIME / 2);
		int[] expected = { 12, 21, 12 };
		for (int status : expected) {
			// The pause gives each tick a later millisecond than the one before.
			Thread.sleep(5);
			assertEquals(status, cm.tick().status.intValue());
			assertEquals(status, cm.getLastClock().status.intValue());
		}
		// The three ticks plus yesterday's check-in make 4 rows.
		assertEquals(4, cm.getClockByTime().size());
	}

	@Test
	public void computeRunsOnWithAnOpenCheckIn() throws Exception {
		long today = cm.getToday().time, now = System.currentTimeMillis(), span = now - today;
		// Quarter points of the time elapsed since midnight keep every clock today and in the
		// past. At 10:00 the span is 10 h, and the clocks fall at 02:30, 05:00 and 07:30.
		long in1 = today + span / 4, out1 = today + span / 2, in2 = today + span * 3 / 4;
		cm.clock(12, in1);
		cm.clock(21, out1);
		assertEquals(out1 - in1, cm.compute());
		cm.clock(12, in2);
		// Reading the time before and after compute brackets the open span from in2 to now that
		// compute adds to the closed pair.
		long before = System.currentTimeMillis();
		long total = cm.compute();
		long after = System.currentTimeMillis();
		assertTrue(total >= out1 - in1 + before - in2 && total <= out1 - in1 + after - in2);
		// The day list's total of today runs on the same way.
		DateInfo day = cm.getToday();
		day.list = cm.getClockByTime();
		cm.compute(day, null);
		// This second total is taken later than compute(), so its open span is at least as long.
		assertTrue(day.total >= total);
		Thread.sleep(50);
		// After a 50 ms pause, the open check-in has added at least that much.
		assertTrue(cm.compute() >= total + 50);
	}

	/** The records of the last months (DataBaseLayout), one entry a recorded day. */
	@Test
	public void recordsOfTheLastMonthsGoByDay() throws Exception {
		long today = cm.getToday().time;
		cm.clock(12, today - 50 * 24 * H + 9 * H);
		cm.clock(12, today + 1000);
		// Fifty days back lies within three months but not within one, so the counts are 2 and
		// then 1.
		assertEquals(2, cm.getDateInfoByMonth(3).size());
		assertEquals(1, cm.getDateInfoByMonth(1).size());
	}

	@Test
	public void formats() {
		assertArrayEquals(new String[] { "000", "00", "00" }, ClockManager.getFormatTime(0));
		// 3725000 ms is 1 h 2 min 5 s. Hours pad to three digits and widen past 999, and 59999 ms
		// shows as 59 s, with the part below a second dropped.
		assertArrayEquals(new String[] { "001", "02", "05" }, ClockManager.getFormatTime(3725000));
		assertArrayEquals(new String[] { "1000", "00", "59" }, ClockManager.getFormatTime(3600000000L + 59999));
		// Totals are hours with one decimal, padded to three digits before the point: 5.5 h of
		// milliseconds gives 005.5.
		assertEquals("005.5", ClockManager.getFormatTotal(5.5 * 3600000));
		assertEquals("198.0", ClockManager.getFormatTotal(198 * 3600000.0));
		assertEquals("000.0", ClockManager.getFormatTotal(0));
	}
}
