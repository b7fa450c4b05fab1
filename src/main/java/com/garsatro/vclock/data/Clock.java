/*
 * Clock table row holding a status, a time in milliseconds and a tag.
 */
package com.garsatro.vclock.data;

import com.garsatro.helper.sql.SimpleTable;

public class Clock  extends SimpleTable {

	public Integer status;
	public Long time;

	public String tag;
	
	/**
	 * Unboxes time, so time must be set first or a NullPointerException is thrown.
	 */
	public long getTime() {
		return time.longValue();
	}
	

}
