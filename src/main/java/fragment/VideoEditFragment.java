/*
 * Loads the videos of one set, from the hidden store for set -14 or through the size-filtered
 * query otherwise, and shows them in select mode. A Selection holds the ticked items, and every
 * change to it runs onSelectionChanged, which updates the host activity's title count and the
 * select-all label and redraws the rows. The first load may tick the row at the start index; each
 * later load drops ticked items that are no longer listed. Delete and hide pass a copy of the
 * selection on, and done posts a style event to go back to the plain list.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;


import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.video.activity.VideoEditActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.video.HiddenMediaManager;
import app.video.ImageOptions;
import bus.AppEventBus;
import bus.Subscribe;
import event.MusicListEvent;
import media.bassbooster.audioplayer.musicplayer.R;
import menu.MoreMenu;
import util.ToastUtils;
import video.dialog.VideoActions;
import video.dialog.VideoDeleteDialog;
import videoevent.VideoStyleEvent;

/**
 * Multi-select list over the videos of one media set (all videos when none is given, the private
 * ones for set -14). Tapping a row ticks it. Inside VideoEditActivity the screen's toolbar acts on
 * the selection; shown inside the video main screen the fragment has its own bar to select all,
 * delete, hide and leave.
 */
public class VideoEditFragment extends BaseVideoListFragment implements View.OnClickListener {
    /**
     * Keys of the arguments bundle written by newInstance and read in onCreate.
     */
    private static final String KEY_SET = "set";
    private static final String KEY_IN_ACTIVITY = "inActivity";
    private static final String KEY_SELECT_INDEX = "selectIndex";
    /** Style of the plain video list on the main screen. */
    private static final int STYLE_LIST = 7;

    /**
     * The ticked items, in the order they were ticked.
     */
    public class Selection {
        /**
         * A LinkedHashSet keeps the order of ticking and holds each item at most once; membership
         * rests on MediaItem equality.
         */
        private final Set<MediaItem> selected = new LinkedHashSet<>();

        /**
         * A new list of the ticked items.
         */
        public ArrayList<MediaItem> getSelectedItems() {
            return new ArrayList<>(selected);
        }

        public boolean isSelected(MediaItem item) {
            return selected.contains(item);
        }

        void toggle(MediaItem item) {
            // remove returns false when the item was not ticked, so the same call both unticks and
            // ticks.
            if (!selected.remove(item)) {
                selected.add(item);
            }
            // Every change to the selection ends in onSelectionChanged, which keeps the title, the
            // label and the check marks in step.
            onSelectionChanged();
        }

        void setAll(List<MediaItem> items, boolean select) {
            selected.clear();
            if (select) {
                // With select false the set stays empty, which is how deselect all works.
                selected.addAll(items);
            }
            onSelectionChanged();
        }

        /** Drops ticked items that are no longer listed. */
        void retain(List<MediaItem> items) {
            // Uses MediaItem equality, so a reloaded item equal to a ticked one stays ticked.
            selected.retainAll(items);
            onSelectionChanged();
        }
    }

    /** The current selection; exists from creation on. */
    public final Selection selection = new Selection();

    private MediaSet mediaSet;
    private boolean inActivity;
    private int selectIndex;
    private TextView selectAllText;

    /**
     * set may be null for all videos. inActivity tells whether VideoEditActivity hosts the
     * fragment; selectIndex is the position ticked at the start, or -1.
     */
    public static VideoEditFragment newInstance(MediaSet set, boolean inActivity, int selectIndex) {
        VideoEditFragment fragment = new VideoEditFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SET, set);
        bundle.putBoolean(KEY_IN_ACTIVITY, inActivity);
        bundle.putInt(KEY_SELECT_INDEX, selectIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mediaSet = arguments.getParcelable(KEY_SET);
            inActivity = arguments.getBoolean(KEY_IN_ACTIVITY);
            // Defaults to -1, meaning no row is ticked at the start.
            selectIndex = arguments.getInt(KEY_SELECT_INDEX, -1);
        }
        // A null set, or missing arguments, falls back to the set ImageOptions gives for type 1.
        if (mediaSet == null) {
            mediaSet = ImageOptions.getMediaSet(getActivity(), 1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_video_edit;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        setupList(view);
        // Select mode is set before any data arrives, so the first bind already shows the check
        // marks.
        adapter.setSelectMode(true);
        adapter.setShowRecentFlag(mediaSet.getId() != -14);

        View bar = view.findViewById(R.id.video_edit_bar);
        // Inside VideoEditActivity the activity's toolbar acts on the selection, so this bar is
        // hidden.
        bar.setVisibility(inActivity ? View.GONE : View.VISIBLE);
        selectAllText = view.findViewById(R.id.video_edit_select_all);
        selectAllText.setOnClickListener(this);
        view.findViewById(R.id.video_edit_delete).setOnClickListener(this);
        view.findViewById(R.id.video_edit_hide).setOnClickListener(this);
        view.findViewById(R.id.video_edit_done).setOnClickListener(this);
    }

    @Override
    protected Object loadData(Object tag) {
        // The private set comes from the hidden store and skips the size limit of queryVideos.
        if (mediaSet.getId() == -14) {
            return HiddenMediaManager.loadHiddenVideos();
        }
        return queryVideos(mediaSet);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object tag, Object data) {
        List<MediaItem> items = (List<MediaItem>) data;
        adapter.setItems(items);
        // The start index is used once, on the first load.
        if (selectIndex >= 0 && selectIndex < items.size()) {
            selection.toggle(items.get(selectIndex));
            // Scrolls so the row ticked at the start is in view.
            recyclerView.scrollToPosition(selectIndex);
        } else {
            // On reloads the selection is pruned to the new list instead.
            selection.retain(items);
        }
        // Cleared after the first load, so reloads from list events do not tick the start row
        // again.
        selectIndex = -1;
    }

    private void onSelectionChanged() {
        int count = selection.selected.size();
        if (activity instanceof VideoEditActivity) {
            ((VideoEditActivity) activity).updateTitle(count);
        }
        // Both checks cover changes that happen before the views and adapter exist.
        if (selectAllText != null) {
            // count > 0 keeps an empty list on "select all"; with 3 of 3 ticked the label reads
            // "deselect all".
            boolean all = count > 0 && count == adapter.getItemCount();
            selectAllText.setText(all ? R.string.video_deselect_all : R.string.video_select_all);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_edit_done) {
            // Style 7 asks the main screen to return to its plain video list.
            AppEventBus.getInstance().post(new VideoStyleEvent(STYLE_LIST));
            return;
        }
        if (id == R.id.video_edit_select_all) {
            List<MediaItem> items = adapter.getItems();
            // Ticks everything unless everything is already ticked: 2 of 5 ticked selects all 5,
            // while 5 of 5 clears.
            selection.setAll(items, selection.selected.size() != items.size());
            return;
        }
        // A copy is taken, so the dialogs get a list that later ticks do not change.
        ArrayList<MediaItem> selected = selection.getSelectedItems();
        if (selected.isEmpty()) {
            ToastUtils.show(activity, R.string.video_select_videos_is_blank);
        } else if (id == R.id.video_edit_delete) {
            VideoDeleteDialog.newInstance(selected, 1).show(getHostFragmentManager(), null);
        } else if (id == R.id.video_edit_hide) {
            VideoActions.addToSafe(activity, selected, 1);
        }
    }

    @Override
    public void showMoreMenu(View anchor) {
        new MoreMenu(activity, MoreMenu.TYPE_SELECT_LIST).show(anchor);
    }

    @Override
    public void onItemClick(MediaItem item, int position) {
        // Tap, long press and the more button all toggle the row in this screen.
        selection.toggle(item);
    }

    @Override
    public boolean onItemLongClick(MediaItem item, int position) {
        // Returning true marks the long press as used.
        selection.toggle(item);
        return true;
    }

    @Override
    public void onMoreClick(View anchor, MediaItem item) {
        selection.toggle(item);
    }

    @Override
    public boolean isItemSelected(MediaItem item) {
        return selection.isSelected(item);
    }

    @Subscribe
    public void onMediaListChanged(MusicListEvent event) {
        // Reloads only when the event reports a change; onDataLoaded then prunes the selection.
        if (event.isChanged()) {
            reloadData();
        }
    }
}
