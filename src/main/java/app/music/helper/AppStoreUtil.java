package app.music.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import transformer.PageTransformer;
import util.ToastUtils;

/**
 * Hand-offs to other apps: sharing tracks, the app store page of a package, and the messages for
 * failed downloads; also the play screen's page effect. No ad network or app store SDK is built in.
 */
public final class AppStoreUtil {

    private AppStoreUtil() {
    }

    /**
     * Shares the audio file of music with an app the user picks.
     */
    public static void shareMusic(Activity activity, Music music) {
        List<Music> list = new ArrayList<>();
        list.add(music);
        shareMusicList(activity, list);
    }

    /**
     * Shares the audio files of musics with an app the user picks. Files the device's media
     * library does not list are left out; with none left a message says so.
     */
    public static void shareMusicList(Activity activity, List<Music> musics) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Music music : musics) {
            Uri uri = findContentUri(activity, music.getPath());
            if (uri != null) {
                uris.add(uri);
            }
        }
        if (uris.isEmpty()) {
            ToastUtils.show(activity, R.string.share_failed);
            return;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.dlg_share_music)));
    }

    /**
     * The media library's content Uri of the audio file at path, or null.
     */
    static Uri findContentUri(Context context, String path) {
        if (path == null) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        }
        return null;
    }

    /**
     * Opens the app store page of packageName, or its web page when no store app is installed.
     */
    public static void openMarket(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException noBrowser) {
                ToastUtils.show(activity, R.string.market_not_found);
            }
        }
    }

    /**
     * Tells the user a download could not start because the network is not reachable.
     */
    public static void handleDownloadError(Activity activity) {
        ToastUtils.show(activity, R.string.network_error);
    }

    /**
     * The ad settings of a screen (drive mode passes true). No ad network is built in, so there
     * is nothing to set.
     */
    public static void configure(Activity activity, boolean enabled) {
    }

    /**
     * The page transform of the play screen's cover pager for the page effect chosen in the
     * settings.
     */
    public static PageTransformer createPageTransformer() {
        return new PageTransformer(MusicPreference.getInstance().getPageEffectIndex());
    }

    /**
     * Records that the play screen switched to full lyrics (true) or back to the cover (false).
     * No usage statistics service is built in, so the switch goes to the device log.
     */
    public static void onLrcFullChanged(Activity activity, boolean lrcFull) {
        Log.i("AppStoreUtil", activity.getClass().getSimpleName() + (lrcFull ? ": full lyrics shown" : ": cover shown"));
    }
}
