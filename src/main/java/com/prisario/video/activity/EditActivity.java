/*
 * Lists the videos of one set so the user can tick some of them and pass the ticked ones to a
 * delete dialog. initView takes the set from the intent, or falls back to an all-videos set, then
 * builds a toolbar with a select-all toggle and calls loadVideos. loadVideos queries and sorts on
 * a pool thread, then swaps the list in on the UI thread. The selection is a set of list positions
 * shared by the row holders, the select-all click and the delete click. Each change to it is
 * followed by updateTitleAndSelectAll, so the title count and the select-all state stay in step
 * with it.
 */
package com.prisario.video.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.media.base.theme.AppTheme;
import theme.ThemeManager;
import lib.media.video.R;
import lib.media.video.dialog.DeleteVideoDialog;
import lib.media.video.logic.ThemeConfig;
import lib.media.video.logic.data.VideoDataSource;
import lib.media.video.logic.sort.VideoSorter;
import lib.media.video.util.FormatUtil;

import com.prisario.music.util.ToolbarUtil;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.entity.Video;
import com.prisario.video.entity.VideoSet;
import image.ImageLoader;
import com.prisario.video.view.RoundImageView;
import com.prisario.video.view.recycle.BaseRecyclerAdapter;
import com.prisario.video.view.recycle.VideoRecyclerView;
import util.StatusBarUtil;
import com.lb.library.ToastUtil;
import executor.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EditActivity extends VideoBaseActivity implements View.OnClickListener {

    /**
     * The set whose videos are listed; its id is the only input to the query in loadVideos.
     */
    private VideoSet videoSet;
    private Toolbar toolbar;
    private VideoRecyclerView recyclerView;
    private ImageView selectAllView;
    private VideoAdapter adapter;
    /**
     * The activity's own copy of the loaded list, used for counts and for mapping positions back
     * to videos. After a load it has the same content as the list the adapter holds, but it is a
     * separate ArrayList instance.
     */
    private ArrayList<Video> videos = new ArrayList<>();
    /**
     * Holds indices into videos. A reload clears it, so entries always refer to the current list.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();

    /**
     * The set travels as a parcelable extra under "videoSet", the same key initView reads back.
     */
    public static void start(Context context, VideoSet videoSet) {
        Intent intent = new Intent(context, EditActivity.class);
        intent.putExtra("videoSet", videoSet);
        context.startActivity(intent);
    }

    @SuppressLint("StringFormatMatches")
    private void updateTitleAndSelectAll() {
        int selectSize = selectedPositions.size();
        int videoSize = videos.size();
        toolbar.setTitle(getString(R.string.video_select_video, selectSize, videoSize));
        selectAllView.setSelected(videoSize != 0 && selectSize == videoSize);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        if (getIntent() != null) {
            videoSet = getIntent().getParcelableExtra("videoSet");
        }
        // Covers both a missing intent and a missing extra, so the rest of the activity can use
        // videoSet without a null check.
        if (videoSet == null) {
            videoSet = VideoSet.createAllVideoSet(this);
        }

        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.video_vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ToolbarUtil.setupToolbar(toolbar);

        // The layout is inflated with no parent, so its size and position come from the explicit
        // layout params: full toolbar height, right-aligned and vertically centred.
        View actionLayout = getLayoutInflater().inflate(R.layout.video_layout_checkbox_all, null);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        toolbar.addView(actionLayout, lp);

        selectAllView = actionLayout.findViewById(R.id.select_all);
        selectAllView.setOnClickListener(this);

        // The delete button shares this activity's onClick with the select-all toggle and is told
        // apart by view id.
        rootView.findViewById(R.id.video_edit_delete).setOnClickListener(this);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        recyclerView.setEmptyView(rootView.findViewById(R.id.layout_list_empty));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new VideoAdapter(getLayoutInflater());
        // Item ids are row positions, as getItemId in the adapter below returns.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Runs before any data exists, so the title reads 0 of 0 and select-all is off until the
        // load callback refreshes both.
        updateTitleAndSelectAll();
        loadVideos();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_edit;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        ThemeManager.getInstance().applyViewAttrs(recyclerView, ThemeConfig.DIVIDER, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    public void loadVideos() {
        // Only the query and the sort run on the pool thread; fields and views are touched only
        // inside the runOnUiThread block.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Video> items = VideoDataSource.getInstance().getVideosInSet(videoSet.getId());
                VideoSorter.sort(items);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videos.clear();
                        videos.addAll(items);
                        // The selection is cleared before setVideos triggers a rebind, so no row
                        // is drawn ticked from the previous list.
                        selectedPositions.clear();
                        adapter.setVideos(items);
                        updateTitleAndSelectAll();
                    }
                });
            }
        });
    }

    /**
     * Empties the selection and rebinds every row, so each selector is drawn from the now-empty
     * set and shows unselected.
     */
    public void clearSelection() {
        selectedPositions.clear();
        updateTitleAndSelectAll();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.select_all) {
            // The toggle's own selected state serves as the "all selected" flag. A tap when
            // everything is ticked clears the set; otherwise every index from 0 to size-1 is
            // added, and indices already present are ignored by the HashSet.
            if (selectAllView.isSelected()) {
                selectedPositions.clear();
            } else {
                for (int i = 0; i < videos.size(); i++) {
                    selectedPositions.add(i);
                }
            }
            updateTitleAndSelectAll();
            adapter.notifyDataSetChanged();
        } else if (id == R.id.video_edit_delete) {
            // Videos are gathered in HashSet iteration order, which need not match list order.
            ArrayList<Video> temp = new ArrayList<>();
            for (Integer index : selectedPositions) {
                // Positions are bounds-checked before they index the list.
                if (index >= 0 && index < videos.size()) {
                    temp.add(videos.get(index));
                }
            }
            // With nothing ticked, the user gets a toast and no dialog opens.
            if (temp.size() <= 0) {
                ToastUtil.show(this, R.string.video_select_videos_is_blank);
                return;
            }
            // The selection is left as it is here; it is only reset by clearSelection or by a
            // reload.
            DeleteVideoDialog.show(this, temp);
        }
    }

    /**
     * Keeps its own reference to the list given to setVideos. Before the first load that reference
     * is null and the row count is 0.
     */
    private class VideoAdapter extends BaseRecyclerAdapter {

        private java.util.List<Video> videos;
        private LayoutInflater inflater;

        public VideoAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getDataCount() {
            return videos != null ? videos.size() : 0;
        }

        @Override
        public void onBindHolder(BaseRecyclerAdapter.BaseViewHolder holder, final int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((VideoItemHolder) holder).bind(position, videos.get(position), getString(R.string.video_unknown));
        }

        @Override
        public long getItemId(int position) {
            // Ids follow the index rather than the video, so after a reload a row keeps its id
            // even if a different video now sits there.
            return position;
        }

        @Override
        public BaseRecyclerAdapter.BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new VideoItemHolder(inflater.inflate(R.layout.video_activity_edit_item, parent, false));
        }

        public void setVideos(List<Video> videos) {
            this.videos = videos;
            notifyDataSetChanged();
        }
    }

    /**
     * Remembers the position it was last bound to, so a tap can record that index in the
     * activity's selection.
     */
    private class VideoItemHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {

        private int position;
        RoundImageView imageView;
        TextView nameView;
        TextView timeView;
        TextView sizeView;
        ImageView selectorView;

        public VideoItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.video_item_image);
            nameView = itemView.findViewById(R.id.video_item_name);
            timeView = itemView.findViewById(R.id.video_item_time);
            sizeView = itemView.findViewById(R.id.video_item_size);
            selectorView = itemView.findViewById(R.id.video_item_selector);
            itemView.setOnClickListener(this);
        }

        public void bind(int position, Video video, String unknown) {
            this.position = position;

            // A missing name and a non-positive duration both fall back to the same "unknown"
            // label passed in by the adapter.
            nameView.setText(TextUtils.isEmpty(video.getVideoName()) ? unknown : video.getVideoName());
            if (video.getDuration() <= 0) {
                timeView.setText(unknown);
            } else {
                timeView.setText(FormatUtil.formatDuration(video.getDuration()));
            }
            // fall back to the file length when the stored size is missing
            sizeView.setText(FormatUtil.formatSize(video.getSize() > 0 ? video.getSize() : new File(video.getPath()).length()));
            ImageLoader.loadVideoThumb(video, imageView);
            // Holders are recycled, so the ticked state is read from the shared set on every bind
            // and never kept in the view.
            selectorView.setSelected(selectedPositions.contains(position));
        }

        @Override
        public void onClick(View v) {
            // The view is flipped first and then read back to decide between add and remove. Only
            // this row changes, so no adapter refresh is needed; just the title and select-all
            // state are updated.
            selectorView.setSelected(!selectorView.isSelected());
            if (selectorView.isSelected()) {
                selectedPositions.add(position);
            } else {
                // HashSet has only remove(Object), so the int is boxed to an Integer and the value
                // is removed, not an index.
                selectedPositions.remove(position);
            }
            updateTitleAndSelectAll();
        }
    }
}
