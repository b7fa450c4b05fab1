/*
 * Gives SimpleSQLHelper the path and the Data class, so the helper works on Data rows from that
 * file.
 */
package com.garsatro.layout;

import com.garsatro.helper.sql.SimpleSQLHelper;

/**
 * The Data rows of one recording, in the database file at a path.
 */
public class MiningSQLHelper extends SimpleSQLHelper<Data> {

	public MiningSQLHelper(String path) {
		super(path, Data.class);
	}
}
