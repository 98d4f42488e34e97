package app.music.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where files made by the app go.
 */
public final class StorageUtil {
    private static final String EDITOR_FOLDER = "AudioEditor";
    private static final String PICTURE_FOLDER = "Artwork";

    private StorageUtil() {
    }

    /**
     * The folder for clips saved by the audio editor, in the shared Music folder, ending with a
     * separator so a file name can be appended. The folder is created if missing.
     */
    public static String getEditorDirectory() {
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), EDITOR_FOLDER);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath() + File.separator;
    }

    /**
     * Copies a downloaded picture into the shared Pictures folder, where the gallery finds it, and
     * returns where it went, or null when the file is no picture or could not be written. The
     * picture's own format decides the extension; isGif is the guess used when it cannot be read.
     */
    public static String saveToGallery(Context context, File file, boolean isGif) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0) {
            return null;
        }
        String mimeType = bounds.outMimeType != null ? bounds.outMimeType : (isGif ? "image/gif" : "image/jpeg");
        String extension = mimeType.startsWith("image/") ? mimeType.substring(6).replace("jpeg", "jpg") : "jpg";
        String name = "artwork_" + System.currentTimeMillis() + "." + extension;
        String relativeFolder = Environment.DIRECTORY_PICTURES + File.separator + PICTURE_FOLDER;
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                values.put(MediaStore.Images.Media.RELATIVE_PATH, relativeFolder);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return null;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) {
                        resolver.delete(uri, null, null);
                        return null;
                    }
                    copy(file, out);
                } catch (IOException e) {
                    resolver.delete(uri, null, null);
                    return null;
                }
                return relativeFolder + File.separator + name;
            }
            File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PICTURE_FOLDER);
            if (!directory.exists() && !directory.mkdirs()) {
                return null;
            }
            File target = new File(directory, name);
            try (OutputStream out = new FileOutputStream(target)) {
                copy(file, out);
            }
            MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, new String[]{mimeType}, null);
            return target.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private static void copy(File file, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
