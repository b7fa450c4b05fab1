/*
 * Tests of the settings screens. Each test launches MainActivity through Host, opens the settings
 * from the main screen and works their rows, wheels, switches and lists. It then checks the texts
 * shown, the toasts, the values ClockManager holds and what the main screen and calendar make of
 * them. launch sets a and cm for every test, and tap, back, flip and pick each let the app run 300
 * ms after acting, while until waits longer for worker threads.
 */
package com.garsatro.vclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatro.vclock.data.ClockHelper;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.view.NotificationSwitchViewer;
import com.garsatro.view.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The settings screens, reached from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Activity a;
	private ClockManager cm;

	@After
	public void tearDown() {
		Host.finish();
	}

	private void launch() throws Exception {
		Host.reset();
		a = Host.start().get();
		// Taken after start, because start drops the singletons and any instance from before would
		// be stale.
		cm = ClockManager.getInstance();
	}

	private void start() throws Exception {
		launch();
		tap("btn_setting");
	}

	private void tap(String id) throws Exception {
		Host.view(a, id).performClick();
		Host.settle(300);
	}

	/** Lets the app run until check holds, 5 s at most: its worker threads are slow on a busy machine. */
	private void until(BooleanSupplier check) throws Exception {
		// 100 rounds of 50 ms; unlike a failing wait, it just returns when time runs out, leaving
		// the assertion that follows to fail.
		for (int i = 0; i < 100 && !check.getAsBoolean(); i++)
			Host.settle(50);
	}

	private void back() throws Exception {
		a.onBackPressed();
		Host.settle(300);
	}

	private String text(String id) {
		return ((TextView) Host.view(a, id)).getText().toString();
	}

	private boolean shown(String id) {
		return Host.view(a, id) != null;
	}

	private String toast() {
		// Reads the text view inside the latest toast's own layout, which must contain R.id.text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	/** A finger's tap on the switch: the side it lifts on (right on, left off) sets it. */
	private void flip(String id, boolean on) throws Exception {
		View v = Host.view(a, id);
		// On a 100 px switch, on lifts at 75 px and off at 25 px.
		float x = v.getWidth() * (on ? 0.75f : 0.25f);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, 5, 0));
		Host.settle(300);
	}

	private void pick(int row) throws Exception {
		ListView list = (ListView) Host.view(a, "list");
		// The row index serves as both position and id.
		list.performItemClick(list.getChildAt(row), row, row);
		Host.settle(300);
	}

	/** The list's rows, the marked one starred. */
	private String rows() {
		ListView list = (ListView) Host.view(a, "list");
		String s = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			s += ((TextView) row.findViewById(R.id.text)).getText()
					+ (row.findViewById(R.id.arrow).getVisibility() == View.VISIBLE ? "*" : "") + ";";
		}
		return s;
	}

	/** The wheel ends where a drag would leave it: its changing listeners are told. */
	private void wheel(int item) {
		((WheelView) Host.view(a, "wheel")).setCurrentItem(item);
	}

	@Test
	public void workSettingsAreSavedShownAndUsed() throws Exception {
		start();
		tap("button1");
		// Stored 26 is the first day of a period, which is settled on the 25th.
		assertEquals(Arrays.asList("结算日", "每月 25 日结算", "工作日", "每周工作 5 天", "每天工时", "每天工作 8 小时",
				"休息时间", "每天休息 60 分钟"), Host.texts(a.getWindow().getDecorView()));
		tap("button7");
		assertEquals("每月 25 日结算，26 日开始新的周期", text("bar3"));
		wheel(0);
		assertEquals("每月月底结算，1 日开始新的周期", text("bar3"));
		tap("undo_row_comform");
		assertEquals("设置成功", toast());
		// Month end is stored as 1, the first day of the next period.
		assertEquals(1, cm.getConfigDay());
		assertEquals("每月月底结算", text("input2"));
		tap("button8");
		tap("button"); // Sunday
		// Marking Sunday makes the shown week grow from 5 to 6 days.
		assertTrue(shown("arrow"));
		back();
		assertEquals("每周工作 6 天", text("input3"));
		tap("button9");
		wheel(6);
		tap("undo_row_comform");
		assertEquals("每天工作 10 小时", text("input4"));
		tap("button10");
		// The rest wheel opens on item 2 for the stored 60 minutes; undo must keep 60 even after
		// the wheel moved to 0.
		assertEquals(2, ((WheelView) Host.view(a, "wheel")).getCurrentItem());
		wheel(0);
		tap("undo_row_undobutton");
		assertEquals("每天休息 60 分钟", text("input5"));
		assertEquals(60, cm.getConfigRest());
		back();
		back();
		// The period is now this calendar month, Monday to Saturday, 10 + 1 hours a day.
		LocalDate today = LocalDate.now(), first = today.withDayOfMonth(1), next = first.plusMonths(1);
		int days = 0;
		// Counts the month's days except Sundays: a 30-day month with 4 Sundays gives 26 days, so
		// 286.0 hours.
		for (LocalDate d = first; d.isBefore(next); d = d.plusDays(1))
			days += d.getDayOfWeek() == DayOfWeek.SUNDAY ? 0 : 1;
		String leave = "本期应出勤 " + (11 * days) + ".0 小时";
		until(() -> leave.equals(text("time")));
		assertEquals(leave, text("time"));
		tap("btn_list");
		until(() -> text("text2").length() > 0);
		assertEquals("每天工作 10.0 小时 + 休息 1.0 小时 = 11.0 小时", text("text2"));
		// The days left run from today to the 1st of next month: on the 20th of a 30-day month,
		// 11.
		assertTrue(text("text1").endsWith("距结算还有 " + (next.toEpochDay() - today.toEpochDay()) + " 天"));
	}

	@Test
	public void officeWifiIsPickedAndSwitchedOff() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Saved in this order, and the list must show them without quotes, Office first.
		for (String ssid : new String[] { "\"Office\"", "\"Home\"" }) {
			WifiConfiguration c = new WifiConfiguration();
			c.SSID = ssid;
			wm.addNetwork(c);
		}
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The current connection is Home, which the screen shows in quotes.
		shadowOf(info).setSSID("Home");
		shadowOf(wm).setConnectionInfo(info);
		start();
		assertEquals("未开启", text("input"));
		tap("button2");
		// Detection is off, so the list stays hidden until the switch turns on.
		assertFalse(shown("list"));
		until(() -> text("text").length() > 0);
		assertEquals("当前连接：\"Home\"", text("text"));
		flip("switchview", true);
		until(() -> shown("list"));
		assertEquals("Office;Home;", rows());
		pick(0);
		until(() -> shown("input"));
		assertEquals("Office", cm.getConfigSSID());
		// Picking a network must have sent the Wi-Fi detect broadcast, found at index 0.
		assertEquals("CLOCKSERVICE_WIFI_DETECT_ACTION",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		assertEquals("Office", text("input"));
		// With no active network the screen shows a hint instead of the connection, and picking
		// Office again must fail with a toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap("button2");
		TextView hint = (TextView) a.findViewById(R.id.text); // not a row's text
		until(() -> hint.getHint() != null && shown("list"));
		assertEquals("当前没有连接 Wi-Fi", hint.getHint());
		assertEquals("Office*;Home;", rows());
		pick(0);
		until(() -> ShadowToast.getLatestToast() != null);
		assertEquals("设置失败", toast());
		flip("switchview", false);
		// Switching off stores "." as the SSID and hides the list.
		assertEquals(".", cm.getConfigSSID());
		assertFalse(shown("list"));
		tap("btn_back");
		assertEquals("未开启", text("input"));
	}

	@Test
	public void shakeSettingIsSavedAndUsedByTheMainScreen() throws Exception {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		start();
		tap("button3");
		assertFalse(shown("list"));
		// A drag that the screen takes over (a cancel) leaves the knob at the off end.
		View sw = Host.view(a, "switchview");
		long t = SystemClock.uptimeMillis();
		// Down at the right edge, then a cancel instead of an up.
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sw.getWidth() - 1, 5, 0));
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_CANCEL, sw.getWidth() - 1, 5, 0));
		final float[] knob = { -1 };
		// The Canvas records the left of the last bitmap drawn with drawBitmap(bitmap, left, top,
		// paint); the drawing itself goes to a throwaway bitmap.
		sw.draw(new Canvas(Bitmap.createBitmap(sw.getWidth(), sw.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				knob[0] = left;
			}
		});
		assertEquals(0, knob[0], 0);
		flip("switchview", true);
		assertTrue(cm.getShakeEnable());
		assertTrue(shown("bar4"));
		// The middle degree is marked at first, and picking row 2 stores 2.
		assertEquals("轻轻摇;适度摇*;用力摇;", rows());
		pick(2);
		assertEquals(2, cm.getShakeDegree());
		assertEquals("轻轻摇;适度摇;用力摇*;", rows());
		back();
		assertEquals("已开启", text("input1"));
		back();
		assertTrue(shown("bar5"));
		// 用力摇 asks more than 17 m/s² on an axis.
		for (float f : new float[] { 17, 19 }) {
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { f, 0, 0 }).build());
			// 17 must clock nothing and 19 must add one record; n is fixed for each round so the
			// lambda can read it.
			int n = f > 18 ? 1 : 0;
			until(() -> count() == n);
			assertEquals(n, count());
		}
	}

	private int count() {
		try {
			return ClockHelper.getInstance().findAll().size();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void remindersAreSavedAndShown() throws Exception {
		start();
		tap("button5");
		// Three days ahead is marked at first, and picking row 0 stores 1.
		assertEquals("结算前 1 天提醒;结算前 2 天提醒;结算前 3 天提醒*;", rows());
		pick(0);
		assertEquals(1, cm.getNotifyMonth());
		assertEquals("结算前 1 天提醒*;结算前 2 天提醒;结算前 3 天提醒;", rows());
		// Day reminders on and month reminders off hide the list, and reopening the screen must
		// show both switches as saved.
		flip("switchview2", true);
		flip("switchview", false);
		assertFalse(shown("list"));
		assertFalse(cm.getNotifyMonthEnable());
		assertTrue(cm.getNotifyDayEnable());
		back();
		tap("button5");
		assertFalse(((NotificationSwitchViewer) Host.view(a, "switchview")).getSwitchState());
		assertTrue(((NotificationSwitchViewer) Host.view(a, "switchview2")).getSwitchState());
		assertFalse(shown("list"));
		flip("switchview", true);
		// Turning month reminders on again shows the earlier pick still marked.
		assertEquals("结算前 1 天提醒*;结算前 2 天提醒;结算前 3 天提醒;", rows());
	}

	private boolean logged(String tag, String msg) {
		// True when any log line of that tag starts with msg.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.startsWith(msg))
				return true;
		return false;
	}

	@Test
	public void updateOnlyWhenTheOnlineVersionDiffersAndFeedbackOpens() throws Exception {
		start();
		assertEquals("1.0", text("input2"));
		tap("button7");
		assertEquals("已是最新版本", toast());
		assertFalse(logged("UmengUpdateAgent", "forceUpdate"));
		// An online config with a different version makes the reopened settings show the
		// new-version text in red, and the version row then forces an update.
		Files.write(new File(a.getFilesDir(), "online_config.json").toPath(), "{\"version\":\"1.1\"}".getBytes());
		back();
		tap("btn_setting");
		assertEquals("有新版本", text("input2"));
		assertEquals(a.getResources().getColor(R.color.red), ((TextView) Host.view(a, "input2")).getCurrentTextColor());
		tap("button7");
		assertTrue(logged("UmengUpdateAgent", "forceUpdate"));
		tap("button8");
		assertTrue(logged("FeedbackAgent", "startFeedbackActivity"));
	}

	@Test
	public void infoPanelOpensFirstClosesAfter8sAndToggles() throws Exception {
		String open = "点时钟上下班打卡", closed = "使用说明（点击展开）";
		launch();
		// t0 is taken before the settings open and t1 after, so the panel's 8 s timer started
		// somewhere between them.
		long t0 = System.currentTimeMillis();
		tap("btn_setting");
		long t1 = System.currentTimeMillis();
		assertTrue(text("text").startsWith(open));
		// Until 7.9 s after t0 the panel must still be open, since its timer cannot have started
		// before t0.
		Host.settle(t0 + 7900 - System.currentTimeMillis());
		assertTrue(text("text").startsWith(open));
		// By 8 s after t1 the timer has surely run out and the panel must show only its closed
		// caption.
		Host.settle(t1 + 8000 - System.currentTimeMillis());
		assertEquals(closed, text("text"));
		// Each tap on bar4 toggles the panel.
		tap("bar4");
		assertTrue(text("text").startsWith(open));
		tap("bar4");
		assertEquals(closed, text("text"));
		back();
		tap("btn_setting");
		// Opening the settings a second time shows the panel closed from the start.
		assertEquals(closed, text("text"));
	}
}
