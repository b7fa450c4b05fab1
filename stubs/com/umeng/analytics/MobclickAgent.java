// Stand-in for com.umeng.analytics.MobclickAgent of the Umeng SDK (analytics and online
// parameters), which is not served.
package com.umeng.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * Analytics calls only log. The online parameters come from the JSON object in the file
 * online_config.json of the app's files folder, one key per parameter.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static final String CONFIG_FILE = "online_config.json";
	private static UmengOnlineConfigureListener sOnlineConfigureListener;

	public static void onResume(Context context) {
		// Only logs here, whereas Umeng's MobclickAgent records the session for its analytics.
		Log.i(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String event) {
		Log.i(TAG, "onEvent " + event);
	}

	public static void onEvent(Context context, String event, Map<String, String> values) {
		Log.i(TAG, "onEvent " + event + " " + values);
	}

	/**
	 * The parameter's value as text, "" when it or the file is absent.
	 */
	public static String getConfigParams(Context context, String key) {
		// Read from a local file here, whereas Umeng's agent answers from the online parameters it
		// last fetched from its server.
		JSONObject config = readConfig(context);
		return config != null ? config.optString(key) : "";
	}

	/**
	 * Reads the file and, as a fetch would, delivers it afterwards on the main thread to the
	 * listener set by then. Nothing is delivered when there is no file.
	 */
	public static void updateOnlineConfig(Context context) {
		final JSONObject config = readConfig(context);
		if (config != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (sOnlineConfigureListener != null) {
						sOnlineConfigureListener.onDataReceived(config);
					}
				}
			});
		}
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
		sOnlineConfigureListener = listener;
	}

	private static JSONObject readConfig(Context context) {
		File file = new File(context.getFilesDir(), CONFIG_FILE);
		if (!file.exists()) {
			return null;
		}
		try {
			return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "cannot read " + file, e);
			return null;
		}
	}
}
