package backup;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import data.MusicManager;

import util.AppHolder;

/**
 * Backups of the music library database (playlists, favourites and the other data the device
 * does not keep) and their restoring. Backups are database files in the app's "backup" folder.
 */
public final class BackupManager {

    private BackupManager() {
    }

    private static File getBackupFolder() {
        Context context = AppHolder.getInstance().getApplication();
        File folder = context.getExternalFilesDir("backup");
        return folder != null ? folder : new File(context.getFilesDir(), "backup");
    }

    /**
     * Writes a backup of the library database now, named after the time. Returns whether it
     * worked. Runs file work, so call it off the main thread.
     */
    public static boolean backup() {
        File folder = getBackupFolder();
        folder.mkdirs();
        return MusicManager.getInstance().backupDatabase(new File(folder, "backup_" + System.currentTimeMillis() + ".db"));
    }

    /**
     * The backup files, newest first. Reads the disk, so call it off the main thread.
     */
    public static List<File> getBackups() {
        File[] files = getBackupFolder().listFiles();
        List<File> backups = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    backups.add(file);
                }
            }
        }
        Collections.sort(backups, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return backups;
    }

    /**
     * Makes backup the library database. Returns whether it worked. Runs file work, so call it
     * off the main thread.
     */
    public static boolean restore(Activity activity, File backup) {
        return backup.isFile() && MusicManager.getInstance().restoreDatabase(backup);
    }
}
