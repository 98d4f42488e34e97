package fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.view.SeekBar;

import java.util.ArrayList;
import java.util.List;

import app.video.ImageOptions;
import format.FormatUtils;
import format.MediaNameFormatter;
import image.ImageLoader;
import image.ImageRequest;
import media.bassbooster.audioplayer.musicplayer.R;
import settings.PlayerSettings;
import theme.ThemeManager;
import util.DateUtils;
import util.ListUtil;
import util.ScreenUtil;

/**
 * Rows of the video lists in one of three looks, chosen by the view type setting: 0 grid cells,
 * 1 list rows with date, 2 (or any other) full names without pictures. Each row shows the name,
 * length, size, the played share and the recently-added mark; in select mode a check mark
 * replaces the more button.
 */
public class VideoItemAdapter extends RecyclerView.Adapter<VideoItemAdapter.Holder> {

    /** What the list's owner does with taps on rows. */
    public interface Callback {
        void onItemClick(MediaItem item, int position);

        /** Returns true when the long press was used. */
        boolean onItemLongClick(MediaItem item, int position);

        void onMoreClick(View anchor, MediaItem item);

        /** Whether item is ticked; asked only in select mode. */
        boolean isItemSelected(MediaItem item);
    }

    private final LayoutInflater inflater;
    private final Callback callback;
    private List<MediaItem> items = new ArrayList<>();
    private int viewType;
    private boolean selectMode;
    private boolean showRecentFlag = true;

    public VideoItemAdapter(Context context, Callback callback) {
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
    }

    /**
     * Shows items; the list is kept as given.
     */
    public void setItems(List<MediaItem> items) {
        this.items = items == null ? new ArrayList<MediaItem>() : items;
        notifyDataSetChanged();
    }

    /**
     * A copy of the shown items, safe to keep while the list changes.
     */
    public List<MediaItem> getItems() {
        return new ArrayList<>(items);
    }

    /**
     * Shows the rows in the view type of the settings and lays recyclerView out for it: a grid
     * with 2 columns on a phone in portrait and 3 on a tablet or in landscape; one column for the
     * other view types.
     */
    public void applyViewType(RecyclerView recyclerView, Configuration configuration) {
        this.viewType = PlayerSettings.getInstance().getViewType();
        int spanCount = 1;
        if (viewType == 0) {
            spanCount = ScreenUtil.isTablet(recyclerView.getContext()) || configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Whether rows show the recently-added mark; the private list leaves it off.
     */
    public void setShowRecentFlag(boolean showRecentFlag) {
        this.showRecentFlag = showRecentFlag;
    }

    @Override
    public int getItemCount() {
        return ListUtil.size(items);
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int type) {
        int layout;
        if (type == 0) {
            layout = R.layout.video_list_item_grid;
        } else if (type == 1) {
            layout = R.layout.video_fragment_video_item;
        } else {
            layout = R.layout.video_list_item_full_name;
        }
        return new Holder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * One row. Views a layout lacks are null and skipped.
     */
    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView nameView;
        final TextView timeView;
        final TextView sizeView;
        final TextView dateView;
        final ImageView frameImage;
        final ImageView moreImage;
        final ImageView selectorImage;
        final TextView recentFlag;
        final SeekBar progressBar;
        final TextView percentView;
        final View percentContainer;
        MediaItem item;

        Holder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_video_name);
            timeView = itemView.findViewById(R.id.tv_video_time);
            sizeView = itemView.findViewById(R.id.tv_video_size);
            dateView = itemView.findViewById(R.id.tv_video_date);
            frameImage = itemView.findViewById(R.id.image_video_frame);
            moreImage = itemView.findViewById(R.id.image_more);
            selectorImage = itemView.findViewById(R.id.image_video_selector);
            recentFlag = itemView.findViewById(R.id.tv_recent_add_flag);
            progressBar = itemView.findViewById(R.id.progressbar);
            percentView = itemView.findViewById(R.id.percent);
            percentContainer = itemView.findViewById(R.id.ll_percent);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            if (moreImage != null) {
                moreImage.setOnClickListener(this);
            }
        }

        void bind(MediaItem item) {
            this.item = item;
            Context context = itemView.getContext();
            String unknown = context.getString(R.string.video_unknown);
            // The theme goes first, so the highlight colour set below is not overwritten.
            ThemeManager.getInstance().applyTheme(itemView);
            nameView.setText(TextUtils.isEmpty(item.getTitle()) && TextUtils.isEmpty(item.getName())
                    ? unknown : MediaNameFormatter.getDisplayName(item));
            if (PlayerSettings.getInstance().isMarkLastMedia() && MediaNameFormatter.isHighlighted(item)) {
                nameView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
            }
            if (timeView != null) {
                timeView.setText(item.getDuration() > 0 ? FormatUtils.formatDuration(item.getDuration()) : unknown);
            }
            if (sizeView != null) {
                sizeView.setText(item.getSize() > 0 ? FormatUtils.formatSize(item.getSize()) : unknown);
            }
            if (dateView != null) {
                dateView.setText(item.getDate() > 0 ? DateUtils.format(item.getDate(), "yyyy-MM-dd") : unknown);
            }
            if (percentContainer != null) {
                if (item.getDuration() > 0 && item.getLastPlayPosition() > 0
                        && PlayerSettings.getInstance().isResumeStatus()) {
                    int percent = (int) (item.getLastPlayPosition() * 100L / item.getDuration());
                    progressBar.setProgress(percent);
                    percentView.setText(percent + "%");
                    percentContainer.setVisibility(View.VISIBLE);
                } else {
                    percentContainer.setVisibility(View.INVISIBLE);
                }
            }
            if (recentFlag != null) {
                recentFlag.setVisibility(showRecentFlag && MediaNameFormatter.isRecentlyAdded(item) ? View.VISIBLE : View.GONE);
            }
            if (frameImage != null) {
                ImageLoader.load(frameImage, new ImageRequest(item).setOptions(ImageOptions.create(false, false)));
            }
            if (moreImage != null) {
                moreImage.setVisibility(selectMode ? View.GONE : View.VISIBLE);
            }
            if (selectorImage != null) {
                selectorImage.setVisibility(selectMode ? View.VISIBLE : View.GONE);
                selectorImage.setSelected(selectMode && callback.isItemSelected(item));
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (item == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            if (v == moreImage) {
                callback.onMoreClick(v, item);
            } else {
                callback.onItemClick(item, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            return item != null && position != RecyclerView.NO_POSITION && callback.onItemLongClick(item, position);
        }
    }
}
