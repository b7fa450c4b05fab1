/*
 * Checks ClockService's reactions to broadcasts and alarms with the app running: Wi-Fi check-ins
 * and check-outs, the month and end-of-work reminders, holidays read from an online-parameter
 * file, and the service's restart. Wi-Fi state is faked through Robolectric's shadows, and
 * broadcasts go through the application, with 100 ms of host time after each. until() polls a
 * condition for at most 5 s, so a test waits for asynchronous work without a fixed sleep. Stored
 * records are read back as their list of statuses, in the order findAll gives them.
 */
package com.garsatro.vclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatro.layout.LayoutManager;
import com.garsatro.vclock.data.Clock;
import com.garsatro.vclock.data.ClockHelper;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.data.DateInfo;
import com.garsatro.vclock.data.HolidayHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ClockServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		Host.finish();
	}

	private void connectTo(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		// The service reads the SSID from the shadow WifiManager's connection info, set before
		// each broadcast.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	private void send(Intent intent) throws Exception {
		app.sendBroadcast(intent);
		Host.settle(100);
	}

	private void networkState(NetworkInfo.State state) throws Exception {
		send(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state)));
	}

	/** Lets the app run until the condition holds, at most 5 s. */
	private static void until(Callable<Boolean> condition) throws Exception {
		// 100 tries of 50 ms each make the 5 s limit.
		for (int i = 0; i < 100 && !condition.call(); i++)
			Host.settle(50);
	}

	private List<Integer> statuses() throws Exception {
		List<Integer> list = new ArrayList<Integer>();
		for (Clock c : ClockHelper.getInstance().findAll())
			list.add(c.status);
		return list;
	}

	/** The clock button's image once the main screen has refreshed to it. */
	private int button(ActivityController<MainActivity> c, int image) throws Exception {
		ImageView clock = (ImageView) Host.view(c.get(), "clock");
		until(() -> shadowOf(clock.getDrawable()).getCreatedFromResId() == image);
		// Returns the image actually shown, so a timeout shows the wrong image in the failed
		// assertion.
		return shadowOf(clock.getDrawable()).getCreatedFromResId();
	}

	/** The saved office network checks in on connecting and out on leaving or Wi-Fi off. */
	@Test
	public void wifiClocksInAndOut() throws Exception {
		ActivityController<MainActivity> c = Host.start();
		ClockManager.getInstance().setConfigSSID("Office");
		// A network other than the saved one stores nothing.
		connectTo("Guest");
		networkState(NetworkInfo.State.CONNECTED);
		assertEquals(List.of(), statuses());
		// While connecting the network is not yet known; the check-in comes once connected.
		connectTo("office");
		networkState(NetworkInfo.State.CONNECTING);
		assertEquals(List.of(), statuses());
		networkState(NetworkInfo.State.CONNECTED);
		assertEquals(List.of(12), statuses());
		assertEquals(R.drawable.btn_clock_out, button(c, R.drawable.btn_clock_out));
		networkState(NetworkInfo.State.DISCONNECTED);
		assertEquals(List.of(12, 21), statuses());
		assertEquals(R.drawable.btn_clock_in, button(c, R.drawable.btn_clock_in));
		Intent detect = new Intent(ClockService.WIFI_DETECT_ACTION);
		send(detect);
		// With the office network connected, the detect action checks in again; connected to Guest
		// it checks out.
		assertEquals(List.of(12, 21, 12), statuses());
		connectTo("Guest");
		send(detect);
		assertEquals(List.of(12, 21, 12, 21), statuses());
		connectTo("office");
		send(detect);
		send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
				WifiManager.WIFI_STATE_DISABLED));
		// Detecting office checks in, then Wi-Fi being switched off checks out, adding 12 and 21.
		assertEquals(List.of(12, 21, 12, 21, 12, 21), statuses());
	}

	private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction()))
				return a;
		return null;
	}

	/** The month reminder opens the calendar; a check-in arms the end-of-work reminder. */
	@Test
	public void reminders() throws Exception {
		long started = System.currentTimeMillis();
		ActivityController<MainActivity> c = Host.start();
		ClockManager cm = ClockManager.getInstance();
		int leave = Host.endPeriodSoon();
		cm.setNotifyMonth(leave);
		ShadowAlarmManager.ScheduledAlarm month = alarm("CLOCKSERVICE_NOTIFICATION_ACTION");
		// The month alarm must fall within 5 s after the moments the test began and checked.
		assertTrue(month.triggerAtTime >= started + 5000 && month.triggerAtTime <= System.currentTimeMillis() + 5000);
		month.operation.send();
		Host.settle(50);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.app_nofi_ticker_day, leave), n.tickerText.toString());
		assertEquals(app.getString(R.string.app_nofi_title), shadowOf(n).getContentTitle().toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// Delivering the notification's intent to a running activity, between pause and resume,
		// switches it to the calendar.
		c.pause().newIntent(new Intent(tap)).resume();
		Host.settle(50);
		assertEquals("CalendarLayout", LayoutManager.getInstance().getCurrentLayoutName());

		c.get().onBackPressed();
		Host.settle(500);
		// The calendar opens once: back on the main screen, a later resume stays there.
		c.pause().resume();
		Host.settle(50);
		assertEquals("MainLayout", LayoutManager.getInstance().getCurrentLayoutName());
		cm.setNotifyDayEnable(true);
		Host.view(c.get(), "clock").performClick();
		until(() -> alarm("CLOCKSERVICE_DAY_NOTIFICATION_ACTION") != null);
		ShadowAlarmManager.ScheduledAlarm a = alarm("CLOCKSERVICE_DAY_NOTIFICATION_ACTION");
		// The end-of-work alarm is set for 9 hours after the newest record's time.
		assertEquals(ClockHelper.getInstance().findLast().time + 9 * 3600000L, a.triggerAtTime);
		PendingIntent end = a.operation;
		nm.cancelAll();
		end.send();
		Host.settle(50);
		assertEquals(app.getString(R.string.app_notify_day), shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
		cm.setNotifyDayEnable(false);
		nm.cancelAll();
		// With the day reminder disabled, the same alarm firing posts no notification.
		end.send();
		Host.settle(50);
		assertEquals(0, shadowOf(nm).size());

		Host.finish();
		// A cold start with the notification's intent also opens the calendar.
		ActivityController<MainActivity> cold = Robolectric.buildActivity(MainActivity.class, tap).setup();
		Host.settle(100);
		assertEquals("CalendarLayout", LayoutManager.getInstance().getCurrentLayoutName());
		cold.pause().stop().destroy();
	}

	/** On connecting, the "holiday" online parameter makes a work day a holiday. */
	@Test
	public void holidaysFromOnlineParameters() throws Exception {
		ActivityController<MainActivity> c = Host.start();
		ClockManager cm = ClockManager.getInstance();
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(cm.getToday().start);
		// The work-day array is indexed from Sunday, so DAY_OF_WEEK - 1 is used; the loop moves
		// forward to the first configured work day.
		while (!cm.getConfigWorkDay()[day.get(Calendar.DAY_OF_WEEK) - 1])
			day.add(Calendar.DATE, 1);
		long time = day.getTimeInMillis();
		int workDays = cm.getWorkDay();
		Files.write(new File(app.getFilesDir(), "online_config.json").toPath(),
				("{\"holiday\":\"[{\\\"time\\\":" + time + ",\\\"status\\\":33}]\"}").getBytes());
		networkState(NetworkInfo.State.CONNECTED);
		until(() -> !HolidayHelper.getInstance().findAll().isEmpty());
		assertEquals(1, HolidayHelper.getInstance().findAll().size());
		// That work day turned holiday lowers the period's work-day count by one.
		assertEquals(workDays - 1, cm.getWorkDay());
		Host.view(c.get(), "btn_list").performClick();
		GridView grid = (GridView) Host.view(c.get(), "calendar");
		until(() -> grid.getCount() > 0);
		for (int i = 0; i < grid.getCount(); i++)
			if (((DateInfo) grid.getItemAtPosition(i)).time == time)
				grid.performItemClick(null, i, i);
		String holiday = app.getString(R.string.app_list_holiday);
		until(() -> holiday.equals(((TextView) Host.view(c.get(), "text2")).getText().toString()));
		assertEquals(holiday, ((TextView) Host.view(c.get(), "text2")).getText().toString());
	}

	/** The service starts itself again when it is destroyed. */
	@Test
	public void serviceRestarts() throws Exception {
		Host.start();
		// Destroying the first registered service must start ClockService again.
		Host.services.get(0).onDestroy();
		assertEquals(ClockService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
