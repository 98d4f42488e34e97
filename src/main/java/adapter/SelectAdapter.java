package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SelectBox;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import search.MusicItem;
import search.MusicSetItem;
import search.SearchItem;
import theme.ThemeAttrHandler;
import theme.ThemeManager;

/**
 * List to pick folders (mode 0) or tracks (any other mode) from, filtered by a text. Tapping a
 * row ticks or unticks it; the ticks of both modes are kept together and survive reloads and
 * filtering. Subclasses fill in each row's picture and texts.
 */
public abstract class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.RowHolder> {

    protected final Activity activity;
    private final List<SearchItem> allItems = new ArrayList<>();
    private final List<SearchItem> shownItems = new ArrayList<>();
    private final Set<SearchItem> selectedItems = new LinkedHashSet<>();
    private int mode;
    private String filter = "";

    protected SelectAdapter(Activity activity) {
        this.activity = activity;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Switches between folders (0) and tracks and sets the filter; the caller loads the new rows.
     */
    public void setMode(int mode, String filter) {
        this.mode = mode;
        this.filter = filter == null ? "" : filter;
        allItems.clear();
        applyFilter();
    }

    public void setFolders(List<MusicSet> folders) {
        allItems.clear();
        if (folders != null) {
            for (MusicSet folder : folders) {
                allItems.add(new MusicSetItem(folder));
            }
        }
        applyFilter();
    }

    public void setMusics(List<Music> musics) {
        allItems.clear();
        if (musics != null) {
            for (Music music : musics) {
                allItems.add(new MusicItem(music));
            }
        }
        applyFilter();
    }

    /**
     * Shows only rows containing the lower-case filter.
     */
    public void setFilter(String filter) {
        this.filter = filter == null ? "" : filter;
        applyFilter();
    }

    /**
     * The ticked entries, folders and tracks, in the order they were ticked.
     */
    public Set<SearchItem> getSelectedItems() {
        return selectedItems;
    }

    private void applyFilter() {
        shownItems.clear();
        for (SearchItem item : allItems) {
            if (item.matches(filter)) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(ListRow.create(activity));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        SearchItem item = shownItems.get(position);
        holder.item = item;
        bindRow(holder.row, item);
        holder.selectBox.setSelected(selectedItems.contains(item));
        if (activity instanceof ThemeAttrHandler) {
            ThemeManager.getInstance().applyTheme(holder.itemView, (ThemeAttrHandler) activity);
        } else {
            ThemeManager.getInstance().applyTheme(holder.itemView);
        }
    }

    /**
     * Fills the row's picture and texts for the entry.
     */
    protected abstract void bindRow(ListRow row, SearchItem item);

    /**
     * Row with a tick box at its end.
     */
    public class RowHolder extends SelectRowHolder {
        SearchItem item;

        RowHolder(ListRow row) {
            super(row);
        }

        @Override
        public void onClick(View v) {
            if (item == null) {
                return;
            }
            selectBox.toggle(selectedItems, item);
        }
    }
}
