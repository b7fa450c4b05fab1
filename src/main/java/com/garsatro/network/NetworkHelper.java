/*
 * Asks the ConnectivityManager for the active network; null means there is none, so a missing
 * network and a disconnected one both give false.
 */
package com.garsatro.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetworkHelper {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
