/*
 * Base row type for SimpleSQLHelper; _id stays 0 until insert sets it or toItem reads it.
 */
package com.garsatro.helper.sql;

/**
 * Base of a row kept by SimpleSQLHelper: _id is the row id the database gives on insert.
 */
public class SimpleTable {
	public long _id;
}
