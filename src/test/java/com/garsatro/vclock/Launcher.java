/*
 * Drives the app by hand under Robolectric. It starts MainActivity with its first-run tips and
 * records step 0. Then, for each id name in the taps property, it clicks the shown view, lets the
 * app run 1.5 s and records the texts and a PNG. Native graphics mode gives real drawings.
 */
package com.garsatro.vclock;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: launches MainActivity as the host does, then taps the views whose id names
 * -Dtaps gives (comma separated), printing the shown texts and saving a PNG after each step.
 * Run by the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Activity activity = Host.startFirstRun().get();
		show(activity, 0, "start");
		// With no property the empty default splits into one empty name, which is skipped, so only
		// step 0 is recorded.
		String[] taps = System.getProperty("taps", "").split(",");
		for (int i = 0; i < taps.length; i++) {
			String name = taps[i].trim();
			if (name.isEmpty())
				continue;
			// Missing names are reported but still take their place, so taps=clock,,btn_list
			// records steps 1 and 3.
			View view = Host.view(activity, name);
			if (view == null) {
				System.out.println("no shown view with id " + name);
				continue;
			}
			view.performClick();
			Host.settle(1500);
			show(activity, i + 1, name);
		}
	}

	private void show(Activity activity, int step, String name) throws Exception {
		System.out.println("== step " + step + " (" + name + "): "
				+ Host.texts(activity.getWindow().getDecorView()));
		// Each PNG is target/screen-<step>-<name>.png, so every step gets its own file.
		System.out.println("   screen: " + Host.png(activity, "screen-" + step + "-" + name).getPath());
	}
}
