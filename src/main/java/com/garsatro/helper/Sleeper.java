/*
 * Blocks the calling thread for 400 ms, 200 ms or a given time; an interrupt is swallowed and only
 * ends the wait early.
 */
package com.garsatro.helper;

public class Sleeper {
	private static final int MINIPAUSE = 200;
	private static final int PAUSE = 400;

	public static void sleep() {
		sleep(PAUSE);
	}

	public static void sleepMini() {
		sleep(MINIPAUSE);
	}

	public static void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			// do nothing
		}
	}
}
