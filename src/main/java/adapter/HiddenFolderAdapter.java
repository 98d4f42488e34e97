/*
 * Lists hidden folders and tracks in FolderAdapter's rows and adds one "×" button to each row.
 * Unhiding takes the row out of the list at once on the UI thread. A background task then clears
 * the hidden flag through MusicManager and tells PlayerManager the data changed. When the activity
 * is a BaseActivity, the task finally posts reloadData back to the UI thread.
 */
package adapter;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;

import app.image.ThumbnailIcons;
import data.BackgroundRunner;
import data.MusicManager;
import image.ImageLoader;
import player.PlayerManager;

/**
 * The hidden folders and tracks. Each row has a button that shows the folder or track again:
 * the row leaves the list, the library is updated in the background and the lists reload.
 */
public class HiddenFolderAdapter extends FolderAdapter {

    public HiddenFolderAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected void onRowCreated(RowHolder holder) {
        TextView unhide = new TextView(activity);
        unhide.setText("\u00D7");
        unhide.setTextSize(20f);
        unhide.setGravity(Gravity.CENTER);
        // The tag lets the theme colour the button like subtitle text.
        unhide.setTag("itemTextExtraColor");
        // The lambda keeps the holder, not a position, so a recycled row unhides whatever item it
        // shows when tapped.
        unhide.setOnClickListener(v -> unhide(holder));
        holder.row.addEndView(unhide);
    }

    @Override
    protected void bindFolder(RowHolder holder, MusicSet folder) {
        // Falls back to the name when there is no path. The title is the last path segment, so
        // "/sdcard/Music/Rock" shows "Rock" over the full path.
        String path = folder.getPath() != null ? folder.getPath() : folder.getName();
        holder.row.title.setText(path == null ? "" : new File(path).getName());
        holder.row.subtitle.setText(path);
        ImageLoader.loadResource(holder.row.icon, ThumbnailIcons.getFolderIcon());
    }

    @Override
    protected void bindMusic(RowHolder holder, Music music) {
        holder.row.title.setText(music.getTitle());
        holder.row.subtitle.setText(music.getArtist());
        ImageLoader.loadMusicCover(holder.row.icon, music, ThumbnailIcons.getListIcon(-1));
    }

    private void unhide(RowHolder holder) {
        int position = holder.getAdapterPosition();
        // getAdapterPosition is negative while the row is being removed, and the bounds check also
        // stops a second tap on a row that is already gone.
        if (position < 0 || position >= items.size()) {
            return;
        }
        // The item is removed and notified on the UI thread before the background work starts, so
        // items and the adapter stay in step; the removed object is kept for the task.
        Object item = items.remove(position);
        notifyItemRemoved(position);
        BackgroundRunner.execute(() -> {
            if (item instanceof MusicSet) {
                MusicManager.getInstance().setFolderHidden((MusicSet) item, false);
            } else {
                MusicManager.getInstance().setMusicHidden((Music) item, false);
            }
            PlayerManager.getInstance().notifyDataChanged();
            if (activity instanceof BaseActivity) {
                // reloadData is posted to the UI thread because this code runs on the background
                // thread.
                activity.runOnUiThread(((BaseActivity) activity)::reloadData);
            }
        });
    }
}
