/*
 * Copies the app's clock database to numbered files in a backup folder on external storage, and
 * copies a chosen file back. Backup names are BACKUP_TAG followed by a number. One stored counter
 * holds the highest number used, and a second stored value records which backup was last restored.
 * getFilterBackup lists backup files and raises the counter to the highest version it sees, so a
 * new backup does not reuse a number already on disk.
 */
package com.garsatro.vclock.data;

import com.garsatro.core.L;
import com.garsatro.core.S;
import com.garsatro.core.U;
import com.garsatro.helper.PreferenceHelper;
import com.garsatro.helper.file.FileHelper;
import com.garsatro.vclock.APP;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackupManager {

    private static final String BACKUP_CURRENT = "BACKUP_CURRENT";
    private static final String BACKUP_VERSION = "BACKUP_VERSION";
    private static final String BACKUP = "backup";

    private static final String DATABASES = "databases";
    private static final String BACKUP_TAG = "BackupFile";

    public static PreferenceHelper geHelper() {
        return PreferenceHelper.create(APP.getContext());
    }

    public static int getCurrentVersion() {
        return geHelper().getInt(BACKUP_CURRENT, 0);
    }

    public static void setCurrentVersion(int version) {
        geHelper().putInt(BACKUP_CURRENT, version);
    }

    public static int getIncreaseVersion() {
        return geHelper().getInt(BACKUP_VERSION, 0);
    }

    public static void setIncreaseVersion(int version) {
        geHelper().putInt(BACKUP_VERSION, version);
    }

    /**
     * Example: "BackupFile12" becomes "12" and parses to 12. "BackupFile" leaves "" and
     * "BackupFile12.db" leaves "12.db"; both fail to parse and give -1, as does a null or missing
     * file.
     */
    public static int getBackupVersion(File file) {

        int version = -1;

        if (U.notNull(file) && file.exists()) {

            String name = file.getName().replace(BACKUP_TAG, "");

            try {
                version = Integer.valueOf(name);
            } catch (Exception e) {
            }

        }
        return version;
    }

    public static String getBackupName(int next) {
        return S.joint(BACKUP_TAG, U.toString(next));
    }

    /**
     * Returns the counter plus one without saving it. backup saves the number only after the copy
     * succeeds, so a failed copy leaves that number free.
     */
    public static int getNextBackupVersion() {
        int version = getIncreaseVersion();
        version++;
        return version;
    }

    /**
     * Returns null for a null or empty array. Example: files given in the order BackupFile2,
     * BackupFile5, notes.txt keep the two backups, set the counter to 5 and come back as
     * BackupFile5, BackupFile2. The reverse flips the given order; it does not sort by version.
     */
    public static List<File> getFilterBackup(File[] files) {
        List<File> list = null;

        if (U.notNull(files) && files.length > 0) {
            list = new ArrayList<File>();
            int version = -1;
            int lastest = 0;

            for (File f : files) {

                if (f.getName().startsWith(BACKUP_TAG)) {

                    version = getBackupVersion(f);
                    if (version >= 0) {
                        list.add(f);
                    } else {
                        continue;
                    }
                    if (version >= lastest) {
                        lastest = version;
                    }
                }

            }

            // The counter is set to the highest version found.
            if (lastest > 0) {
                setIncreaseVersion(lastest);
            }

            Collections.reverse(list);
        }
        return list;

    }

    /**
     * Builds the path databases/clockin beside the app's files directory.
     */
    public static File getDatabase() {

        File dataDir = APP.getContext().getFilesDir().getParentFile();
        File databasesDir = new File(dataDir, DATABASES);
        return new File(databasesDir, ClockHelper.TABLENAME);
    }

    public static File getBackupFile() {
        File backup = FileHelper.getSDCardFile(BACKUP);
        FileHelper.mkdirs(backup);
        return backup;
    }

    public static File backup() {

        File des = null;
        File src = getDatabase();
        File backup = getBackupFile();

        if (U.notNull(backup)) {
            int version = getNextBackupVersion();
            des = new File(backup, getBackupName(version));
            FileHelper.mkdirs(des);
            try {
                FileHelper.copy(src.getAbsolutePath(), des.getAbsolutePath());
            } catch (IOException e) {
                // On a copy failure null is returned and the counter is left unchanged.
                return null;
            }
            setIncreaseVersion(version);
        }

        return des;

    }

    public static boolean restore(File file) {
        File database = getDatabase();
        if (U.notNull(file)) {
            int version = getBackupVersion(file);
            // The version must be above 0, so a file named with version 0 or with a name that does
            // not parse is not restored.
            if (version > 0) {
                try {
                    FileHelper.copy(file.getAbsolutePath(), database.getAbsolutePath());
                } catch (IOException e) {
                    L.e(e);
                    return false;
                }
                setCurrentVersion(version);
                return true;
            }

        }

        return false;
    }

}
