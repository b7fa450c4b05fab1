/*
 * Stores clock records in the "clockin" table through a single shared helper. in and out stamp the
 * current time with the clock-in or clock-out status. take inserts a record with a status and time
 * given by the caller. Each returns whatever insert returns.
 */
package com.garsatro.vclock.data;

import com.garsatro.core.L;
import com.garsatro.core.U;
import com.garsatro.helper.sql.SimpleSQLHelper;
import com.garsatro.vclock.APP;
import com.garsatro.vclock.F;

public class ClockHelper extends SimpleSQLHelper<Clock> {

	public static String TABLENAME = "clockin";
	private static int VERSION = 1;

	private static ClockHelper mInstance;

	/**
	 * Created on the first call and reused after that.
	 */
	public static ClockHelper getInstance() {
		if (U.isNull(mInstance)) {
			mInstance = new ClockHelper();
		}
		return mInstance;
	}

	protected ClockHelper() {
		super(APP.getContext(), TABLENAME, VERSION, Clock.class);
	}

	public Clock in() {
		L.i("in");
		Clock clock = new Clock();

		clock.time = System.currentTimeMillis();
		// clock-in status
		clock.status = F.IN;

		return insert(clock);
	}

	public Clock out() {
		L.i("out");
		Clock clock = new Clock();
		clock.time = System.currentTimeMillis();
		// clock-out status
		clock.status = F.OUT;
		return insert(clock);
	}
	
	public Clock take(int status,long time){
		Clock clock = new Clock();
		clock.time = time;
		clock.status = status;
		return insert(clock);
	}

}
