package util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Path and file helpers for media files. */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Deletes a file, or a folder with everything inside it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Makes sure the file can be written: creates its parent folders and the file itself. With
     * {@code overwrite}, an existing file is deleted first so the file starts empty.
     */
    public static boolean createFile(String path, boolean overwrite) {
        File file = new File(path);
        if (file.exists()) {
            if (!overwrite) {
                return true;
            }
            delete(file);
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            DebugLog.error("FileUtils", e);
            return false;
        }
    }

    /** The folder part of a path, or "" when the path has none. */
    public static String getParentPath(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf('/');
        return index > 0 ? path.substring(0, index) : "";
    }

    /** The last name of a path without its extension ("/a/b/song.mp3" gives "song"). */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The lower-case extension without the dot, or "" when there is none. */
    public static String getExtension(String path) {
        return getExtension(path, false);
    }

    /** The lower-case extension, with its leading dot when asked, or "" when there is none. */
    public static String getExtension(String path, boolean withDot) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(withDot ? dot : dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * The given path while no file has it, else a free path with a counter before the extension:
     * counterFormat (for example " (%d)") formats the counter ("a.mp3", then "a (1).mp3"); null
     * gives "a(1).mp3".
     */
    public static String getUniquePath(String path, String counterFormat) {
        String extension = getExtension(path, true);
        String base = path.substring(0, path.length() - extension.length());
        String candidate = path;
        for (int i = 1; new File(candidate).exists(); i++) {
            candidate = base + (counterFormat == null ? "(" + i + ")" : String.format(Locale.ROOT, counterFormat, i)) + extension;
        }
        return candidate;
    }

    /** Last-modified style date and time, for example "2024-05-01 13:45". */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The content of a text file read as UTF-8, without a leading byte order mark, or null when
     * it cannot be read.
     */
    public static String readText(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            String text = new String(bytes.toByteArray(), Charset.forName("UTF-8"));
            return text.startsWith("\uFEFF") ? text.substring(1) : text;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes text to file as UTF-8, replacing its content; missing parent folders are created.
     * Returns whether it worked.
     */
    public static boolean writeText(File file, String text) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(Charset.forName("UTF-8")));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies source over target. Returns whether it worked.
     */
    public static boolean copy(File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens the system share sheet for a media file. The file is shared through its media store
     * entry; plain file links are refused by Android 7 and later.
     */
    public static void share(Activity activity, String path) {
        Uri uri = findMediaUri(activity, path);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(activity.getContentResolver().getType(uri));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, getFileName(path)));
    }

    private static Uri findMediaUri(Activity activity, String path) {
        Uri files = MediaStore.Files.getContentUri("external");
        Cursor cursor = activity.getContentResolver().query(files, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? Uri.withAppendedPath(files, String.valueOf(cursor.getLong(0))) : null;
        } finally {
            cursor.close();
        }
    }
}
