/*
 * Holds one calendar day with its computed totals and flags. Each constructor that takes a time
 * moves it to local midnight. It then records the year, the 0-based month, the day of the month
 * and the day of the week, and stores that midnight in time as milliseconds. compute rebuilds time
 * from year, month and date.
 */
package com.garsatro.vclock.data;

import com.garsatro.core.U;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateInfo {
	
	public int month;
	public int year;
	public int date;
	public int day;
	public long time;
	public int workday;
	
	public long total;
	
	public boolean isAllNight;
	public boolean isToday;
	public boolean isMonth;
	
	public long start;
	public long end;
	public long global;
	
	public int week;

	public List<Clock> list;

	/**
	 * Copies only the date fields, week and time; totals, flags, start, end, global and list keep
	 * their defaults.
	 */
	public DateInfo(DateInfo info) {
		this.month = info.month;
		this.year = info.year;
		this.date = info.date;
		this.day = info.day;
		this.week = info.week;
		this.time = info.time;
	}

	public DateInfo(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		
		calendar.set(Calendar.HOUR_OF_DAY, 0); // 小时
	    calendar.set(Calendar.MINUTE, 0); // 分钟
	    calendar.set(Calendar.SECOND, 0); // 秒
	    calendar.set(Calendar.MILLISECOND, 0); // 毫秒
		
		this.month = calendar.get(Calendar.MONTH);
		this.year = calendar.get(Calendar.YEAR);
		this.date = calendar.get(Calendar.DATE);
		// day is Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7.
		this.day = calendar.get(Calendar.DAY_OF_WEEK);
		this.time = calendar.getTimeInMillis();
	}

	public DateInfo(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		calendar.set(Calendar.HOUR_OF_DAY, 0); // 小时
	    calendar.set(Calendar.MINUTE, 0); // 分钟
	    calendar.set(Calendar.SECOND, 0); // 秒
	    calendar.set(Calendar.MILLISECOND, 0); // 毫秒
		
		this.month = calendar.get(Calendar.MONTH);
		this.year = calendar.get(Calendar.YEAR);
		this.date = calendar.get(Calendar.DATE);
		this.day = calendar.get(Calendar.DAY_OF_WEEK);
		this.time = calendar.getTimeInMillis();
	}

	public DateInfo(Calendar calendar) {
		// This also changes the caller's Calendar, since the fields are set on the instance passed
		// in.
		calendar.set(Calendar.HOUR_OF_DAY, 0); // 小时
	    calendar.set(Calendar.MINUTE, 0); // 分钟
	    calendar.set(Calendar.SECOND, 0); // 秒
	    calendar.set(Calendar.MILLISECOND, 0); // 毫秒
		
		this.month = calendar.get(Calendar.MONTH);
		this.year = calendar.get(Calendar.YEAR);
		this.date = calendar.get(Calendar.DATE);
		this.day = calendar.get(Calendar.DAY_OF_WEEK);
		this.time = calendar.getTimeInMillis();
	}
	
	public void setAllNight(boolean night) {
		this.isAllNight = night;
	}
	
	public void setToday(boolean today) {
		this.isToday = today;
	}
	
	public void setThisMonth(boolean month) {
		this.isMonth = month;
	}
	
	public void setWeek(int week) {
		this.week = week;
	}

	public Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(this.time);
		return calendar;
	}

	/**
	 * Starts from today and overwrites the fields, so only year, month and date count. Calendar is
	 * lenient by default, so month 1 with date 30 rolls into the next month.
	 */
	public void compute() {
		
		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.HOUR_OF_DAY, 0); // 小时
	    calendar.set(Calendar.MINUTE, 0); // 分钟
	    calendar.set(Calendar.SECOND, 0); // 秒
	    calendar.set(Calendar.MILLISECOND, 0); // 毫秒
		
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.DATE, date);

		this.time = calendar.getTimeInMillis();
	}

	@Override
	public String toString() {
		// Joins the fields with colons; month is 0-based, so January prints as 0.
		return U.toString(year) + ":"
				+ U.toString(month) + ":"
				+ U.toString(date) + ":"
				+ U.toString(day) + ":"
				+ U.toString(week);
	}

}
