// Stand-in for com.umeng.update.UmengUpdateAgent of the Umeng SDK, which is not served.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Update checks only log.
 */
public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";

	public static void silentUpdate(Context context) {
		// Only logs, whereas Umeng's agent checks for a newer version.
		Log.i(TAG, "silentUpdate");
	}

	public static void forceUpdate(Context context) {
		Log.i(TAG, "forceUpdate");
	}
}
