/*
 * Stores the Application instance in a static field during onCreate, so static helpers reach
 * resources, strings, colours, system services and the screen width without a Context argument.
 * Every getter reads that field, so it is usable only after onCreate has run; before that the
 * field is null. setTag and setDebug only write L's package fields.
 */
package com.garsatro.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/**
 * Application that keeps its context from onCreate for static access to resources and services,
 * and sets the log tag and debug flag of L.
 */
public class BaseApplication extends Application {
	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
	}

	public static Context getContext() {
		return mContext;
	}

	public static Resources getRes() {
		return mContext.getResources();
	}

	/**
	 * The string of id, formatted with args.
	 */
	public static String getStr(int id, Object... args) {
		return mContext.getString(id, args);
	}

	/**
	 * The colour value of the colour resource id.
	 */
	public static int getResColor(int id) {
		return getRes().getColor(id);
	}

	public static Object getService(String name) {
		return mContext.getSystemService(name);
	}

	public static int getScreenWidth() {
		return getRes().getDisplayMetrics().widthPixels;
	}

	public static void setTag(String tag) {
		L.mTag = tag;
	}

	public static void setDebug(boolean debug) {
		L.mDebug = debug;
	}
}
