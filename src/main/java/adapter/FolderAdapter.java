/*
 * Flattens a LoadedData into one mixed list, with its MusicSet folders first and its Music tracks
 * after them, and leaves row content to subclasses. onRowCreated runs once for each row built.
 * Each bind then calls bindFolder or bindMusic, chosen by the item's runtime type. Theming is
 * applied after the subclass hook on every bind.
 */
package adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import model.LoadedData;
import theme.ThemeAttrHandler;
import theme.ThemeManager;

/**
 * List of folders followed by tracks, taken from a LoadedData. Subclasses decide what a row
 * shows and does.
 */
public abstract class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.RowHolder> {

    protected final Activity activity;
    /**
     * Holds MusicSet and Music objects in display order. onBindViewHolder treats anything that is
     * not a MusicSet as Music.
     */
    protected final List<Object> items = new ArrayList<>();

    protected FolderAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the folder sets of the data first, then its tracks.
     */
    public void setData(LoadedData data) {
        items.clear();
        if (data != null) {
            if (data.getSets() != null) {
                for (Object set : data.getSets()) {
                    // Every entry of getSets must be a MusicSet, or this cast throws.
                    items.add((MusicSet) set);
                }
            }
            if (data.getMusics() != null) {
                items.addAll(data.getMusics());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built with the activity as context, not the parent's.
        RowHolder holder = new RowHolder(ListRow.create(activity));
        onRowCreated(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Object item = items.get(position);
        // Kept on the holder so the row's controls can find the item it currently shows.
        holder.item = item;
        if (item instanceof MusicSet) {
            bindFolder(holder, (MusicSet) item);
        } else {
            bindMusic(holder, (Music) item);
        }
        // A theme-handling activity gets the overload that takes it as the handler; any other
        // activity gets the plain call.
        if (activity instanceof ThemeAttrHandler) {
            ThemeManager.getInstance().applyTheme(holder.itemView, (ThemeAttrHandler) activity);
        } else {
            ThemeManager.getInstance().applyTheme(holder.itemView);
        }
    }

    /**
     * Adds the row's controls once, when it is built.
     */
    protected abstract void onRowCreated(RowHolder holder);

    protected abstract void bindFolder(RowHolder holder, MusicSet folder);

    protected abstract void bindMusic(RowHolder holder, Music music);

    /**
     * One row and the folder or track it shows.
     */
    public static class RowHolder extends RecyclerView.ViewHolder {
        final ListRow row;
        Object item;

        RowHolder(ListRow row) {
            super(row.root);
            this.row = row;
        }
    }
}
