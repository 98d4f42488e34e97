package audio;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.prisario.music.entity.Music;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import util.AppHolder;

/**
 * Writes a clip through the device's media library, as apps must on API level 30 and above. The
 * clip gets a pending audio entry named and placed after the clip's path (folder relative to the
 * shared storage root); the entry is published when the writing succeeds and deleted when it
 * fails. The clip's path is then set to where the media library put the file.
 */
@RequiresApi(30)
public class MediaStoreClipWriter implements ClipWriter {
    private static final String TAG = "MediaStoreClipWriter";

    private final Music clip;
    private final String mimeType;
    private Uri uri;
    private ParcelFileDescriptor descriptor;

    /**
     * @param clip   the clip's track, whose path names the file to create
     * @param format the clip's MIME type
     */
    public MediaStoreClipWriter(Music clip, String format) {
        this.clip = clip;
        this.mimeType = format;
    }

    @Override
    public OutputStream openStream() throws IOException {
        OutputStream stream = resolver().openOutputStream(createEntry(), "w");
        if (stream == null) {
            throw new IOException("Cannot open " + uri);
        }
        return stream;
    }

    @Override
    public MediaMuxer openMuxer(int outputFormat) throws IOException {
        descriptor = resolver().openFileDescriptor(createEntry(), "rw");
        if (descriptor == null) {
            throw new IOException("Cannot open " + uri);
        }
        return new MediaMuxer(descriptor.getFileDescriptor(), outputFormat);
    }

    @Override
    public boolean finish(boolean success) {
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                Log.w(TAG, "close", e);
                success = false;
            }
            descriptor = null;
        }
        if (uri == null) {
            return false;
        }
        ContentResolver resolver = resolver();
        if (!success) {
            resolver.delete(uri, null, null);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                clip.setPath(cursor.getString(0));
            }
        }
        return true;
    }

    /** Creates the pending entry on first use. */
    private Uri createEntry() throws IOException {
        if (uri != null) {
            return uri;
        }
        File file = new File(clip.getPath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, clip.getTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeFolder(file));
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        uri = resolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("The media library refused " + file);
        }
        return uri;
    }

    /** The file's folder relative to the shared storage root, ending in "/"; Music/ when outside it. */
    private static String relativeFolder(File file) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        File parent = file.getParentFile();
        String folder = parent == null ? "" : parent.getAbsolutePath() + File.separator;
        return folder.startsWith(root) && folder.length() > root.length()
                ? folder.substring(root.length()) : Environment.DIRECTORY_MUSIC + File.separator;
    }

    private static ContentResolver resolver() {
        return AppHolder.getInstance().getApplication().getContentResolver();
    }
}
