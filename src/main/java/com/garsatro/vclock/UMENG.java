/*
 * Wraps MobclickAgent event reporting; every method sends nothing while L.getDebug() is true.
 */
package com.garsatro.vclock;

import com.garsatro.core.L;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMENG {
	private static final String EVENT_LAYOUT = "event_layout_";
	public static final String EVENT_TICK_PICK = "event_tick_pick";
	public static final String EVENT_TICK_WIFI = "event_tick_wifi";
	public static final String EVENT_TICK_SHAPE = "event_tick_shape";
	public static final String EVENT_TICK_PRESS = "event_tick_press";
	public static final String EVENT_VALUE = "v";

	public static void send(String event) {
		if (!L.getDebug()) {
			MobclickAgent.onEvent(APP.getContext(), event);
		}
	}

	/**
	 * Prefixes the layout name, so reach("Setting") reports the event "event_layout_Setting".
	 */
	public static void reach(String layout) {
		if (!L.getDebug()) {
			MobclickAgent.onEvent(APP.getContext(), EVENT_LAYOUT + layout);
		}
	}

	/**
	 * Sends the value as a one-entry attribute map under the key "v".
	 */
	public static void send(String event, String value) {
		if (!L.getDebug()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(EVENT_VALUE, value);
			MobclickAgent.onEvent(APP.getContext(), event, map);
		}
	}

	/**
	 * Encodes the flag as "1" for true and "0" for false under the same "v" key; for example,
	 * send(EVENT_TICK_WIFI, true) sends {v=1}.
	 */
	public static void send(String event, boolean value) {
		if (!L.getDebug()) {
			Map<String, String> map = new HashMap<String, String>();
			if (value) {
				map.put(EVENT_VALUE, "1");
			} else {
				map.put(EVENT_VALUE, "0");
			}
			MobclickAgent.onEvent(APP.getContext(), event, map);
		}
	}

}
