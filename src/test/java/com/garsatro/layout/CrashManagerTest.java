/*
 * Robolectric test of the crash path. It starts the host activity, installs a SecurityManager that
 * records System.exit codes and refuses them, then throws on a separate thread so the installed
 * uncaught exception handler runs. After each crash it checks the VC error log, the toast text,
 * the process kill, the exit codes and the alarm count: first with MainActivity's background,
 * which chooses exit, then with a background that asks for a restart. tearDown restores the
 * JVM-wide security manager and default handler and finishes the host, so later tests are not
 * affected.
 */
package com.garsatro.layout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.garsatro.layout.view.SimpleBackground;
import com.garsatro.vclock.Host;
import com.garsatro.vclock.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** An uncaught exception once the activity is up. */
@RunWith(RobolectricTestRunner.class)
public class CrashManagerTest {
	/**
	 * Captured when the test object is built, before the host starts, so tearDown can put back the
	 * handler that was there before.
	 */
	private final Thread.UncaughtExceptionHandler mDefault = Thread.getDefaultUncaughtExceptionHandler();
	private final SecurityManager mSecurity = System.getSecurityManager();
	/**
	 * Exit statuses seen by checkExit, in call order.
	 */
	private final List<Integer> mExits = new ArrayList<Integer>();

	@After
	public void tearDown() {
		System.setSecurityManager(mSecurity);
		Thread.setDefaultUncaughtExceptionHandler(mDefault);
		Host.finish();
	}

	/** Throws on a thread of its own, waits for the handler to end it, checks the log. */
	private void crash(final String message) throws Exception {
		// Nothing catches this exception on its thread, so it goes to the default uncaught
		// exception handler.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		// Daemon, so a handler that never returns cannot keep the JVM running after the tests.
		thread.setDaemon(true);
		thread.start();
		// Waits at most ten seconds; the handler's exit call throws SecurityException, which ends
		// the thread.
		thread.join(10000);
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VC");
		// Only the newest VC entry is checked, so log lines from startup do not affect the result.
		ShadowLog.LogItem last = logs.get(logs.size() - 1);
		assertEquals(Log.ERROR, last.type);
		assertEquals(message, last.throwable.getMessage());
	}

	@Test
	public void crashExitsOrRestarts() throws Exception {
		Activity activity = Host.start().get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// Alarm count before any crash, so later checks compare against it rather than against
		// zero.
		int scheduled = alarms.getScheduledAlarms().size();
		// The handler's System.exit must not end the test's own process.
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, so the rest of the test runs as usual.
			public void checkPermission(Permission perm) {}

			public void checkExit(int status) {
				mExits.add(status);
				// Throwing refuses the exit, so the handler's thread ends instead of the JVM.
				throw new SecurityException("exit " + status);
			}
		});

		// MainActivity's background chooses exit.
		crash("exit");
		assertEquals("亲,很抱歉,程序出现异常,即将退出.", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// One exit with status 0.
		assertEquals("[0]", mExits.toString());
		// The exit path schedules no alarm.
		assertEquals(scheduled, alarms.getScheduledAlarms().size());

		// A background whose onCrashException returns true gets a restart alarm.
		CrashManager.getInstance().init(activity, new SimpleBackground() {
			public ILayout onAttach() { return null; }

			public boolean onCrashException(Throwable e) { return true; }
		});
		crash("restart");
		assertEquals("亲,很抱歉,程序出现异常,即将重启.", ShadowToast.getTextOfLatestToast());
		// A restart also exits with status 0, so the list now holds two zeros.
		assertEquals("[0, 0]", mExits.toString());
		assertEquals(scheduled + 1, alarms.getScheduledAlarms().size());
		// The first RTC alarm is taken as the restart alarm.
		ShadowAlarmManager.ScheduledAlarm restart = alarms.getScheduledAlarms().stream()
				.filter(alarm -> alarm.getType() == AlarmManager.RTC).findFirst().get();
		assertEquals(MainActivity.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
		// The pending intent's flags must equal FLAG_IMMUTABLE exactly, with no other flag set.
		assertEquals(PendingIntent.FLAG_IMMUTABLE, shadowOf(restart.operation).getFlags());
	}
}
