/*
 * Helpers shared by the Robolectric tests and the launcher. start and startFirstRun null the app's
 * singletons through reset, build MainActivity up to visible, start each service it queued and let
 * settle run the main looper in step with real time. finish must run between tests, because the
 * activity's timers and the static singletons would otherwise carry over into the next one. view
 * and texts walk the decor view and skip anything not VISIBLE, and png draws the window into
 * target/ once animations are cleared.
 */
package com.garsatro.vclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsatro.vclock.data.ClockManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Does the host's part for tests and the launcher: starts the app as Android would under
 * Robolectric, lets its threads and the main looper run, finds shown views and reads the screen.
 */
public class Host {
	/**
	 * Fully qualified names whose static field mInstance reset() nulls; each class must declare
	 * that field, or reset throws.
	 */
	private static final String[] SINGLETONS = { "com.garsatro.vclock.data.ClockManager",
			"com.garsatro.vclock.data.ClockHelper", "com.garsatro.vclock.data.HolidayHelper",
			"com.garsatro.vclock.data.TipsManager", "com.garsatro.vclock.T",
			"com.garsatro.layout.LayoutManager", "com.garsatro.layout.PopupManager",
			"com.garsatro.layout.TaskManager", "com.garsatro.layout.CrashManager",
			"com.garsatro.layout.MiningManager", "com.garsatro.test.robotium.ext.DisplayManager" };

	/** Drops the app's static singletons, which would keep the previous test's Application. */
	public static void reset() throws Exception {
		for (String name : SINGLETONS) {
			Field field = Class.forName(name).getDeclaredField("mInstance");
			field.setAccessible(true);
			// The receiver argument is ignored for a static field, so null is passed for both.
			field.set(null, null);
		}
	}

	/**
	 * The activity started last; finish() clears it, so a second finish does nothing.
	 */
	private static ActivityController<MainActivity> mController;

	/** The services that start() created. */
	public static List<ClockService> services;

	/**
	 * Creates MainActivity for a returning user, who has seen the screens' first-run tips: their
	 * tasks run for seconds on the app's threads and would post into the next test.
	 */
	public static ActivityController<MainActivity> start() throws Exception {
		// The tip keys are written before the activity is built, so its first-run checks already
		// read false.
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (String tips : new String[] { "TIPS_MAIN", "TIPS_CAL", "TIPS_LIST_DEL", "TIPS_ADD" })
			editor.putBoolean(tips, false);
		// commit writes synchronously, so the values are in place when startFirstRun builds the
		// activity.
		editor.commit();
		return startFirstRun();
	}

	/** Creates MainActivity as the launcher does, then the service it started. */
	public static ActivityController<MainActivity> startFirstRun() throws Exception {
		// Singletons are dropped first, so none of them still holds the Application or state from
		// an earlier test.
		reset();
		// setup() runs create, start, postCreate, resume and visible, so the views are attached
		// and laid out.
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		// The service intents are queued during setup, so they can only be drained after it.
		services = startServices();
		// 300 ms lets the startup work post back before the caller looks at the screen.
		settle(300);
		return mController;
	}

	/** Ends the activity that start() made, so that its timers stop before the next test. */
	public static void finish() {
		// Skips an activity that is already destroyed, so a test that ended it itself does not
		// destroy it twice.
		if (mController != null && !mController.get().isDestroyed())
			mController.pause().stop().destroy();
		mController = null;
	}

	/** Creates and starts each service the app asked for, as the system would. */
	public static List<ClockService> startServices() {
		List<ClockService> services = new ArrayList<ClockService>();
		Intent intent;
		// Each call takes the next queued intent, so the loop ends once the queue is empty.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Each intent goes to a new ClockService, through create and then startCommand with
			// flags 0 and startId 1.
			services.add(Robolectric.buildService(ClockService.class, intent).create().startCommand(0, 1).get());
		}
		return services;
	}

	/**
	 * Lets the app's worker threads post their results and runs the main looper for ms, its clock
	 * moving on with the real one so that delayed posts and animations run too.
	 */
	public static void settle(long ms) throws InterruptedException {
		// The loop runs at least once, so settle(0) or a negative ms still sleeps and idles 20 ms;
		// settle(300) makes at most about 15 rounds.
		long end = System.currentTimeMillis() + ms;
		do {
			// The real sleep gives the worker threads time to post to the main looper.
			Thread.sleep(20);
			// idleFor moves the looper's clock 20 ms and runs what came due in that span, keeping
			// it level with the sleep.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * Sets the pay day that ends the current period soonest (tomorrow, or the 1st) and gives the
	 * days left in it.
	 */
	public static int endPeriodSoon() {
		// If tomorrow is the 29th, 30th or 31st the pay day is set to 1, because only days up to
		// 28 are used; if tomorrow is the 15th it is set to 15.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		int day = tomorrow.get(Calendar.DATE);
		ClockManager cm = ClockManager.getInstance();
		cm.setConfigDay(day > 28 ? 1 : day);
		cm.getToday();
		return cm.computeLefeDays();
	}

	/** The shown view with that id name, or null. */
	public static View view(Activity activity, String idName) {
		// getIdentifier returns 0 for an unknown name, and find then returns null unless a shown
		// view has id 0.
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		return find(activity.getWindow().getDecorView(), id);
	}

	private static View find(View view, int id) {
		// INVISIBLE or GONE hides the whole subtree, so nothing under it is returned.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		View found = null;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// The last child is drawn on top, so it is searched first.
			for (int i = group.getChildCount() - 1; i >= 0 && found == null; i--)
				found = find(group.getChildAt(i), id);
		}
		// A match among the children wins over the group itself: if a group and its child share
		// the id, the child is returned.
		return found == null && view.getId() == id ? view : found;
	}

	/** The texts of the shown TextViews under root, in drawing order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are skipped; the order is depth-first, a parent before its children and the
		// first child first.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/**
	 * Clears each view's animation and drops children kept only for a disappearing transition, so
	 * the drawing shows the final layout.
	 */
	private static void endAnimations(View view) {
		view.clearAnimation();
		if (view instanceof ViewGroup) {
			((ViewGroup) view).clearDisappearingChildren();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				endAnimations(((ViewGroup) view).getChildAt(i));
		}
	}

	/** Saves a PNG of the activity's window under target/. */
	public static File png(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A window that is not laid out yet has zero size, and the 1-pixel minimum keeps
		// createBitmap from rejecting it.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		// A drawing by hand does not move animations on: the screen is drawn as they leave it.
		endAnimations(root);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; target must already exist or the stream
		// cannot be opened.
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
