/*
 * Drives the calendar, the day list, record adding and the period history from the app's start.
 * start() resets the host, sets the pay period's first day, stores an optional holiday row and
 * records given as triplets of days back, hour and status, then starts the activity. The helpers
 * turn a day's time into a grid position, scroll that cell into view and read its texts. Every tap
 * or item click settles the host for 600 ms, so each screen change is laid out before the next
 * assertion.
 */
package com.garsatro.vclock;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.garsatro.vclock.data.Clock;
import com.garsatro.vclock.data.ClockManager;
import com.garsatro.vclock.data.DateInfo;
import com.garsatro.vclock.data.Holiday;
import com.garsatro.vclock.data.HolidayHelper;
import com.garsatro.vclock.data.TipsManager;
import com.garsatro.view.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The calendar, the day list, adding a record and the history, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
	/**
	 * D is the length of a day as ClockManager uses it, so day offsets match its own arithmetic.
	 */
	private static final long H = 3600000L, D = ClockManager.DAY_TIME;
	private Activity activity;
	private long today;

	/**
	 * Starts the app with the pay period begun that many days back (-1: the Sunday of last week),
	 * after storing a holiday row (day back, status) when given, and the records (day back, hour,
	 * status); a day back of -1 is the period's first day.
	 */
	private void start(int back, int[] holiday, double... records) throws Exception {
		Host.reset();
		ClockManager cm = ClockManager.getInstance();
		today = cm.getToday().time;
		if (back < 0)
			back = 6 + cm.getToday().day;
		cm.setConfigDay(new DateInfo(today - back * D).date);
		if (holiday != null) {
			Holiday h = new Holiday();
			// A day back of -1 puts the holiday on the period's first day.
			h.time = today - (holiday[0] < 0 ? back : holiday[0]) * D;
			h.status = holiday[1];
			HolidayHelper.getInstance().insert(h);
		}
		// Hours may be fractional: 9.5 is 09:30, 18 + 1/6 is 18:10 and 0.01 is 36 s after
		// midnight.
		for (int i = 0; i < records.length; i += 3)
			cm.clock((int) records[i + 2], today - (records[i] < 0 ? back : (long) records[i]) * D
					+ (long) (records[i + 1] * H));
		activity = Host.start().get();
	}

	private void tap(String id) throws Exception {
		Host.view(activity, id).performClick();
		Host.settle(600);
	}

	private List<String> screen() {
		return Host.texts(activity.getWindow().getDecorView());
	}

	private AdapterView<?> shown(String id) {
		return (AdapterView<?>) Host.view(activity, id);
	}

	private int pos(AdapterView<?> grid, long day) {
		// Days between the grid's first cell and the given day; this holds because the grid lists
		// one cell a day.
		return (int) ((day - ((DateInfo) grid.getItemAtPosition(0)).time) / D);
	}

	private void click(AdapterView<?> view, int pos) throws Exception {
		// Child views exist only for visible rows, so the child index is the position less the
		// first visible one.
		view.performItemClick(view.getChildAt(pos - view.getFirstVisiblePosition()), pos, pos);
		Host.settle(600);
	}

	/** The texts of the grid cell of the day that many days back, scrolled into view. */
	private List<String> cell(AdapterView<?> grid, int back) throws Exception {
		int pos = pos(grid, today - back * D);
		grid.setSelection(pos);
		Host.settle(100);
		return Host.texts(grid.getChildAt(pos - grid.getFirstVisiblePosition()));
	}

	private List<String> cell(String date, String state, String hours) {
		return Arrays.asList(date, state, hours);
	}

	private String date(int back) {
		return String.valueOf(new DateInfo(today - back * D).date);
	}

	@After
	public void tearDown() {
		Host.finish();
	}

	@Test
	public void calendarShowsPeriodStatesHintAndRecordedDays() throws Exception {
		// Six days are recorded, five to zero days back: day 5 goes 09:00 to 09:30 (0.5 h), day 4
		// 09:00 to 12:00 (3 h), and today has a check-in 36 s after midnight.
		start(5, null, 5, 9, 12, 5, 9.5, 21, // error
				4, 9, 12, 4, 12, 21, // not enough
				3, 9, 12, 3, 18 + 1 / 6.0, 21, // good
				2, 9, 12, 2, 18, 21, 2, 20, 12, // all night
				1, 6, 21, 1, 7, 12, 1, 18, 21, // overtime
				0, 0.01, 12); // working today
		tap("btn_list");
		AdapterView<?> grid = shown("calendar");
		// The grid starts on a Sunday and fills whole weeks, so its count is a multiple of 7.
		assertEquals(Calendar.SUNDAY, ((DateInfo) grid.getItemAtPosition(0)).day);
		assertEquals(0, grid.getCount() % 7);
		int days = 0;
		for (int i = 0; i < grid.getCount(); i++) {
			if (((DateInfo) grid.getItemAtPosition(i)).isMonth)
				assertEquals(pos(grid, today - 5 * D) + days++, i);
		}
		// A period spans one month, so it has 28 to 31 days.
		assertTrue(days >= 28 && days <= 31);
		assertEquals(cell(date(5), "异常", "0.5小时"), cell(grid, 5));
		assertEquals(cell(date(4), "不足", "3.0小时"), cell(grid, 4));
		assertEquals(cell(date(3), "达标", "9.2小时"), cell(grid, 3));
		assertEquals(cell(date(2), "通宵", "13.0小时"), cell(grid, 2));
		assertEquals(cell(date(1), "加班", "17.0小时"), cell(grid, 1));
		assertEquals(Arrays.asList("今天", "上班中"), cell(grid, 0).subList(0, 2));
		List<String> texts = screen();
		assertTrue(texts.contains("本期还差 2.3 小时工时"));
		assertTrue(texts.toString().contains("已打卡 6 天，距结算还有 "));

		tap("btn_rotate");
		assertNull(Host.view(activity, "calendar"));
		List<String> rows = Host.texts(Host.view(activity, "list"));
		assertEquals(APP.getTitleFormat(today) + "（今天）", rows.get(0));
		int i = rows.indexOf(APP.getTitleFormat(today - D));
		// The two rows after yesterday's title are its total and its overtime.
		assertEquals(Arrays.asList("17小时00分00秒", "多工作了 8小时0分钟"), rows.subList(i + 1, i + 3));
		tap("btn_rotate");
		assertNotNull(Host.view(activity, "calendar"));
	}

	@Test
	public void dayListShowsKindTotalAndDeletesWithUndo() throws Exception {
		// The period begins on last week's Sunday, which is also a status-33 holiday with a 09:00
		// to 18:00 shift; today has a 36 s check-in.
		start(-1, new int[] { -1, 33 }, -1, 9, 12, -1, 18, 21, 0, 0.01, 12);
		long sunday = ClockManager.getInstance().getToday().start;
		tap("btn_list");
		// Cell 0 is that Sunday, the period's first day.
		click(shown("calendar"), 0);
		assertTrue(screen().containsAll(Arrays.asList(APP.getDateFormat(sunday), "节假日", "共 9 小时 00 分 00 秒")));
		ListView list = (ListView) shown("list");
		assertEquals(Arrays.asList("09:00:00", "18:00:00"), Host.texts(list));

		// Tapping the first row's image asks to delete the 09:00 record; undo_row_undobutton keeps
		// it and undo_row_comform deletes it.
		list.getChildAt(0).findViewById(R.id.image).performClick();
		Host.settle(300);
		tap("undo_row_undobutton");
		assertEquals(Arrays.asList("09:00:00", "18:00:00"), Host.texts(list));
		list.getChildAt(0).findViewById(R.id.image).performClick();
		Host.settle(300);
		tap("undo_row_comform");
		assertEquals(Arrays.asList("18:00:00"), Host.texts(list));
		assertTrue(screen().contains("共 18 小时 00 分 00 秒"));
		List<Clock> stored = ClockManager.getInstance().getClockByTime();
		// Left are the Sunday's 18:00 record, status 21, and today's check-in.
		assertEquals(2, stored.size());
		assertEquals(21, (int) stored.get(0).status);

		tap("btn_back");
		AdapterView<?> grid = shown("calendar");
		// The last cell lies past the period, so a toast names the period's first day and last
		// day, end minus one day.
		click(grid, grid.getCount() - 1);
		DateInfo period = ClockManager.getInstance().getToday();
		assertEquals(Arrays.asList(APP.getStr(R.string.app_timepicker_invalid_date,
				APP.getDateFormat(period.start), APP.getDateFormat(period.end - D))),
				Host.texts(ShadowToast.getLatestToast().getView()));

		tap("btn_rotate");
		click(shown("list"), 0);
		// Today's row on the list shows 休息日 on a Saturday or Sunday and 工作日 otherwise.
		int day = new DateInfo(today).day;
		boolean weekend = day == Calendar.SUNDAY || day == Calendar.SATURDAY;
		assertTrue(screen().containsAll(Arrays.asList(APP.getDateFormat(today), weekend ? "休息日" : "工作日")));
	}

	@Test
	public void addRecordThroughClockAndDatePickers() throws Exception {
		// The period started five days back; yesterday has one 09:00 record and today a check-in.
		start(5, null, 1, 9, 12, 0, 0.01, 12);
		tap("btn_list");
		tap("btn_add");
		assertNull(Host.view(activity, "arrow2"));
		assertNotNull(Host.view(activity, "arrow3"));
		assertTrue(screen().contains(APP.getTitleFormat(today)));
		tap("undo_row_undobutton");

		AdapterView<?> grid = shown("calendar");
		click(grid, pos(grid, today - D));
		tap("btn_add");
		assertNotNull(Host.view(activity, "arrow3"));
		WheelView hours = (WheelView) Host.view(activity, "wheel1");
		// The hour wheel starts at 9; setting 18 makes the new record 18:00.
		assertEquals(9, hours.getCurrentItem());
		hours.setCurrentItem(18);

		tap("button");
		Calendar month = Calendar.getInstance();
		month.setTimeInMillis(today - D);
		assertTrue(screen().contains(APP.getYearFormat(month.getTimeInMillis())));
		// Twelve steps back, one month each: every month shown must have exactly as many in-month
		// cells as days.
		for (int i = 0; i < 12; i++) { // a year back, month by month, each month whole
			tap("btn_prev");
			month.add(Calendar.MONTH, -1);
			grid = shown("calendar");
			int days = 0;
			for (int j = 0; j < grid.getCount(); j++)
				days += ((DateInfo) grid.getItemAtPosition(j)).isMonth ? 1 : 0;
			assertEquals(month.getActualMaximum(Calendar.DAY_OF_MONTH), days);
		}
		assertTrue(screen().contains(APP.getYearFormat(month.getTimeInMillis())));
		for (int i = 0; i < 12; i++)
			tap("btn_next");
		grid = shown("calendar");
		click(grid, pos(grid, today - D));
		tap("undo_row_comform");
		assertTrue(screen().contains(APP.getTitleFormat(today - D)));

		tap("undo_row_comform");
		assertEquals(Arrays.asList(APP.getStr(R.string.app_time_add_ok)),
				Host.texts(ShadowToast.getLatestToast().getView()));
		assertEquals(Arrays.asList("09:00:00", "18:00:00"), Host.texts(shown("list")));
		assertTrue(screen().contains("共 9 小时 00 分 00 秒"));
		Clock added = ClockManager.getInstance().getClockByTime().get(1);
		// The added record is second by time, at 18:00 the day before, with status 21.
		assertEquals(today - D + 18 * H, (long) added.time);
		assertEquals(21, (int) added.status);
	}

	@Test
	public void historyListsPeriodsAndShowsOne() throws Exception {
		// The current period began five days back, so the holiday nine days back and the shifts
		// eight and seven days back fall in the previous period.
		start(5, new int[] { 9, 44 }, 8, 9, 12, 8, 12, 21, 7, 9, 12, 7, 20, 21, 0, 0.01, 12);
		tap("btn_setting");
		tap("button");
		List<String> periods = Host.texts(shown("list"));
		assertEquals(2, periods.size());
		// The previous period ends six days back, the day before the current one begins five days
		// back.
		assertTrue(periods.get(0).endsWith(" - " + APP.getDateFormat(today - 6 * D)));
		assertTrue(periods.get(1).startsWith(APP.getDateFormat(today - 5 * D) + " - "));

		click(shown("list"), 0);
		List<String> texts = screen();
		assertTrue(texts.contains(periods.get(0)));
		assertTrue(texts.contains("本期缺勤 1 天，共还差 4.0 小时工时"));
		AdapterView<?> grid = shown("calendar");
		// Eight days back, 09:00 to 12:00 gives 3 hours.
		assertEquals(cell(date(8), "不足", "3.0小时"), cell(grid, 8));
		assertEquals(cell(date(7), "加班", "11.0小时"), cell(grid, 7));
	}

	@Test
	public void calendarFirstRunTipsShowAndGo() throws Exception {
		Host.reset();
		// The main screen's tips are marked removed, so only the calendar's tips show.
		TipsManager.getInstance().setRemove("TIPS_MAIN");
		activity = Host.startFirstRun().get();
		tap("btn_list");
		List<String> tips = Arrays.asList(activity.getString(R.string.tips_list),
				activity.getString(R.string.tips_line), activity.getString(R.string.tips_add));
		// Waits up to 4 s for all three tips, then up to 8 s for the last one to go.
		for (int i = 0; i < 40 && !screen().containsAll(tips); i++)
			Host.settle(100);
		assertTrue(screen().containsAll(tips));
		for (int i = 0; i < 80 && screen().contains(tips.get(2)); i++)
			Host.settle(100);
		// removeAll returns false only when none of the tips is still on screen.
		assertFalse(screen().removeAll(tips));
		assertFalse(TipsManager.getInstance().isFirst("TIPS_CAL"));
	}
}
