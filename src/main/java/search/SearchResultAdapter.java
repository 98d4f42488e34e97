/*
 * Flattens a list of SearchGroup objects into one RecyclerView list, where rows holds each group
 * itself for its header and its visible SearchItem objects beneath it. One filter string is pushed
 * into every group by setGroups and setFilter, then rebuildRows recomputes rows and refreshes the
 * list. A header tap flips the group's folded flag and rebuilds the same way. The view type picks
 * a header built in code or one of two inflated row layouts.
 */
package search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.image.ThumbnailIcons;
import app.music.helper.MusicSetUtil;
import image.ImageLoader;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;
import theme.Theme;
import theme.ThemeManager;
import util.DensityUtils;

/**
 * Search results as one list: for each group that has matches, a header row with the group's
 * title and match count (tapping it folds or unfolds the group), followed by the group's matching
 * entries while it is unfolded. Taps on an entry or on its menu button go to the listener.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder treats every value but TYPE_HEADER as an entry row and picks its layout
     * by TYPE_MUSIC.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MUSIC = 1;
    private static final int TYPE_SET = 2;

    /**
     * Hears taps on an entry; view is the row itself or its menu button (id music_item_menu).
     */
    public interface OnItemClickListener {
        void onItemClick(View view, SearchItem item);
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final List<SearchGroup> groups = new ArrayList<>();
    /** Flattened rows: a SearchGroup for a header, a SearchItem for an entry. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Kept so that groups handed in later by setGroups get the same filter as the ones already
     * shown.
     */
    private String filter = "";
    private OnItemClickListener listener;

    public SearchResultAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the given groups, filtered by the current filter.
     */
    public void setGroups(List<SearchGroup> groups) {
        // The given groups are copied into this adapter's own list, so adding to or removing from
        // the caller's list afterwards does not change the rows.
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
        for (SearchGroup group : this.groups) {
            group.setFilter(filter);
        }
        rebuildRows();
    }

    public List<SearchGroup> getGroups() {
        return groups;
    }

    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Keeps only the entries containing the lower-case filter.
     */
    public void setFilter(String filter) {
        this.filter = filter == null ? "" : filter;
        for (SearchGroup group : groups) {
            group.setFilter(this.filter);
        }
        rebuildRows();
    }

    /**
     * A group with no visible entries gets no header at all, and a folded group gets only its
     * header. Example: A with 3 matches unfolded, B with none and C with 2 folded give rows A, a1,
     * a2, a3, C, so getItemCount is 5.
     */
    private void rebuildRows() {
        rows.clear();
        for (SearchGroup group : groups) {
            List<SearchItem> items = group.getVisibleItems();
            if (items.isEmpty()) {
                continue;
            }
            rows.add(group);
            if (group.isExpanded()) {
                rows.addAll(items);
            }
        }
        // Rows can appear, vanish or move anywhere in the list, so the whole list is refreshed
        // rather than a range.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof SearchGroup) {
            return TYPE_HEADER;
        }
        return ((SearchItem) row).isMusic() ? TYPE_MUSIC : TYPE_SET;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            TextView header = new TextView(context);
            int horizontal = DensityUtils.dp2px(context, 16f);
            int vertical = DensityUtils.dp2px(context, 10f);
            header.setPadding(horizontal, vertical, horizontal, vertical);
            header.setTextSize(13f);
            // The header is built without a parent, so it needs RecyclerView layout params to fill
            // the width. Its padding is 16 dp across and 10 dp top and bottom, converted to
            // pixels.
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new HeaderHolder(header);
        }
        int layout = viewType == TYPE_MUSIC ? R.layout.fragment_music_list_item : R.layout.fragment_main_list_item;
        return new ItemHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        // The theme is read at every bind, so rows bound after a theme change take its colors.
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).bind((SearchGroup) row, theme);
        } else {
            ((ItemHolder) holder).bind((SearchItem) row, theme);
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SearchGroup group;

        HeaderHolder(TextView view) {
            super(view);
            view.setOnClickListener(this);
        }

        void bind(SearchGroup group, Theme theme) {
            this.group = group;
            TextView view = (TextView) itemView;
            // The count is the visible, filtered number and is shown even while the group is
            // folded. The trailing mark differs between the unfolded and folded states.
            view.setText(context.getString(group.getTitleRes()) + " (" + group.getVisibleItems().size() + ")"
                    + (group.isExpanded() ? "  \u25BE" : "  \u25B8"));
            view.setTextColor(theme.getThemeColor());
        }

        @Override
        public void onClick(View v) {
            group.setExpanded(!group.isExpanded());
            // Folding changes which rows exist, so all rows are rebuilt. The group keeps its
            // filter and its matches.
            rebuildRows();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView albumView;
        private final View menuView;
        private final TextView titleView;
        private final TextView artistView;
        private SearchItem item;

        ItemHolder(View view) {
            super(view);
            albumView = view.findViewById(R.id.music_item_album);
            menuView = view.findViewById(R.id.music_item_menu);
            titleView = view.findViewById(R.id.music_item_title);
            artistView = view.findViewById(R.id.music_item_artist);
            view.setOnClickListener(this);
            // A layout without the menu view gives null here, and then only the whole row answers
            // taps.
            if (menuView != null) {
                menuView.setOnClickListener(this);
            }
        }

        void bind(SearchItem item, Theme theme) {
            this.item = item;
            // Colors are reset on every bind because holders are recycled. Without the reset, a
            // row once bound to the playing track would keep the theme color.
            titleView.setTextColor(theme.getTextColor());
            artistView.setTextColor(theme.getSecondaryTextColor());
            if (item.isMusic()) {
                Music music = ((MusicItem) item).getMusic();
                titleView.setText(music.getTitle());
                artistView.setText(music.getArtist());
                // The playing track is found by equals against the player's current music. Its
                // title is marked selected and drawn in the theme color.
                boolean playing = music.equals(PlayerManager.getInstance().getCurrentMusic());
                titleView.setSelected(playing);
                if (playing) {
                    titleView.setTextColor(theme.getThemeColor());
                }
                ImageLoader.loadMusicCover(albumView, music, ThumbnailIcons.getListIcon(-1));
            } else {
                MusicSet set = ((MusicSetItem) item).getMusicSet();
                titleView.setText(set.getName());
                artistView.setText(MusicSetUtil.formatSetSummary(set));
                ImageLoader.loadMusicSetCover(albumView, set, ThumbnailIcons.getListIconForType(set.getId(), false));
            }
        }

        @Override
        public void onClick(View v) {
            // The row and its menu button share this handler, and the listener tells them apart by
            // the view passed. item stays null until the first bind.
            if (listener != null && item != null) {
                listener.onItemClick(v, item);
            }
        }
    }
}
