// Stand-in for com.umeng.fb.FeedbackAgent of the Umeng feedback SDK, which is not served.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Feedback calls only log.
 */
public class FeedbackAgent {
	private static final String TAG = "FeedbackAgent";
	private Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context;
	}

	public void sync() {
		Log.i(TAG, "sync");
	}

	public void startFeedbackActivity() {
		// Only logs, whereas Umeng's agent opens its feedback screen.
		Log.i(TAG, "startFeedbackActivity from " + mContext);
	}
}
