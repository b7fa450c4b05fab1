/*
 * Row type kept through SimpleSQLHelper, in a table named Data with the columns t, f, a, s1 and s2
 * beside _id.
 */
package com.garsatro.layout;

import com.garsatro.helper.sql.SimpleTable;

/**
 * One recorded event: t the time in milliseconds as text, f its group, a the event within it,
 * s1 and s2 its details.
 */
public class Data extends SimpleTable {
	public String t;
	public int f, a;
	public String s1, s2;
}
