package external;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.reflect.VideoPlayOpener;

import java.io.File;

import media.bassbooster.audioplayer.musicplayer.R;
import util.DebugLog;
import util.ToastUtils;

/**
 * Plays a video another app asked this one to open: the data uri of the activity's intent, a file
 * uri or a media library uri, is turned into a media item and played on its own.
 */
public final class ExternalVideoHandler {

    private ExternalVideoHandler() {
    }

    public static void handle(Activity activity) {
        Uri uri = activity.getIntent() == null ? null : activity.getIntent().getData();
        MediaItem item = uri == null ? null : resolve(activity.getContentResolver(), uri);
        if (item == null) {
            ToastUtils.show(activity, R.string.video_play_failed);
            return;
        }
        VideoPlayOpener.singleVideoPlayActivity(activity, item);
    }

    /**
     * The media item for uri, or null when no readable file stands behind it.
     */
    private static MediaItem resolve(ContentResolver resolver, Uri uri) {
        MediaItem item = MediaItem.create(1);
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            item.setPath(uri.getPath());
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE,
                    MediaStore.MediaColumns.SIZE};
            try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    item.setPath(cursor.getString(0));
                    item.setTitle(cursor.getString(1));
                    item.setSize(cursor.getLong(2));
                }
            } catch (RuntimeException e) {
                DebugLog.error("ExternalVideoHandler", e);
            }
        }
        if (item.getPath() == null || !new File(item.getPath()).exists()) {
            return null;
        }
        if (item.getTitle() == null) {
            item.setTitle(new File(item.getPath()).getName());
        }
        return item;
    }
}
