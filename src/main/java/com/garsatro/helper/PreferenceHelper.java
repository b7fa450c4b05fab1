/*
 * Wraps the default SharedPreferences of a context in typed getters and setters. Each create call
 * makes a new wrapper, but they all read the app's same default preference file. Each put opens
 * its own editor and commits synchronously, so the value is on disk when the call returns and
 * consecutive puts are separate writes.
 */
package com.garsatro.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences; each put commits at once.
 */
public class PreferenceHelper {
	private SharedPreferences mPreferences;

	private PreferenceHelper(Context context) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static PreferenceHelper create(Context context) {
		return new PreferenceHelper(context);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit blocks the calling thread until the write finishes, so avoid calling it from the
		// UI thread in a loop.
		mPreferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		// A key stored with another type makes SharedPreferences throw ClassCastException instead
		// of returning defValue.
		return mPreferences.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
