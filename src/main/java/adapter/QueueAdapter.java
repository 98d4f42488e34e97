/*
 * Lists queue tracks in ListRows with two text buttons, using its own copy of the tracks and a
 * remembered playing track. Every bind reads the current theme and sets colours directly, because
 * ThemeManager.applyTheme is never called on these rows. Taps on the row, the favourite button and
 * the remove button all reach one onClick. It passes the tapped view on, so the callback can tell
 * them apart by view id.
 */
package adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import app.image.ThumbnailIcons;
import callback.Callback;
import image.ImageLoader;
import media.bassbooster.audioplayer.musicplayer.R;
import theme.Theme;
import theme.ThemeManager;

/**
 * Rows of the play queue on the lock screen: cover, title and artist, a favourite button (id
 * music_item_favorite) and a remove button (id music_item_remove). The playing track is written
 * in the theme colour. Taps on a row or its buttons go to the callback with the row's position.
 */
public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.RowHolder> {

    private final Activity activity;
    /**
     * The adapter's own list, refilled by setItems; null leaves it empty.
     */
    private final List<Music> items = new ArrayList<>();
    /**
     * Compared with equals on each bind; while it is null, no row is marked as playing.
     */
    private Music currentMusic;
    private Callback<Music> callback;

    /**
     * The inflater is not needed, since the rows are built in code; the activity gives the
     * context.
     */
    public QueueAdapter(Activity activity, LayoutInflater inflater) {
        this.activity = activity;
    }

    public void setCallback(Callback<Music> callback) {
        this.callback = callback;
    }

    public void setItems(List<Music> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks the playing track.
     */
    public void setCurrentMusic(Music music) {
        currentMusic = music;
        // A full rebind, since the rows of the old and new playing tracks are not tracked.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(ListRow.create(activity));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Music music = items.get(position);
        holder.music = music;
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // false whenever currentMusic is null.
        boolean playing = music.equals(currentMusic);
        holder.row.title.setText(music.getTitle());
        holder.row.subtitle.setText(music.getArtist());
        holder.row.title.setTextColor(playing ? theme.getThemeColor() : theme.getTextColor());
        holder.row.subtitle.setTextColor(theme.getSecondaryTextColor());
        // A filled heart for favourites, an outline heart otherwise, with a fixed colour for
        // favourites.
        holder.favoriteButton.setText(music.isFavorite() ? "\u2665" : "\u2661");
        holder.favoriteButton.setTextColor(music.isFavorite() ? 0xFFFF5A5A : theme.getSecondaryTextColor());
        holder.removeButton.setTextColor(theme.getSecondaryTextColor());
        ImageLoader.loadMusicCover(holder.row.icon, music, ThumbnailIcons.getListIcon(-1));
    }

    /**
     * One queue row.
     */
    public class RowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ListRow row;
        final TextView favoriteButton;
        final TextView removeButton;
        Music music;

        RowHolder(ListRow row) {
            super(row.root);
            this.row = row;
            // The ids let the callback tell the buttons apart with v.getId(); taps on the row
            // itself come from the root.
            favoriteButton = createButton(R.id.music_item_favorite);
            removeButton = createButton(R.id.music_item_remove);
            removeButton.setText("\u00D7");
            // Added in this order, so favourite sits left of remove.
            row.addEndView(favoriteButton);
            row.addEndView(removeButton);
            row.root.setOnClickListener(this);
        }

        private TextView createButton(int id) {
            TextView button = new TextView(activity);
            button.setId(id);
            button.setTextSize(20f);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(this);
            return button;
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps are dropped with no callback, before the first bind, or while the row has no
            // adapter position, such as during removal.
            if (callback != null && music != null && position != RecyclerView.NO_POSITION) {
                callback.onItemClick(music, v, position);
            }
        }
    }
}
