/*
 * Lists music sets for multi-select, with a fixed header row at position 0 that opens a playlist
 * dialog. Item rows map to songs at position minus one, and their selection lives in a shared
 * HashSet rather than in the list. Taps toggle membership in that set and report the new count to
 * the listener; addMusicSet adds from outside and rebinds every row so the selection marks catch
 * up.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dialog.PlaylistDialog;
import image.ImageLoader;
import app.image.ThumbnailIcons;
import app.music.helper.MusicSetUtil;
import theme.ThemeManager;
import util.ListUtil;

import media.bassbooster.audioplayer.musicplayer.R;

public class PlaylistAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<MusicSet> songs;
    /**
     * Holds the chosen sets across setData calls and recycling; being a HashSet, adding a set
     * already present leaves the count unchanged.
     */
    private final Set<MusicSet> selected;
    private OnSelectionChangedListener listener;

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int count);
    }

    public PlaylistAddAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        this.selected = new HashSet<>();
    }

    public void addMusicSet(MusicSet song) {
        // Notifying the whole list rebinds each row, and bind reads membership from this set to
        // mark the item.
        selected.add(song);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selected.size());
        }
    }

    public Set<MusicSet> getSelected() {
        // Returns the live set, so changes made through it show on the next bind.
        return selected;
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so the count is one even with no sets; three sets give four
        // rows.
        return ListUtil.size(songs) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header and type 2 an item; onCreateViewHolder and onBindViewHolder both
        // branch on this value.
        return position == 0 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 1) {
            return new AddHeaderHolder(inflater.inflate(R.layout.fragment_playlist_add_header, viewGroup, false));
        }
        return new MusicItemHolder(inflater.inflate(R.layout.fragment_playlist_add_item, viewGroup, false));
    }

    public void setData(List<MusicSet> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    public void setSelectionListener(OnSelectionChangedListener l) {
        this.listener = l;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder.getItemViewType() == 1) {
            // The header shows fixed content set up when it is created, so binding has nothing to
            // do.
            return;
        }
        ((MusicItemHolder) viewHolder).bind(songs.get(position - 1));
    }

    private class MusicItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView albumView, menuView;
        TextView titleView,artistView;
        MusicSet song;

        public MusicItemHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            menuView = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        public void bind(MusicSet song) {
            this.song = song;
            // These built-in sets show only the default icon instead of artwork
            if (song.getId() == 1 || song.getId() == -3 || song.getId() == -2 || song.getId() == -11) {
                // These ids load only the theme-dependent landscape icon; all others load the
                // set's cover with that icon as fallback.
                ImageLoader.loadResource(albumView, ThumbnailIcons.getLandscapeIcon(song.getId(), ThemeManager.getInstance().getCurrentTheme().isLightTheme()));
            } else {
                ImageLoader.loadMusicSetCover(albumView, song, ThumbnailIcons.getLandscapeIcon(song.getId(), ThemeManager.getInstance().getCurrentTheme().isLightTheme()));
            }
            albumView.setBackgroundColor(0x1a000000);
            titleView.setText(song.getName());
            artistView.setText(MusicSetUtil.formatTrackLabel(song.getMusicCount()));
            // The menu view's selected state is the only visible sign that the set is chosen.
            menuView.setSelected(selected.contains(song));
        }

        public void onClick(View v) {
            // Toggles membership: if remove succeeds the set was chosen and is now cleared;
            // otherwise it is added and the view marked selected, since the or with true always
            // yields true.
            menuView.setSelected(selected.remove(song) ? false : (selected.add(song) || true));
            if (listener != null) {
                // Reports the set size after the toggle, for example two after choosing a second
                // set.
                listener.onSelectionChanged(selected.size());
            }
        }
    }

    private class AddHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AddHeaderHolder(View view) {
            super(view);
            itemView.setOnClickListener(this);
            ImageView albumView = view.findViewById(R.id.music_item_album);
            albumView.setBackgroundColor(0x1a000000);
            albumView.setImageResource(R.drawable.vector_playlist_add);
            ThemeManager.getInstance().applyTheme(view);
        }

        @Override
        public void onClick(View view) {
            FragmentActivity context = (BaseActivity) view.getContext();
            // Opens the playlist dialog with argument 0 on the hosting activity's fragment
            // manager.
            PlaylistDialog.newInstance(0).show(context.getSupportFragmentManager(), null);
        }
    }
}
