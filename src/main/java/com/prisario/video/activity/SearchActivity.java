/*
 * Filters the whole video library by a typed name fragment and tints the matching part of each
 * shown name in the theme colour. loadVideos loads and sorts all videos off the UI thread, then
 * replays the current text through onTextChanged. onTextChanged rebuilds matchedVideos and hands
 * it, with the raw text as keyword, to the adapter. Row holders read the adapter's keyword for
 * highlighting and pass matchedVideos and their position to the player or the menu, so those
 * positions index the filtered list. A play-control fragment sits in a container that onResume
 * shows only while the audio service is running.
 */
package com.prisario.video.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.media.base.theme.AppTheme;
import theme.ThemeManager;
import lib.media.video.R;
import lib.media.video.config.VideoConfig;
import lib.media.video.dialog.VideoMenuDialog;
import lib.media.video.logic.ThemeConfig;
import lib.media.video.logic.data.VideoDataSource;
import lib.media.video.logic.player.VideoPlayerHelper;
import lib.media.video.logic.sort.VideoSorter;
import lib.media.video.popup.VideoMenuPopup;
import lib.media.video.util.FormatUtil;

import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.video.entity.Video;
import image.ImageLoader;
import com.prisario.video.service.MAudioPlayService;
import com.prisario.video.view.RoundImageView;
import com.prisario.video.view.recycle.BaseRecyclerAdapter;
import com.prisario.video.view.recycle.VideoRecyclerView;
import com.lb.library.InputMethodUtil;
import util.StatusBarUtil;
import com.lb.library.StringUtil;
import com.lb.library.ViewUtil;
import executor.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends VideoBaseActivity implements View.OnClickListener, TextWatcher {

    private VideoRecyclerView recyclerView;
    private ImageView deleteButton;
    private View controlContainer;
    private EditText searchEdit;
    private SearchAdapter adapter;
    /**
     * A single list reused for every query: it is cleared and refilled in place, and the adapter
     * holds this same reference.
     */
    private ArrayList<Video> matchedVideos = new ArrayList<>();
    /**
     * Unfiltered and sorted; filled only by the loadVideos callback and used as the source of
     * every filter pass.
     */
    private ArrayList<Video> allVideos = new ArrayList<>();

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        findViewById(R.id.video_search_back).setOnClickListener(this);
        deleteButton = findViewById(R.id.video_search_delete);
        deleteButton.setOnClickListener(this);
        // Starts hidden because the field starts empty; onTextChanged shows it as soon as there is
        // text.
        deleteButton.setVisibility(View.GONE);
        searchEdit = findViewById(R.id.video_search_edit);
        searchEdit.addTextChangedListener(this);

        recyclerView = findViewById(R.id.recyclerview);
        View emptyView = findViewById(R.id.layout_list_empty);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(R.string.video_search_null);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new SearchAdapter(this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // The load finishes later on the UI thread, so the control container lookup below is done
        // before its callback could run.
        loadVideos();

        controlContainer = findViewById(R.id.search_control_container);
        // Runs only on first creation; on recreation the fragment manager already holds the
        // fragment under this tag.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.p(R.id.search_control_container, com.prisario.video.activity.fragment.PlayControlFragment.newInstance(), com.prisario.video.activity.fragment.PlayControlFragment.class.getSimpleName());
            transaction.h();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_search;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        super.applyTheme(theme);
        ThemeManager.getInstance().applyViewAttrs(recyclerView, ThemeConfig.DIVIDER, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    public void loadVideos() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Video> items = VideoDataSource.getInstance().getAllVideos();
                VideoSorter.sort(items);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allVideos.clear();
                        allVideos.addAll(items);
                        // re-run the current query against the reloaded list
                        onTextChanged(searchEdit.getEditableText().toString(), 0, 0, 0);
                    }
                });
            }
        });
    }

    @Override
    public void hideControls() {
        controlContainer.setVisibility(View.GONE);
    }

    @Override
    public void showControls() {
        controlContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public boolean applyThemeToView(AppTheme themeStyle, Object tag, View view) {
        // Handles two view tags itself and returns true for them; any other tag goes to the
        // superclass.
        if ("searchViewBackground2".equals(tag)) {
            ViewUtil.tintBackground(view, themeStyle.getTextColor());
            return true;
        } else if ("VideoSearchEditText".equals(tag)) {
            EditText edit = (EditText) view;
            edit.setTextColor(themeStyle.getTextColor());
            edit.setHintTextColor(themeStyle.getSecondaryTextColor());
            edit.setHighlightColor(a.g.d.d_2.m(themeStyle.getThemeColor() == themeStyle.getThemeColor() ? themeStyle.getTextColor() : themeStyle.getThemeColor(), 0x4d));
            return true;
        }
        return super.applyTheme(themeStyle, tag, view);
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first, then the soft keyboard is hidden for the search
        // field.
        super.onBackPressed();
        InputMethodUtil.hideSoftInput(searchEdit, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_search_back) {
            onBackPressed();
        } else if (id == R.id.video_search_delete) {
            // The keyboard is hidden first. With text present the field is cleared, which runs
            // onTextChanged and restores the full list; with the field already empty the button
            // acts as back.
            InputMethodUtil.hideSoftInput(searchEdit, this);
            if (searchEdit.getEditableText().length() != 0) {
                searchEdit.setText("");
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The soft input is refreshed for the search field after a configuration change.
        InputMethodUtil.refreshSoftInput(searchEdit, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the controls follow whether the audio service is running
        // when the screen returns to the front.
        if (MAudioPlayService.isRunning()) {
            showControls();
        } else {
            hideControls();
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        matchedVideos.clear();
        if (TextUtils.isEmpty(text)) {
            matchedVideos.addAll(allVideos);
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            String searchWord = text.toString().trim().toLowerCase(Locale.CHINA);
            for (Video video : allVideos) {
                if (video.getVideoName().toLowerCase(Locale.CHINA).contains(searchWord)) {
                    matchedVideos.add(video);
                }
            }
        }
        // The keyword passed on is the raw, untrimmed text; highlightKeyword trims and lowercases
        // it itself.
        adapter.setData(matchedVideos, text != null ? text.toString() : null);
    }

    private class SearchAdapter extends BaseRecyclerAdapter {

        private java.util.List<Video> videos;
        /**
         * Read directly by SearchItemHolder.bind through the adapter field, not passed per bind.
         */
        private String keyword;
        private LayoutInflater inflater;

        public SearchAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getDataCount() {
            return videos != null ? videos.size() : 0;
        }

        @Override
        public void onBindHolder(BaseRecyclerAdapter.BaseViewHolder holder, final int position) {
            ThemeManager.getInstance().applyTheme(holder.itemView);
            ((SearchItemHolder) holder).bind(position, videos.get(position), getString(R.string.video_unknown));
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions in the current filtered list, so an id does not follow a video
            // from one query to the next.
            return position;
        }

        @Override
        public SearchItemHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new SearchItemHolder(inflater.inflate(R.layout.video_fragment_video_item, parent, false));
        }

        public void setData(List<Video> videos, String keyword) {
            this.keyword = keyword;
            this.videos = videos;
            notifyDataSetChanged();
        }
    }

    private class SearchItemHolder extends BaseRecyclerAdapter.BaseViewHolder implements View.OnClickListener {

        int position;
        RoundImageView imageView;
        TextView nameView;
        TextView timeView;
        ImageView menuView;
        TextView sizeView;
        Video video;

        public SearchItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.video_item_image);
            nameView = itemView.findViewById(R.id.video_item_name);
            timeView = itemView.findViewById(R.id.video_item_time);
            menuView = itemView.findViewById(R.id.video_item_menu);
            sizeView = itemView.findViewById(R.id.video_item_size);
            menuView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(int position, Video video, String unknown) {
            this.position = position;
            // The bound video is kept for the menu click, which passes it on together with the
            // position.
            this.video = video;

            String videoName = TextUtils.isEmpty(video.getVideoName()) ? unknown : video.getVideoName();
            nameView.setText(highlightKeyword(videoName, adapter.keyword, ThemeManager.getInstance().getCurrentTheme().getThemeColor()));
            if (video.getDuration() <= 0) {
                timeView.setText(unknown);
            } else {
                timeView.setText(FormatUtil.formatDuration(video.getDuration()));
            }
            // fall back to the file length when the stored size is missing
            sizeView.setText(FormatUtil.formatSize(video.getSize() > 0 ? video.getSize() : new File(video.getPath()).length()));
            ImageLoader.loadVideoThumb(video, imageView);
        }

        /**
         * Only the first occurrence is tinted. The search runs on a lowercased copy, but the span
         * is placed on the original string. Example: str "My Cat", word " cat" gives "cat", start
         * 3 and end 6, and "Cat" is coloured. A missing match (start -1), a word that trims to
         * empty (start 0, end 0), or an end beyond the original length returns the plain string.
         */
        public CharSequence highlightKeyword(String str, String word, int color) {
            if (StringUtil.isEmpty(word)) {
                return str;
            }
            String temp = str.toLowerCase(Locale.CHINA);
            word = word.trim().toLowerCase(Locale.CHINA);
            int start = temp.indexOf(word);
            int end = start + word.length();
            int strLength = str.length();
            if (start < 0 || start >= end || end > strLength) {
                return str;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return style;
        }

        @Override
        public void onClick(View v) {
            // The keyboard is hidden before any action, so it does not stay over the player or the
            // menu.
            InputMethodUtil.hideSoftInput(searchEdit, SearchActivity.this);
            // A click anywhere on the row other than the menu icon plays the filtered list
            // starting at this row.
            if (v != menuView) {
                VideoPlayerHelper.playVideos(SearchActivity.this, matchedVideos, position, 0);
            } else {
                // Menu style 2 opens a dialog fragment; any other style opens a popup anchored to
                // the icon. Both receive the same list, position, video and the argument 3.
                if (VideoConfig.getInstance().getMenuStyle() == 2) {
                    VideoMenuDialog.newInstance(matchedVideos, position, video, 3).show(getSupportFragmentManager(), null);
                } else {
                    new VideoMenuPopup(SearchActivity.this, matchedVideos, position, video, 3).show(v);
                }
            }
        }
    }
}
