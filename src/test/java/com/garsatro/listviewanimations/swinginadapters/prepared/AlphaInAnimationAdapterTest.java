/*
 * Wraps a three-row ArrayAdapter in AlphaInAnimationAdapter and checks that each row starts fully
 * transparent, that the rows fade in staggered, and that all three are opaque once the animations
 * have run out. The main looper is idled by hand, so layout and animation time move only when the
 * test asks.
 */
package com.garsatro.listviewanimations.swinginadapters.prepared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlphaInAnimationAdapterTest {

	@Test
	public void rowsFadeInOneAfterAnother() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(activity);
		activity.setContentView(list);
		list.setAdapter(new AlphaInAnimationAdapter(new ArrayAdapter<String>(activity,
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" })));
		// Runs the pending layout so the list has created its three row views.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++)
			assertEquals(0f, list.getChildAt(i).getAlpha(), 0f);
		// Each row starts 100 ms after the one before and fades in over 300 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		// After 10 ms the first row is further along than the third, whose fade starts 200 ms
		// after the first's.
		assertTrue(list.getChildAt(0).getAlpha() > list.getChildAt(2).getAlpha());
		// 1000 ms is well past the last row's end, 200 ms delay plus 300 ms fade, so every row has
		// reached full alpha.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		for (int i = 0; i < 3; i++)
			assertEquals(1f, list.getChildAt(i).getAlpha(), 0f);
	}
}
