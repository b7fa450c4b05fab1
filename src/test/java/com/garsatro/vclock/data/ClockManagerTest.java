package com.garsatro.vclock.data;

import static org.junit.Assert.*;

import com.garsatro.vclock.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockManagerTest {
	private ClockManager cm;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		cm = ClockManager.getInstance();
	}

	@Test
	public void tickAlternatesWithinToday() throws Exception {
		// An open check-in of yesterday does not carry into today.
		cm.clockIn(cm.getToday().time - ClockManager.DAY_TIME / 2);
		int[] expected = { 12, 21, 12 };
		for (int status : expected) {
			Thread.sleep(5);
			assertEquals(status, cm.tick().status.intValue());
			assertEquals(status, cm.getLastClock().status.intValue());
		}
		assertEquals(4, cm.getClockByTime().size());
	}

	@Test
	public void computeRunsOnWithAnOpenCheckIn() throws Exception {
		long today = cm.getToday().time, now = System.currentTimeMillis(), span = now - today;
		long in1 = today + span / 4, out1 = today + span / 2, in2 = today + span * 3 / 4;
		cm.clock(12, in1);
		cm.clock(21, out1);
		assertEquals(out1 - in1, cm.compute());
		cm.clock(12, in2);
		long before = System.currentTimeMillis();
		long total = cm.compute();
		long after = System.currentTimeMillis();
		assertTrue(total >= out1 - in1 + before - in2 && total <= out1 - in1 + after - in2);
		Thread.sleep(50);
		assertTrue(cm.compute() >= total + 50);
	}

	@Test
	public void formats() {
		assertArrayEquals(new String[] { "000", "00", "00" }, ClockManager.getFormatTime(0));
		assertArrayEquals(new String[] { "001", "02", "05" }, ClockManager.getFormatTime(3725000));
		assertArrayEquals(new String[] { "1000", "00", "59" }, ClockManager.getFormatTime(3600000000L + 59999));
		assertEquals("005.5", ClockManager.getFormatTotal(5.5 * 3600000));
		assertEquals("198.0", ClockManager.getFormatTotal(198 * 3600000.0));
		assertEquals("000.0", ClockManager.getFormatTotal(0));
	}
}
