/*
 * Checks that MiningManager records a running app into a database, that DisplayManager prints
 * every stored row to the log, and that it replays the recorded tap and keys through a Solo.
 * Recording must be started before the activity, because the first rows are the app's start and
 * first screen. The folder's name found after recording is the title that later selects the same
 * session for replay. tearDown finishes the host and clears the static isActive flag by
 * reflection, so each test, and the replay inside the first one, begins with recording off.
 */
package com.garsatro.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.garsatro.test.robotium.ext.DisplayManager;
import com.garsatro.vclock.Host;
import com.robotium.solo.Solo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiningManagerTest {

	@After
	public void tearDown() throws Exception {
		Host.finish();
		// isActive is a private static field, so it keeps its value from one test to the next
		// unless it is set back here.
		Field active = MiningManager.class.getDeclaredField("isActive");
		active.setAccessible(true);
		active.set(null, false);
	}

	@Test
	public void recordsTheAppThenPrintsAndReplaysIt() throws Exception {
		MiningManager.getInstance().start();
		Activity activity = Host.start().get();
		float[] at = tap(activity, Host.view(activity, "btn_setting"));
		Host.settle(300);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Host.settle(1500);
		File[] folders = new File(Environment.getExternalStorageDirectory(), "vclock").listFiles();
		// Each recording session makes one folder under vclock, named by five two-digit numbers
		// joined by dashes.
		assertEquals(1, folders.length);
		assertTrue(folders[0].getName().matches("\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d"));
		String path = new File(folders[0], MiningManager.DATABASE).getPath();
		MiningSQLHelper file = new MiningSQLHelper(path);
		// Written in batches of five while the app runs, the rest once the activity is destroyed.
		List<Data> rows = file.findAll();
		// Ten events are expected in all, so with batches of five exactly one batch is stored
		// before the activity is finished.
		assertEquals(5, rows.size());
		Host.finish();
		// Polls for the remaining rows, at most 25 times 200 ms, about 5 s, after the activity is
		// destroyed; the loop ends as soon as more than five rows are read.
		for (int i = 0; i < 25 && (rows = file.findAll()).size() == 5; i++)
			Host.settle(200);
		List<String> events = new ArrayList<String>(), printed = new ArrayList<String>();
		for (Data d : rows) {
			events.add(d.f + ":" + d.a);
			printed.add(d.t + ":" + d.f + ":" + d.a + ":");
		}
		// App start, main screen, resume, tap, settings, back, main screen, menu, pause, stop.
		assertEquals(Arrays.asList("1:4", "1:1", "1:2", "2:11", "1:1", "2:15", "1:1", "2:16", "1:3", "1:5"),
				events);

		ShadowLog.clear();
		DisplayManager.getInstance().print(path);
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.msg != null && item.msg.matches("\\d+:\\d:\\d+:"))
				logged.add(item.msg);
		assertEquals(printed, logged);

		// Ends the recorded activity and clears the flag before a second activity is started for
		// Solo to drive.
		tearDown();
		// Robolectric drops the input that Instrumentation injects (its IInputManager answers
		// false), so the replayed taps and keys reach Solo but not the window: the calls are checked.
		final List<String> calls = new ArrayList<String>();
		final Solo solo = new Solo(ShadowInstrumentation.getInstrumentation(), Host.start().get()) {
			@Override
			public void clickOnScreen(float x, float y) {
				calls.add(x + "," + y);
				super.clickOnScreen(x, y);
			}

			@Override
			public void sendKey(int key) {
				calls.add("key " + key);
				super.sendKey(key);
			}
		};
		// The session folder's name is the title display uses to find the recording.
		final String title = folders[0].getName();
		// A one-element array lets the replay thread hand any failure back, so it can be asserted
		// on this thread after the thread ends.
		final Throwable[] error = new Throwable[1];
		// Instrumentation takes no input from the main thread: Solo runs on a thread of its own.
		Thread replay = new Thread(new Runnable() {
			public void run() {
				try {
					DisplayManager.getInstance().display(solo, title);
				} catch (Throwable e) {
					error[0] = e;
				}
			}
		});
		replay.start();
		// The main thread keeps advancing the host in 100 ms steps until the replay thread ends.
		while (replay.isAlive())
			Host.settle(100);
		assertNull(error[0]);
		// The replay must give the tap at exactly the coordinates tap returned, then back, then
		// menu, in recorded order.
		assertEquals(Arrays.asList(at[0] + "," + at[1], "key " + KeyEvent.KEYCODE_BACK, "key " + KeyEvent.KEYCODE_MENU), calls);
	}

	/** Taps past the queue's capacity, before the writer has taken any, are dropped, not thrown. */
	@Test
	public void aFullQueueDropsEvents() throws Exception {
		Host.reset();
		MiningManager.getInstance().start();
		// One ACTION_UP at (1, 1) is reused for all 60 calls; the test passes if none of them
		// throws.
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0);
		for (int i = 0; i < 60; i++)
			MiningManager.getInstance().click(up);
	}

	/** A finger's tap on the middle of view, through the activity as the window gives it. */
	private static float[] tap(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// getWidth() / 2 is integer division, so odd sizes round down: a view at x 10 with width
		// 101 gives x 60.
		float x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down at the same point, so the pair reads as a tap
		// and not a drag.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		return new float[] { x, y };
	}
}
