/*
 * Static logging front for android.util.Log. The tag and debug flag live in package fields written
 * by BaseApplication. i joins its parts with S.joint before logging at info level.
 */
package com.garsatro.core;

import android.util.Log;

/**
 * Log through android.util.Log under the tag that BaseApplication.setTag sets. The debug flag is
 * set by BaseApplication.setDebug.
 */
public class L {
	static String mTag;
	static boolean mDebug;

	public static boolean getDebug() {
		return mDebug;
	}

	/**
	 * Logs the parts joined as one line; no parts log an empty line.
	 */
	public static void i(String... msg) {
		Log.i(mTag, S.joint(msg));
	}

	public static void e(String msg) {
		Log.e(mTag, msg);
	}

	public static void e(Throwable e) {
		// Logs the throwable's toString as the message, together with its stack trace.
		Log.e(mTag, e.toString(), e);
	}
}
