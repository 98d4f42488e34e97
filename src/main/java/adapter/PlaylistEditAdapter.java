/*
 * Shows the editing screen's playlists as ListRows, each with a tick box and a "≡" drag handle. It
 * works on the two lists passed in, not on copies: taps change selectedSets and moves reorder
 * allSets in place, so the activity sees both. Pressing the handle starts an ItemTouchHelper drag.
 * onItemMove swaps two entries, renumbers sortOrder and saves in the background. Tick changes are
 * reported through activity.refreshSelection.
 */
package adapter;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SelectBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.image.ThumbnailIcons;
import app.music.helper.MusicSetUtil;
import data.BackgroundRunner;
import data.MusicManager;
import drag.ItemMoveListener;
import drag.ItemStateListener;
import image.ImageLoader;
import theme.ThemeManager;

/**
 * Rows of the playlist editing screen. It shows the screen's own lists: tapping a row adds it to
 * or removes it from the selected list, and dragging a row by its handle reorders the playlists
 * and saves the new order.
 */
public class PlaylistEditAdapter extends RecyclerView.Adapter<PlaylistEditAdapter.RowHolder> implements ItemMoveListener {

    private final ActivityPlaylistEdit activity;
    private final RecyclerView recyclerView;
    private final ItemTouchHelper itemTouchHelper;
    /**
     * The activity's list itself; row order is this list's order.
     */
    private final List<MusicSet> allSets;
    /**
     * Ticks are tested with contains, so MusicSet.equals decides which rows look ticked.
     */
    private final List<MusicSet> selectedSets;

    public PlaylistEditAdapter(ActivityPlaylistEdit activity, RecyclerView recyclerView, ItemTouchHelper itemTouchHelper,
                               List<MusicSet> allSets, List<MusicSet> selectedSets) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.itemTouchHelper = itemTouchHelper;
        this.allSets = allSets;
        this.selectedSets = selectedSets;
    }

    @Override
    public int getItemCount() {
        return allSets.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(ListRow.create(activity));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        MusicSet set = allSets.get(position);
        holder.set = set;
        holder.row.title.setText(set.getName());
        holder.row.subtitle.setText(MusicSetUtil.formatTrackLabel(set.getMusicCount()));
        // The placeholder picture is picked by the set's id.
        ImageLoader.loadMusicSetCover(holder.row.icon, set, ThumbnailIcons.getListIconForType(set.getId(), false));
        holder.selectBox.setSelected(selectedSets.contains(set));
        // Reset to full alpha because onItemClear leaves a row at 0.8, and the holder may be
        // reused.
        holder.itemView.setAlpha(1f);
        ThemeManager.getInstance().applyTheme(holder.itemView, activity);
    }

    /**
     * Swaps the two playlists and saves the order of all of them (1 to n) in the background.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Positions outside allSets are ignored.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= allSets.size() || toPosition >= allSets.size()) {
            return;
        }
        Collections.swap(allSets, fromPosition, toPosition);
        // Numbers run 1 to n in the new order: swapping 0 and 1 in [A, B, C] gives B=1, A=2, C=3.
        // The copy gives the background task a fixed list even if later moves swap allSets again.
        final List<MusicSet> snapshot = new ArrayList<>(allSets);
        for (int i = 0; i < snapshot.size(); i++) {
            snapshot.get(i).setSortOrder(i + 1);
        }
        // Each move saves the whole order, so a drag across several rows writes several times.
        BackgroundRunner.execute(() -> MusicManager.getInstance().updatePlaylistOrder(snapshot));
    }

    /**
     * Row with a tick box and a drag handle.
     */
    public class RowHolder extends SelectRowHolder implements View.OnTouchListener, ItemStateListener {
        MusicSet set;

        @SuppressLint("ClickableViewAccessibility")
        RowHolder(ListRow row) {
            super(row);
            TextView handle = new TextView(activity);
            handle.setText("\u2261");
            handle.setTextSize(22f);
            handle.setGravity(Gravity.CENTER);
            // Tagged so the theme colours the handle like subtitle text.
            handle.setTag("itemTextExtraColor");
            handle.setOnTouchListener(this);
            row.addEndView(handle);
        }

        @Override
        public void onClick(View v) {
            if (set == null) {
                return;
            }
            // Hands the screen's selectedSets list and this row's set to the tick box, then has
            // the activity refresh its selection display.
            selectBox.toggle(selectedSets, set);
            activity.refreshSelection();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A drag starts only when no item animation is running or there is no animator.
                if (recyclerView.getItemAnimator() == null || !recyclerView.getItemAnimator().isRunning()) {
                    itemTouchHelper.startDrag(this);
                }
                // A down event on the handle is always consumed, even when no drag starts, so it
                // never turns into a row tap; other events return false.
                return true;
            }
            return false;
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(0.8f);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(1f);
        }
    }
}
