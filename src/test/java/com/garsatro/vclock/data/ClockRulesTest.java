/*
 * Tests the rules the clock manager applies from saved settings: which network name allows a
 * check-in, when the daily reminder fires, when the period-end notice is built, and which holiday
 * rows an update keeps. Every test starts from Host.reset. rows() counts the clock table, so a
 * refused check-in can be seen to write nothing. Notice texts are compared with the app's own
 * string resources, formatted with the same arguments.
 */
package com.garsatro.vclock.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garsatro.vclock.Host;
import com.garsatro.vclock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class ClockRulesTest {
	private static final long HOUR = 3600000L;
	private final Context app = RuntimeEnvironment.getApplication();
	private ClockManager cm;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		cm = ClockManager.getInstance();
	}

	private int rows() throws Exception {
		return ClockHelper.getInstance().findAll().size();
	}

	@Test
	public void clockInMatchesTheSavedNetwork() throws Exception {
		// A quoted empty name is refused even before any network is saved.
		assertFalse(cm.clockIn("\"\""));
		cm.setConfigSSID("Office");
		assertFalse(cm.clockIn("\"Guest\""));
		assertFalse(cm.clockIn("Office 2"));
		assertEquals(0, rows());
		// The match ignores letter case and the surrounding quotes; a different name, or the name
		// with extra text, is refused.
		assertTrue(cm.clockIn("\"OFFICE\""));
		assertTrue(cm.clockIn("office"));
		assertEquals(12, (int) ClockHelper.getInstance().findLast().status);
		assertEquals(2, rows());
		cm.setConfigSSID(".");
		// Once the saved name is ".", even an identical name is refused and no row is written.
		assertFalse(cm.clockIn("."));
		assertEquals(2, rows());
	}

	@Test
	public void notifyTriggerTimeIsFirstCheckInPlusRestAndWork() throws Exception {
		long midnight = cm.getToday().time;
		cm.clockIn(midnight + 8 * HOUR);
		// The reminder is not enabled yet, so there is no trigger time.
		assertEquals(0, cm.getNotifyTriggerTime());
		cm.setNotifyDayEnable(true);
		cm.setConfigRest(30);
		cm.setConfigWork("7");
		cm.clockOut(midnight + 9 * HOUR);
		// Enabled, but checked out, there is still no trigger time.
		assertEquals(0, cm.getNotifyTriggerTime());
		cm.clockIn(midnight + 10 * HOUR);
		// The time counts from the day's first check-in at 08:00, not the 10:00 one: 08:00 plus 30
		// min rest plus 7 h work gives 15:30.
		assertEquals(midnight + 8 * HOUR + HOUR / 2 + 7 * HOUR, cm.getNotifyTriggerTime());
	}

	@Test
	public void notifyWithinTheChosenDaysBeforeThePeriodEnds() throws Exception {
		int leave = Host.endPeriodSoon();
		// With every weekday switched off, yesterday's 08:00 to 18:00 shift is the only work
		// recorded.
		for (int i = 0; i < 7; i++)
			cm.setConfigWorkDay(i, false);
		long yesterday = cm.getToday().time - ClockManager.DAY_TIME;
		cm.clockIn(yesterday + 8 * HOUR);
		cm.clockOut(yesterday + 18 * HOUR);
		cm.setNotifyMonth(leave - 1);
		// A day count one below the value endPeriodSoon returned gives no notice.
		assertNull(cm.getNotify());
		cm.setNotifyMonth(leave);
		cm.setNotifyMonthEnable(false);
		assertNull(cm.getNotify());
		// isNotify stays true while no notice has been built, and turns false once getNotify
		// returns one.
		assertTrue(cm.isNotify());
		cm.setNotifyMonthEnable(true);
		Notify notify = cm.getNotify();
		assertEquals(app.getString(R.string.app_nofi_ticker_day, leave), notify.tickerText);
		assertEquals(app.getString(R.string.app_nofi_title), notify.contentTitle);
		assertEquals(app.getString(R.string.app_calendar_hint_rest, "1.0"), notify.contentText);
		assertFalse(cm.isNotify());
	}

	@Test
	public void holidaysLandOnlyWhenNewerThanTheLastRow() throws Exception {
		HolidayHelper helper = HolidayHelper.getInstance();
		helper.update("[{\"time\":200,\"status\":33},{\"time\":100,\"status\":44}]");
		assertEquals(2, helper.findAll().size());
		helper.update("[{\"time\":100,\"status\":33}]");
		helper.update("[]");
		assertEquals(2, helper.findAll().size());
		// The batch holding only 100 added nothing, yet this one adds both rows, so 150 lands even
		// though it is older than the 200 row.
		helper.update("[{\"time\":150,\"status\":33},{\"time\":400,\"status\":33}]");
		assertEquals(4, helper.findAll().size());
		assertEquals(400L, (long) helper.findLast().time);
		assertEquals(33, (int) helper.findLast().status);
	}
}
