/*
 * Tests of the main screen. Each test starts MainActivity through Host and drives it with clicks,
 * accelerometer events, touch flings and back presses. It then checks the views found by id name,
 * the resource ids of their drawables and the status of the last clock record in ClockManager.
 * waitUntil and Host.settle let the app's threads and delayed posts run between steps, and
 * tearDown ends the activity so its timers stay out of the next test.
 */
package com.garsatro.vclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatro.layout.LayoutManager;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.data.TipsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen: start, clock button, shake, navigation. */
@RunWith(RobolectricTestRunner.class)
public class MainLayoutTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		Host.finish();
	}

	private static String text(Activity a, String id) {
		return ((TextView) Host.view(a, id)).getText().toString();
	}

	private static int image(Activity a, String id) {
		// getCreatedFromResId gives the resource the drawable was loaded from, so images are
		// compared by resource rather than by pixels.
		return shadowOf(((ImageView) Host.view(a, id)).getDrawable()).getCreatedFromResId();
	}

	private static int last() throws Exception {
		// The newest record's status: the tests expect 12 after a check-in and 21 after a
		// check-out.
		return ClockManager.getInstance().getLastClock().status;
	}

	/** Lets the app run until the condition holds, at most 8 s. */
	private static void waitUntil(BooleanSupplier condition) throws Exception {
		// 80 rounds of 100 ms make the 8 s; the assertion after the loop fails once the time runs
		// out.
		for (int i = 0; i < 80 && !condition.getAsBoolean(); i++)
			Host.settle(100);
		assertTrue(condition.getAsBoolean());
	}

	private static Rect onScreen(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/**
	 * Waits until no main tip is shown; those seen must be the last ones, in order, each with its
	 * pointer at its own view.
	 */
	private List<String> waitTips(Activity a) throws Exception {
		List<String> tips = new ArrayList<String>(), seen = new ArrayList<String>();
		// The tips in the order they are shown; targets pairs each one, by index, with the id of
		// the view its pointer must reach.
		for (int id : new int[] { R.string.tips_hour, R.string.tips_clock, R.string.tips_setting, R.string.tips_calendar })
			tips.add(app.getString(id));
		String[] targets = { "hour", "clock", "btn_setting", "btn_list" };
		// At most 50 rounds of 200 ms, about 10 s, before the final checks run anyway.
		for (int i = 0; i < 50; i++) {
			List<String> shown = Host.texts(a.getWindow().getDecorView());
			// retainAll keeps only the main tips out of all the shown texts.
			shown.retainAll(tips);
			if (shown.isEmpty())
				break;
			ViewGroup layer = (ViewGroup) Host.view(a, "tooltip");
			for (int k = 0; k < layer.getChildCount(); k++) {
				Rect near = onScreen(layer.getChildAt(k));
				// Growing the tip's box by 4 px on each side lets a pointer that only touches its
				// target pass.
				near.inset(-4, -4);
				assertTrue(Rect.intersects(near, onScreen(Host.view(a, targets[tips.indexOf(Host.texts(layer.getChildAt(k)).get(0))]))));
			}
			for (String tip : shown)
				if (!seen.contains(tip))
					seen.add(tip);
			Host.settle(200);
		}
		// Once the tips are gone, the main screen's first-run flag must be cleared.
		assertFalse(TipsManager.getInstance().isFirst("TIPS_MAIN"));
		// The seen tips must form a tail of the full order: if the hour tip had already gone
		// before watching began, seen must equal the last three, in order.
		assertEquals(tips.subList(tips.size() - seen.size(), tips.size()), seen);
		return seen;
	}

	@Test
	public void startShowsWorkedTimeAndFirstRunTips() throws Exception {
		final Activity a = Host.startFirstRun().get();
		waitUntil(() -> text(a, "time").length() > 0);
		List<String> shown = Host.texts(a.getWindow().getDecorView());
		// The first six texts are the zeroed hours, minutes and seconds counters, each followed by
		// its unit.
		assertEquals("[000, 小时, 00, 分, 00, 秒]", shown.subList(0, 6).toString());
		// A three-digit hour total with one decimal.
		assertTrue(shown.get(6).matches("本期应出勤 \\d{3}\\.\\d 小时"));
		// assertSame: the seconds view must use that very Typeface instance.
		assertSame(APP.TYPEFACE, ((TextView) Host.view(a, "sec")).getTypeface());
		assertEquals(R.drawable.btn_clock_in, image(a, "clock"));
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ClockService.START_NOTIFY_ACTION)));
		// The runtime's first start may outlast the tips: a fresh install on a warm one shows them.
		waitTips(a);
		Host.finish();
		// Cleared preferences make the next start a fresh install, which must show a tip; the
		// start after it finds the tips seen and shows none, even 1.2 s in.
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		assertFalse(waitTips(Host.startFirstRun().get()).isEmpty());
		Host.finish();
		Activity b = Host.startFirstRun().get();
		Host.settle(1200);
		assertTrue(waitTips(b).isEmpty());
	}

	@Test
	public void clockButtonChecksInAndOut() throws Exception {
		final Activity a = Host.start().get();
		Host.view(a, "clock").performClick();
		waitUntil(() -> image(a, "clock") == R.drawable.btn_clock_out);
		assertEquals(12, last());
		assertEquals(app.getString(R.string.msg_working), text(a, "text"));
		assertEquals(app.getString(R.string.msg_proverbs), text(a, "text1"));
		assertEquals(R.drawable.working, image(a, "image"));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast sent must be the notify start.
		assertEquals(ClockService.START_NOTIFY_ACTION, sent.get(sent.size() - 1).getAction());
		// The countdown and the worked time both move on each second.
		String count = text(a, "text2"), sec = text(a, "sec");
		Host.settle(1000);
		// The countdown shows a single digit of seconds, and both it and the seconds counter must
		// change within 1 s.
		assertTrue(count.matches("\\d 秒后关闭"));
		assertNotEquals(count, text(a, "text2"));
		assertNotEquals(sec, text(a, "sec"));
		// The panel closes by itself when the countdown ends.
		waitUntil(() -> Host.view(a, "text2") == null);

		// The weekday's proverb of the online parameters, shown for its own 2 s.
		String json = "{\"proverbs\": [";
		// One entry per weekday, "day N" shown for 2 s; entry N must be chosen when Calendar's
		// DAY_OF_WEEK is N, where Sunday is 1.
		for (int day = 1; day <= 7; day++)
			json += (day > 1 ? "," : "") + "{\"m\": \"day " + day + "\", \"t\": 2}";
		// Written before the second click, so the check-out can read it.
		FileOutputStream out = new FileOutputStream(app.getFilesDir() + "/online_config.json");
		out.write((json + "]}").getBytes("UTF-8"));
		out.close();
		Host.view(a, "clock").performClick();
		waitUntil(() -> Host.view(a, "text") != null);
		assertEquals(app.getString(R.string.msg_rest), text(a, "text"));
		assertEquals("day " + Calendar.getInstance().get(Calendar.DAY_OF_WEEK), text(a, "text1"));
		assertEquals(21, last());
		waitUntil(() -> Host.view(a, "text2") == null);
		assertEquals(R.drawable.btn_clock_in, image(a, "clock"));
		sec = text(a, "sec");
		Host.settle(1100);
		// After the check-out the seconds counter stops: 1.1 s later it shows the same value.
		assertEquals(sec, text(a, "sec"));
	}

	private void shake(float... values) throws Exception {
		// Sends one accelerometer reading to the registered listeners, then lets the app react for
		// 400 ms.
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(values).build());
		Host.settle(400);
	}

	@Test
	public void shakeClocksAboveTheDegreeOnly() throws Exception {
		// Adding an accelerometer gives getDefaultSensor something to return when the activity
		// registers.
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// As the shake settings save them: on, degree 0 (12).
		ClockManager.getInstance().setShakeEnable(true);
		ClockManager.getInstance().setShakeDegree(0);
		final Activity a = Host.start().get();
		assertNotNull(Host.view(a, "bar5"));
		// The 11.9 reading must clock nothing, while the -12.5 one must check in.
		shake(0, 9.8f, 11.9f);
		assertNull(Host.view(a, "text"));
		shake(-12.5f, 9.8f, 0);
		waitUntil(() -> Host.view(a, "text") != null);
		assertEquals(app.getString(R.string.msg_working), text(a, "text"));
		assertEquals(12, last());

		// With shake off and the activity started again, bar5 is gone and a strong shake adds no
		// record to the one already made.
		ClockManager.getInstance().setShakeEnable(false);
		Host.finish();
		Activity b = Host.start().get();
		assertNull(Host.view(b, "bar5"));
		shake(20, 20, 20);
		assertEquals(1, ClockManager.getInstance().getClockByTime().size());
	}

	private static void fling(Activity a, float from, float to) {
		// Down, four moves 10 ms apart and an up at 50 ms, all at y 340; from 280 to 40 moves x by
		// 60 each step, a fast swipe to the left.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 340, 0));
		for (int i = 1; i <= 4; i++)
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, 340, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, 340, 0));
	}

	/** The screen on top and the animation it came in with. */
	private static void assertShown(Activity a, Class<?> layout, Animation in) throws Exception {
		assertEquals(layout.getSimpleName(), LayoutManager.getInstance().getCurrentLayoutName());
		// The first child of the content view's first child holds the screens, with the top one
		// last.
		ViewGroup layouts = (ViewGroup) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// assertSame: the top screen must carry that very Animation object.
		assertSame(in, layouts.getChildAt(layouts.getChildCount() - 1).getAnimation());
		Host.settle(400);
	}

	@Test
	public void navigationFlingsButtonsAndBack() throws Exception {
		Activity a = Host.start().get();
		fling(a, 280, 40);
		assertShown(a, CalendarLayout.class, APP.PUSH_LEFT_IN);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertShown(a, MainLayout.class, APP.PUSH_RIGHT_IN);
		fling(a, 40, 280);
		assertShown(a, SettingLayout.class, APP.PUSH_RIGHT_IN);
		a.onBackPressed();
		assertShown(a, MainLayout.class, APP.PUSH_LEFT_IN);
		// An 80 px swipe is too short to leave the main screen.
		fling(a, 200, 120);
		assertEquals("MainLayout", LayoutManager.getInstance().getCurrentLayoutName());
		Host.view(a, "btn_setting").performClick();
		assertShown(a, SettingLayout.class, APP.PUSH_RIGHT_IN);
		a.onBackPressed();
		// Back before the calendar's first load has come in.
		Host.view(a, "btn_list").performClick();
		a.onBackPressed();
		assertShown(a, MainLayout.class, APP.PUSH_RIGHT_IN);
		Host.view(a, "btn_list").performClick();
		assertShown(a, CalendarLayout.class, APP.PUSH_LEFT_IN);
		// Back from the calendar returns to the main screen, and only back pressed there finishes
		// the activity.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
