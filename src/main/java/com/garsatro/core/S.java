/*
 * String helpers; joint appends through a StringBuilder, so a null part appears as the text null.
 */
package com.garsatro.core;

/**
 * String helpers.
 */
public class S {

	/**
	 * Joins the parts in order, with nothing between them.
	 */
	public static String joint(String... parts) {
		StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}
}
