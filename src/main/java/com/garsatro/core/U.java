/*
 * Static helpers: null-or-empty checks used by lazy getters, argument-count checks for Object...
 * params, class simple names used as layout names, number and string conversion, and index lookup
 * in arrays.
 */
package com.garsatro.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Null, size, name and conversion helpers.
 */
public class U {

	/**
	 * True for null, and for a String that is empty.
	 */
	public static boolean isNull(Object o) {
		// Only String gets the empty test, so an empty list or the number 0 counts as notNull.
		return o == null || (o instanceof String && ((String) o).length() == 0);
	}

	public static boolean notNull(Object o) {
		return !isNull(o);
	}

	/**
	 * True when params holds at least n values.
	 */
	public static boolean size(int n, Object[] params) {
		// Example: size(2, new Object[] { a }) is false, and a null array is false for any n.
		return params != null && params.length >= n;
	}

	/**
	 * The name a layout is known by: the class's simple name.
	 */
	public static String getName(Class<?> c) {
		// getSimpleName drops the package, so two classes with the same name in different packages
		// give the same name.
		return c.getSimpleName();
	}

	public static boolean isName(Class<?> c, String name) {
		return getName(c).equals(name);
	}

	/**
	 * The name matches and params holds at least n values.
	 */
	public static boolean isName(Class<?> c, String name, int n, Object[] params) {
		// Example: isName(Home.class, "Home", 1, new Object[] { x }) is true, but with an empty
		// array it is false.
		return isName(c, name) && size(n, params);
	}

	public static String toString(int value) {
		return String.valueOf(value);
	}

	public static String toString(long value) {
		return String.valueOf(value);
	}

	public static String toString(float value) {
		return String.valueOf(value);
	}

	public static String toString(double value) {
		return String.valueOf(value);
	}

	public static int toInt(String value) {
		// Throws NumberFormatException for text that is not a decimal int, including empty text.
		return Integer.parseInt(value);
	}

	public static long toLong(String value) {
		return Long.parseLong(value);
	}

	/**
	 * A modifiable list of the array's values, so clear, add and remove work.
	 */
	public static <T> List<T> asList(T[] array) {
		// Arrays.asList alone is fixed-size, so its result is copied into a new ArrayList; the
		// elements themselves are shared.
		return new ArrayList<T>(Arrays.asList(array));
	}

	/**
	 * The index of value in array, 0 when absent.
	 */
	public static int getIntArrayIndex(int value, int[] array) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		// Example: getIntArrayIndex(7, {3, 7}) gives 1; getIntArrayIndex(9, {3, 7}) gives 0, the
		// same as a match in the first slot.
		return 0;
	}

	/**
	 * The index of value in array, 0 when absent.
	 */
	public static int getStringArrayIndex(String value, String[] array) {
		for (int i = 0; i < array.length; i++) {
			// equals is called on each element, so value may be null but the elements must not be.
			if (array[i].equals(value)) {
				return i;
			}
		}
		return 0;
	}
}
