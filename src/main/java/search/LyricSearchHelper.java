package search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.prisario.music.entity.Music;

import media.bassbooster.audioplayer.musicplayer.R;

import util.ToastUtils;

/**
 * Looks a song's lyric up on the web: the keyword (the song's title, possibly edited by the
 * user) and the word "lyrics" are searched in the browser.
 */
public final class LyricSearchHelper {

    private LyricSearchHelper() {
    }

    public static void searchOnline(Activity activity, Music music, String keyword) {
        Uri uri = Uri.parse("https://www.google.com/search?q=" + Uri.encode(keyword + " lyrics"));
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, R.string.failed);
        }
    }
}
