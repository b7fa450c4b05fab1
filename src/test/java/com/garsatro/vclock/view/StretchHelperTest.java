/*
 * Tests that StretchHelper collapses and expands a view's height in timed steps and sets GONE or
 * VISIBLE at the right end. The anonymous View records every height passed to setLayoutParams, and
 * Host.settle lets the posted steps run. The view is measured at exactly 100 by 90 first, and the
 * expanding steps end at that 90.
 */
package com.garsatro.vclock.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.garsatro.vclock.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StretchHelperTest {

	@Test
	public void toggleHidesThenShowsInSteps() throws Exception {
		final List<Integer> heights = new ArrayList<Integer>();
		View view = new View(RuntimeEnvironment.getApplication()) {
			@Override
			public void setLayoutParams(ViewGroup.LayoutParams params) {
				heights.add(params.height);
				super.setLayoutParams(params);
			}
		};
		view.setLayoutParams(new ViewGroup.LayoutParams(100, 90));
		view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
		StretchHelper helper = new StretchHelper(10, 4, view);

		heights.clear();
		helper.toggle();
		Host.settle(300);
		// Four steps of 90/4 = 22 (truncated) bring 90 down to 24, and the last step lands on 0
		// rather than on 2.
		assertEquals(Arrays.asList(90, 68, 46, 24, 0), heights);
		assertEquals(View.GONE, view.getVisibility());

		heights.clear();
		helper.toggle();
		// The view turns VISIBLE at once on the toggle, before any step runs.
		assertEquals(View.VISIBLE, view.getVisibility());
		Host.settle(300);
		// Expanding rises by 22 a step, and the last step lands on the full 90 rather than on 88.
		assertEquals(Arrays.asList(0, 22, 44, 66, 90), heights);
		assertEquals(View.VISIBLE, view.getVisibility());

		// Toggled again before the steps are through, only the latest toggle's steps count.
		helper.toggle();
		helper.toggle();
		helper.toggle();
		Host.settle(300);
		// Three quick toggles from the expanded state end collapsed and GONE.
		assertEquals(0, view.getLayoutParams().height);
		assertEquals(View.GONE, view.getVisibility());
		helper.toggle();
		// A 20 ms settle lets the expand start; the two toggles after it still leave the view
		// fully expanded at 90.
		Host.settle(20);
		helper.toggle();
		helper.toggle();
		Host.settle(300);
		assertEquals(90, view.getLayoutParams().height);
		assertEquals(View.VISIBLE, view.getVisibility());
	}
}
