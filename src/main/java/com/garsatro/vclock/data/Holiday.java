/*
 * Holiday table row holding a time and a status.
 */
package com.garsatro.vclock.data;

import com.garsatro.helper.sql.SimpleTable;

public class Holiday extends SimpleTable {
	
	public Long time;
	
	public Integer status;
	

}
