/*
 * Shows recently played media as a list and plays it from the tapped row. loadData matches each
 * recent path from PlayHistory against the items returned by MediaFileManager, keeping the history
 * order and dropping unmatched paths. onDataLoaded copies that result into items, which the
 * adapter and holders read, and shows the empty text when nothing matched. play hands a copy of
 * items to PlayerManager as the queue, starts it and closes the panel.
 */
package playfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.video.ImageOptions;
import controller.ControllerFragment;
import format.FormatUtils;
import format.MediaNameFormatter;
import image.ImageLoader;
import image.ImageRequest;
import media.bassbooster.audioplayer.musicplayer.R;
import mediastore.MediaFileManager;
import playback.PlayHistory;
import player.PlayerManager;

/**
 * History panel of the play screen: the videos played last, the latest first, each with its
 * frame, name and length. Tapping one plays the history from there.
 */
public class HistoryFragment extends ControllerFragment {
    private RecyclerView recyclerView;
    private TextView emptyText;
    private final List<MediaItem> items = new ArrayList<>();

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_history;
    }

    @Override
    protected void onPanelCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.history_recycler);
        emptyText = view.findViewById(R.id.history_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new HistoryAdapter());
        reloadData();
    }

    @Override
    protected Object loadData(Object tag) {
        // Indexing by path turns each history lookup into a map get instead of a scan; if two
        // items share a path, the later one wins.
        Map<String, MediaItem> byPath = new HashMap<>();
        for (MediaItem item : MediaFileManager.queryMediaItems(1, new MediaSet(-1), false)) {
            byPath.put(item.getPath(), item);
        }
        List<MediaItem> result = new ArrayList<>();
        // The result follows getRecentPaths order; a path whose file is not among the queried
        // items is skipped, so three recent paths with one deleted file give two rows.
        for (String path : PlayHistory.getInstance().getRecentPaths()) {
            MediaItem item = byPath.get(path);
            if (item != null) {
                result.add(item);
            }
        }
        PlayHistory.getInstance().apply(result);
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object tag, Object data) {
        // items is replaced wholesale and the whole list redrawn, because rows may have been
        // added, removed or reordered since the last load.
        items.clear();
        items.addAll((List<MediaItem>) data);
        recyclerView.getAdapter().notifyDataSetChanged();
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void play(int position) {
        PlayerManager.getInstance().setQueueTitle(getString(R.string.video_history));
        // A copy is passed, so a later reload that clears items leaves this list unchanged.
        PlayerManager.getInstance().setMediaQueue(new ArrayList<>(items), position);
        PlayerManager.getInstance().play();
        close();
    }

    private class HistoryAdapter extends RecyclerView.Adapter<HistoryHolder> {
        @Override
        public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_overlay_queue_item, parent, false));
        }

        @Override
        public void onBindViewHolder(HistoryHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class HistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView thumbImage;
        private final TextView titleText;
        private final TextView durationText;

        HistoryHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.item_queue_image);
            titleText = itemView.findViewById(R.id.item_queue_title);
            durationText = itemView.findViewById(R.id.item_queue_duration);
            itemView.setOnClickListener(this);
        }

        void bind(MediaItem item) {
            ImageLoader.load(thumbImage, new ImageRequest(item).setOptions(ImageOptions.create(false, false)));
            titleText.setText(MediaNameFormatter.getDisplayName(item));
            durationText.setText(FormatUtils.formatDuration(item.getDuration()));
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION while the row is being removed or the data awaits
            // layout after notifyDataSetChanged; such taps are ignored rather than indexing items
            // with -1.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                play(getAdapterPosition());
            }
        }
    }
}
