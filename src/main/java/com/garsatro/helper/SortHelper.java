/*
 * Sorts by reflection. For every comparison the comparator calls the public no-argument getter
 * named getterName on both items, widens the Number it returns to long, and flips the sign for
 * DESC. Collections.sort is stable, so items with equal values keep their order.
 */
package com.garsatro.helper;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list in place by the long that a named getter of its items returns.
 */
public class SortHelper {

	public enum Sort {
		ASC, DESC
	}

	public static <T> void byLong(List<T> list, final String getterName, final Sort order) {
		Collections.sort(list, new Comparator<T>() {
			@Override
			public int compare(T lhs, T rhs) {
				long l = getLong(lhs, getterName);
				long r = getLong(rhs, getterName);
				// Compares instead of subtracting, since l - r could overflow. Example: l = 5 and
				// r = 9 give -1 for ASC and 1 for DESC.
				int result = l < r ? -1 : (l == r ? 0 : 1);
				return order == Sort.ASC ? result : -result;
			}
		});
	}

	private static long getLong(Object item, String getterName) {
		try {
			Method method = item.getClass().getMethod(getterName);
			// A getter that is missing or returns something other than a Number fails here and is
			// wrapped below.
			return ((Number) method.invoke(item)).longValue();
		} catch (Exception e) {
			// A Comparator cannot throw checked exceptions.
			throw new IllegalArgumentException(e);
		}
	}
}
