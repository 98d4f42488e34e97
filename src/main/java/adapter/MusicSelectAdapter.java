package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tracks of a set to pick from: tapping a row ticks or unticks it and the listener hears the new
 * number of ticked tracks. For the deleted tracks (set -15) the second line shows the file path,
 * otherwise the artist.
 */
public class MusicSelectAdapter extends RecyclerView.Adapter<MusicSelectAdapter.RowHolder> {

    private final MusicSet musicSet;
    private final boolean selectAllOnLoad;
    private final List<Music> musics = new ArrayList<>();
    private final Set<Music> selected = new LinkedHashSet<>();
    private OnSelectionChangedListener listener;

    /**
     * With selectAllOnLoad every track is ticked each time a list is set.
     */
    public MusicSelectAdapter(MusicSet musicSet, boolean selectAllOnLoad) {
        this.musicSet = musicSet;
        this.selectAllOnLoad = selectAllOnLoad;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the tracks; ticks of tracks no longer listed are dropped.
     */
    public void setMusics(List<Music> list) {
        musics.clear();
        if (list != null) {
            musics.addAll(list);
        }
        selected.retainAll(musics);
        if (selectAllOnLoad) {
            selected.addAll(musics);
        }
        notifyDataSetChanged();
        notifySelection();
    }

    /**
     * Ticks one track, if it is listed.
     */
    public void select(Music music) {
        int position = musics.indexOf(music);
        if (position >= 0 && selected.add(music)) {
            notifyItemChanged(position);
            notifySelection();
        }
    }

    Music getMusic(int position) {
        return musics.get(position);
    }

    public List<Music> getSelectedMusics() {
        return new ArrayList<>(selected);
    }

    public void clearSelection() {
        selectAll(false);
    }

    /**
     * Ticks every track, or none.
     */
    public void selectAll(boolean all) {
        selected.clear();
        if (all) {
            selected.addAll(musics);
        }
        notifyDataSetChanged();
        notifySelection();
    }

    private void notifySelection() {
        if (listener != null) {
            listener.onSelectionChanged(selected.size());
        }
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(ListRow.create(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Music music = musics.get(position);
        holder.music = music;
        holder.bindMusic(music, getSubtitle(music), isSelected(music));
    }

    /**
     * The second line of a track's row.
     */
    protected String getSubtitle(Music music) {
        return musicSet != null && musicSet.getId() == -15 ? music.getPath() : music.getArtist();
    }

    protected boolean isSelected(Music music) {
        return selected.contains(music);
    }

    /**
     * The row of holder.music was tapped: its tick is turned over.
     */
    protected void onRowClick(RowHolder holder) {
        holder.selectBox.toggle(selected, holder.music);
        notifySelection();
    }

    /**
     * Row with a tick box at its end.
     */
    public class RowHolder extends SelectRowHolder {
        Music music;

        RowHolder(ListRow row) {
            super(row);
        }

        @Override
        public void onClick(View v) {
            if (music != null) {
                onRowClick(this);
            }
        }
    }
}
