/*
 * Drives the backup screen reached from settings. One test makes a backup, restores it over
 * records added after it, deletes it, and checks that the main screen shows the backup's shift
 * again. The other test checks that a restore which cannot read its file leaves the stored records
 * untouched. Records go in through ClockManager before the activity starts. times() snapshots
 * every stored record as status@time, so two snapshots compare the whole database.
 */
package com.garsatro.vclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.garsatro.vclock.data.BackupManager;
import com.garsatro.vclock.data.Clock;
import com.garsatro.vclock.data.ClockHelper;
import com.garsatro.vclock.data.ClockManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupLayoutTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Records go in before the start: the singletons must not keep a former test's database.
		Host.reset();
	}

	@After
	public void tearDown() {
		Host.finish();
	}

	/** Starts the app with a shift of one minute today, opens settings, then backup; gives the main screen's texts. */
	private List<String> openBackup() throws Exception {
		// The shift is a 12 record one second after today's time and a 21 record 60 s after that,
		// so the main screen has a minute of work to show.
		long today = ClockManager.getInstance().getToday().time;
		ClockManager.getInstance().clock(12, today + 1000);
		ClockManager.getInstance().clock(21, today + 61000);
		activity = Host.start().get();
		// The main screen's texts are taken before leaving it, for the final comparison after the
		// restore.
		List<String> main = Host.texts(activity.getWindow().getDecorView());
		tap("btn_setting", 500);
		tap("button6", 500);
		return main;
	}

	private void tap(String id, long ms) throws Exception {
		Host.view(activity, id).performClick();
		Host.settle(ms);
	}

	private String toast() {
		// Reads the text view with id text inside the latest toast's custom view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	private String times() throws Exception {
		StringBuilder s = new StringBuilder();
		for (Clock c : ClockHelper.getInstance().findAll())
			s.append(c.status).append('@').append(c.time).append(' ');
		return s.toString();
	}

	private void back() throws Exception {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.settle(500);
	}

	@Test
	public void backupRestoreAndDelete() throws Exception {
		List<String> main = openBackup();
		String before = times();
		tap("button1", 300);
		// 300 ms after the tap only the progress view is shown; the input prompt appears after 500
		// ms more.
		assertNotNull(Host.view(activity, "progress"));
		assertNull(Host.view(activity, "input"));
		Host.settle(500);
		assertEquals("再点一次开始备份", ((TextView) Host.view(activity, "input")).getText().toString());
		// A second tap while the backup runs starts no other.
		ShadowToast.reset();
		// The first tap gets no settle time, so the second comes while the first backup is still
		// running; exactly one success toast must follow.
		Host.view(activity, "button1").performClick();
		tap("button1", 500);
		assertEquals("备份成功", toast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(1, ((ListView) Host.view(activity, "list")).getCount());
		assertTrue(Host.texts(Host.view(activity, "list")).contains("备份 1"));

		// A second shift after the backup: the restore takes it away again.
		long today = ClockManager.getInstance().getToday().time;
		ClockManager.getInstance().clock(12, today + 120000);
		ClockManager.getInstance().clock(21, today + 240000);
		// button then undo_row_undobutton restores the backup; button then undo_row_comform
		// deletes it.
		tap("button", 300);
		tap("undo_row_undobutton", 500);
		assertEquals("已恢复备份 1", toast());
		// Equal snapshots mean the restore removed both records added after the backup.
		assertEquals(before, times());

		tap("button", 300);
		tap("undo_row_comform", 300);
		assertEquals("已删除", toast());
		assertEquals(0, ((ListView) Host.view(activity, "list")).getCount());
		// The deleted backup's file, BackupFile1 in the backup folder, is gone from disk.
		assertFalse(new File(BackupManager.getBackupFile(), "BackupFile1").exists());
		back();
		back();
		// The main screen's time (hours, minutes, seconds) is again that of the backup's shift.
		assertEquals(main.subList(0, 6), Host.texts(activity.getWindow().getDecorView()).subList(0, 6));
	}

	@Test
	public void failedRestoreKeepsDatabase() throws Exception {
		// The backup is made before the activity starts, so the list already shows BackupFile1
		// when the screen opens.
		ClockManager.getInstance().clock(12, ClockManager.getInstance().getToday().time + 500);
		BackupManager.backup();
		openBackup();
		String before = times();
		// The backup's name now holds a folder, so the copy cannot read it.
		File file = new File(BackupManager.getBackupFile(), "BackupFile1");
		// Replacing the file with a folder of the same name makes the copy fail while the backup
		// still appears in the list.
		assertTrue(file.delete() && file.mkdir());
		tap("button", 300);
		tap("undo_row_undobutton", 500);
		assertEquals("恢复失败", toast());
		assertEquals(before, times());
	}
}
