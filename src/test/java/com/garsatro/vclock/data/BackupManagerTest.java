/*
 * Tests the backup store: reading a backup's number from its file name, filtering and ordering a
 * folder listing, and how backup and restore move the increase and current counters. The file
 * helper creates real empty files in the backup folder, because a name alone is not enough: a
 * BackupFile8 that was never created gives -1. The last test starts from Host.reset and clocks one
 * row, so the database holds known content to copy and restore.
 */
package com.garsatro.vclock.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garsatro.vclock.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {

	/**
	 * Makes the backup folder if it is missing and creates an empty file of that name in it, so
	 * the file exists when getBackupVersion reads it.
	 */
	private File file(String name) throws Exception {
		File f = new File(BackupManager.getBackupFile(), name);
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	@Test
	public void backupVersion() throws Exception {
		assertEquals(7, BackupManager.getBackupVersion(file("BackupFile7")));
		assertEquals(-1, BackupManager.getBackupVersion(file("BackupFileX")));
		assertEquals(-1, BackupManager.getBackupVersion(new File(BackupManager.getBackupFile(), "BackupFile8")));
		assertEquals(-1, BackupManager.getBackupVersion(null));
	}

	@Test
	public void filterBackup() throws Exception {
		assertNull(BackupManager.getFilterBackup(null));
		assertNull(BackupManager.getFilterBackup(new File[0]));
		File one = file("BackupFile1"), three = file("BackupFile3"), zero = file("BackupFile0");
		// Whatever the listing order, the counter takes the highest number found.
		List<File> list = BackupManager.getFilterBackup(
				new File[] { one, three, file("notes.txt"), zero, file("BackupFileX") });
		// notes.txt and BackupFileX are dropped, and the three backups come back in the order
		// zero, three, one.
		assertEquals(Arrays.asList(zero, three, one), list);
		// getNextBackupVersion is the increase counter plus one, here 3 then 4.
		assertEquals(3, BackupManager.getIncreaseVersion());
		assertEquals(4, BackupManager.getNextBackupVersion());
	}

	@Test
	public void countersAfterBackupAndRestore() throws Exception {
		Host.reset();
		ClockHelper.getInstance().take(12, 1000L);
		byte[] data = Files.readAllBytes(BackupManager.getDatabase().toPath());
		// Two backups in a row are numbered 1 and 2, and the second is a byte-for-byte copy of the
		// database.
		assertEquals("BackupFile1", BackupManager.backup().getName());
		File two = BackupManager.backup();
		assertEquals("BackupFile2", two.getName());
		assertArrayEquals(data, Files.readAllBytes(two.toPath()));
		assertEquals(2, BackupManager.getIncreaseVersion());
		// Backing up leaves the current version at 0; only the restore below sets it, to the
		// restored file's number 2.
		assertEquals(0, BackupManager.getCurrentVersion());

		ClockHelper.getInstance().take(21, 2000L);
		// The row clocked after the backup is gone once BackupFile2 is restored, leaving only the
		// one row it holds.
		assertTrue(BackupManager.restore(two));
		assertEquals(2, BackupManager.getCurrentVersion());
		assertEquals(1, ClockHelper.getInstance().findAll().size());
		// Restoring the empty BackupFile0 fails and keeps the current version at 2.
		assertFalse(BackupManager.restore(file("BackupFile0")));
		assertEquals(2, BackupManager.getCurrentVersion());

		// Without a database nothing is copied and the counter stays.
		BackupManager.getDatabase().delete();
		assertNull(BackupManager.backup());
		assertFalse(new File(BackupManager.getBackupFile(), "BackupFile3").exists());
		assertEquals(2, BackupManager.getIncreaseVersion());
	}
}
