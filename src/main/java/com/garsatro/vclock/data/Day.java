/*
 * Plain holder of a day's date fields, counts, and start and end times.
 */
package com.garsatro.vclock.data;

public class Day {

	public int year;
	public int month;
	public int date;
	public int day;
	public int leave;
	
	public int total;
	public int used;
	public long time;
	
	public long start;
	public long end;

}
