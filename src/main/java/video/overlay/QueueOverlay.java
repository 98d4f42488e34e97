/*
 * Shows the play queue beside or below the video as a list that can be dragged to reorder, with
 * the queue name, its size and a button that cycles the play mode. createView builds the views,
 * attach refreshes the scroll position and play-mode label each time the overlay is added, and
 * updateLayout splits the screen between the list and a tap-to-close area by orientation. Between
 * onStart and onStop the overlay listens on the app event bus: queue events reload the adapter and
 * track changes rebind only each row's selection state. Dragging a row swaps it in the adapter
 * list and in PlayerManager, and tapping a row plays it and closes the overlay.
 */
package video.overlay;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.video.activity.VideoPlayActivity;

import app.video.ImageOptions;

import java.util.Collections;
import java.util.List;

import format.FormatUtils;
import format.MediaNameFormatter;
import theme.Theme;
import theme.ThemeManager;
import image.ImageLoader;
import image.ImageRequest;
import event.MusicChangeEvent;
import event.MusicListEvent;
import bus.AppEventBus;
import bus.Subscribe;
import player.PlayerManager;
import playmode.PlayModeIcons;
import drag.DragSortCallback;
import drag.ItemMoveListener;
import util.ColorUtil;
import util.ListUtil;
import util.ScreenUtil;
import util.ToastUtils;

import media.bassbooster.audioplayer.musicplayer.R;

public class QueueOverlay extends OverlayBase implements View.OnClickListener {
    private LinearLayoutManager layoutManager;
    private QueueAdapter queueAdapter;
    private RecyclerView recyclerView;
    private TextView styleText;
    private TextView nameText;
    private TextView sizeText;
    private ImageView styleImage;
    private View outsideView;
    private LinearLayout rootLayout;
    private LinearLayout queueLayout;
    private int themeColor;

    public QueueOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public boolean onViewEvent(Theme theme, Object name, View view) {
        return false;
    }

    @Override
    protected boolean isTouchable() {
        return true;
    }

    @Override
    protected void attach() {
        super.attach();
        // Brings the playing item into view each time the overlay is attached; skipped before
        // createView and when the queue is empty.
        if (this.layoutManager != null && this.queueAdapter.getItemCount() > 0) {
            this.layoutManager.scrollToPosition(PlayerManager.getInstance().getMediaIndex());
        }
        // Refreshes the play mode shown, which createView set only once.
        if (this.styleText != null && this.styleImage != null) {
            this.styleText.setText(PlayModeIcons.getModeName(activity, PlayerManager.getInstance().getPlayMode()));
            this.styleImage.setImageResource(PlayModeIcons.getIconRes(PlayerManager.getInstance().getPlayMode()));
        }
        // Sizes the panels for the orientation in effect now.
        updateLayout(this.activity.getResources().getConfiguration());
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected View createView() {
        // Each row holder uses it for its text color.
        themeColor = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        LayoutInflater inflater = activity.getLayoutInflater();
        View queueView = inflater.inflate(R.layout.video_overlay_queue, null);
        outsideView = queueView.findViewById(R.id.queue_overlay_outside);
        outsideView.setOnClickListener(this);
        queueView.findViewById(R.id.image_close_queue).setOnClickListener(this);
        queueView.findViewById(R.id.layout_queue_style).setOnClickListener(this);
        styleText = queueView.findViewById(R.id.tv_queue_style);
        nameText = queueView.findViewById(R.id.tv_queue_name);
        // Name and size are read once here; later queue events update only the size.
        nameText.setText(PlayerManager.getInstance().getQueueName());
        sizeText = queueView.findViewById(R.id.tv_list_size);
        sizeText.setText(PlayerManager.getInstance().getMediaQueue().size()+"");
        styleImage = queueView.findViewById(R.id.image_queue_style);
        styleText.setText(PlayModeIcons.getModeName(activity, PlayerManager.getInstance().getPlayMode()));
        styleImage.setImageResource(PlayModeIcons.getIconRes(PlayerManager.getInstance().getPlayMode()));
        rootLayout = ((LinearLayout) queueView.findViewById(R.id.root_view));
        queueLayout = ((LinearLayout) queueView.findViewById(R.id.layout_player_queue_parent));
        recyclerView = (RecyclerView) queueView.findViewById(R.id.queue_overlay_recycler);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        queueAdapter = new QueueAdapter(inflater);
        recyclerView.setAdapter(queueAdapter);
        // The filter lets every position be dragged.
        new ItemTouchHelper(new DragSortCallback(new DragSortCallback.ItemFilter() {
            @Override
            public boolean canDrag(int position) {
                return true;
            }
        })).attachToRecyclerView(recyclerView);
        // Fills the list through the same handler the bus uses, so items load only if this event
        // passes isValid and has type -9.
        onMusicListChanged(MusicListEvent.create(1, -1));
        return queueView;
    }

    @Override
    public void onStart() {
        // Registration lets the two @Subscribe methods below receive events; onStop undoes it.
        AppEventBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        AppEventBus.getInstance().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateLayout(newConfig);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_close_queue || id == R.id.queue_overlay_outside) {
            hide();
        } else if (id == R.id.layout_queue_style) {
            PlayerManager.getInstance().setPlayMode(PlayModeIcons.getNextMode());
            ToastUtils.show(activity,
                    PlayModeIcons.getModeName(activity, PlayerManager.getInstance().getPlayMode()));
            styleText.setText(PlayModeIcons.getModeName(activity, PlayerManager.getInstance().getPlayMode()));
            styleImage.setImageResource(PlayModeIcons.getIconRes(PlayerManager.getInstance().getPlayMode()));
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangeEvent event) {
        if (this.queueAdapter != null) {
            // Passing a payload sends each row to the partial bind, which updates only the
            // selected state and does not reload thumbnails.
            this.queueAdapter.notifyItemRangeChanged(0, this.queueAdapter.getItemCount(), "updateSelect");
        }
    }

    @Subscribe
    public void onMusicListChanged(MusicListEvent event) {
        // Reloads the list and size only for valid events of type -9; other list events are
        // ignored. Before createView the adapter is null and the event is dropped.
        if (queueAdapter != null && event.isValid()) {
            if (event.hasType(-9)) {
                queueAdapter.setItems(PlayerManager.getInstance().getMediaQueue());
                sizeText.setText(String.valueOf(PlayerManager.getInstance().getMediaQueue().size()));
            }
        }
    }

    /**
     * Adapter over the list handed to setItems, with drag moves passed on to PlayerManager.
     */
    private class QueueAdapter extends RecyclerView.Adapter<QueueItemHolder> implements ItemMoveListener {
        private LayoutInflater inflater;
        private List<MediaItem> items;

        public QueueAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int from, int to) {
            // A move with either position outside the list is ignored. The same two positions are
            // swapped locally and in PlayerManager, keeping row positions in step with the media
            // indices that updateSelection and playMediaAt use.
            if (from > -1 && from < getItemCount() && to > -1 && to < getItemCount()) {
                Collections.swap(this.items, from, to);
                PlayerManager.getInstance().swapMediaItems(from, to);
            }
        }

        @Override
        public void onBindViewHolder(QueueItemHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public void onBindViewHolder(QueueItemHolder holder, int position, List<Object> payloads) {
            // Any payload means only the selection changed, so the cheap path runs; with no
            // payload, super falls back to the full bind.
            if (ListUtil.size(payloads) > 0) {
                holder.updateSelection();
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public QueueItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QueueItemHolder(inflater.inflate(R.layout.video_overlay_queue_item, parent, false));
        }

        public void setItems(List<MediaItem> items) {
            this.items = items;
            // Full refresh, since the new list may differ in every row.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtil
                    .size(this.items);
        }
    }

    private class QueueItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbImage;
        private TextView titleText;
        private TextView durationText;

        public QueueItemHolder(View itemView) {
            super(itemView);
            this.thumbImage = (ImageView) itemView.findViewById(R.id.item_queue_image);
            this.titleText = (TextView) itemView.findViewById(R.id.item_queue_title);
            this.durationText = (TextView) itemView.findViewById(R.id.item_queue_duration);
            itemView.setOnClickListener(this);
            // Selected rows show in themeColor and others in white; updateSelection flips the
            // selected state.
            this.titleText.setTextColor(ColorUtil.createSelectedColorList(Color.WHITE, themeColor));
            this.durationText.setTextColor(ColorUtil.createSelectedColorList(Color.WHITE, themeColor));
        }

        public void bind(MediaItem item) {
            ImageLoader.load(this.thumbImage, new ImageRequest(item).setOptions(ImageOptions.create(false, false)));
            this.titleText.setText(MediaNameFormatter.getTitle(item));
            this.durationText.setText(FormatUtils.formatDuration(item.getDuration()));
            updateSelection();
        }

        public void updateSelection() {
            // A row counts as current when its adapter position equals PlayerManager's media
            // index, which relies on row order matching the queue.
            boolean current = PlayerManager.getInstance().getMediaIndex() == getAdapterPosition();
            this.titleText.setSelected(current);
            this.durationText.setSelected(current);
        }

        @Override
        public void onClick(View v) {
            // Plays the tapped position, then closes the overlay.
            PlayerManager.getInstance().playMediaAt(getAdapterPosition());
            hide();
        }
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT gets the portrait layout; any other orientation gets the
     * landscape one.
     */
    private void updateLayout(Configuration configuration) {
        // createView assigns recyclerView after rootLayout, queueLayout and outsideView, so this
        // check also guards those views.
        if (this.recyclerView != null) {
            int rootWidth = ScreenUtil.getScreenWidth(this.activity);
            int rootHeight = ScreenUtil.getScreenHeight(this.activity);
            int queueLayoutWidth = ScreenUtil.getScreenWidth(this.activity);
            int queueLayoutHeight = ScreenUtil.getScreenHeight(this.activity);
            int outsideWeight = queueLayoutWidth;
            int queueHeight = queueLayoutHeight;
            // Example portrait on 1080 × 2340: the list panel is 1080 wide and 936 high (40 %),
            // and the outside area is 1404 high (60 %) with weight 1080.
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.rootLayout.setOrientation(LinearLayout.VERTICAL);
                queueHeight = (int) (((double) rootHeight) * 0.4d);
                rootHeight = (int) (((double) rootHeight) * 0.6d);
            } else {
                // Example landscape on 2340 × 1080: the list panel is 1170 wide (half the width)
                // and 1080 high, and the outside area is 1080 high with weight 540, half the
                // screen height.
                this.rootLayout.setOrientation(LinearLayout.HORIZONTAL);
                outsideWeight = (int) (((double) rootHeight) * 0.5d);
                queueLayoutWidth = (int) (((float) rootWidth) * 0.5f);
            }
            LinearLayout.LayoutParams queueLayoutParams = (LinearLayout.LayoutParams) this.queueLayout.getLayoutParams();
            LinearLayout.LayoutParams outsideLayoutParams = (LinearLayout.LayoutParams) this.outsideView.getLayoutParams();
            queueLayoutParams.width = queueLayoutWidth;
            queueLayoutParams.height = queueHeight;
            // The weight is the pixel count worked out above: the screen width in portrait, half
            // the screen height in landscape.
            outsideLayoutParams.weight = (float) outsideWeight;
            outsideLayoutParams.height = rootHeight;
            this.queueLayout.setLayoutParams(queueLayoutParams);
            this.outsideView.setLayoutParams(outsideLayoutParams);
        }
    }
}
