/*
 * Fills SelectAdapter's rows for the hide picker, telling tracks and folders apart by the
 * SearchItem subclass.
 */
package adapter;

import android.app.Activity;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;

import app.image.ThumbnailIcons;
import image.ImageLoader;
import search.MusicItem;
import search.MusicSetItem;
import search.SearchItem;

/**
 * Picker of folders and tracks to hide: folders show their name over their path, tracks their
 * cover, title and artist.
 */
public class HiddenItemAdapter extends SelectAdapter {

    public HiddenItemAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindRow(ListRow row, SearchItem item) {
        // Any item that is not a MusicItem is cast to MusicSetItem, so other SearchItem types
        // would fail here.
        if (item instanceof MusicItem) {
            Music music = ((MusicItem) item).getMusic();
            row.title.setText(music.getTitle());
            row.subtitle.setText(music.getArtist());
            ImageLoader.loadMusicCover(row.icon, music, ThumbnailIcons.getListIcon(-1));
        } else {
            MusicSet folder = ((MusicSetItem) item).getMusicSet();
            // Uses the same path fallback as HiddenFolderAdapter: "/storage/Podcasts" shows
            // "Podcasts" as the title and the whole path as the subtitle.
            String path = folder.getPath() != null ? folder.getPath() : folder.getName();
            row.title.setText(path == null ? "" : new File(path).getName());
            row.subtitle.setText(path);
            ImageLoader.loadResource(row.icon, ThumbnailIcons.getFolderIcon());
        }
    }
}
