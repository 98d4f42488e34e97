/*
 * Lets the user browse device folders, tick folders to scan, and return the ticked absolute paths
 * to the caller as a "selectPaths" string list. The caller's initial paths arrive through the same
 * extra and are loaded into selectedPaths in redirectIfNeeded. A FolderPicker drives navigation
 * and reports each folder change to onCurrentFolderChanged, which refills the adapter. loadData
 * fetches music sets in the background so each row can show how many songs sit in or under its
 * folder. Tapping a row opens that folder, the checkbox adds or removes the path, and the scan
 * button returns the set.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import folder.BaseFolderItemFactory;
import folder.DirectoryItem;
import folder.FolderItem;
import folder.FolderPicker;
import folder.FolderSelectListener;

import image.ImageLoader;
import app.image.ThumbnailIcons;
import app.music.helper.MusicSetUtil;
import app.theme.TagThemeApplier;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SelectBox;

import theme.Theme;
import theme.ThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import media.bassbooster.audioplayer.musicplayer.R;

import data.BackgroundRunner;
import data.MusicManager;

import util.DensityUtils;
import util.DrawableUtils;
import util.ListUtil;
import util.StatusBarUtil;
import util.ToastUtils;
import util.ViewUtils;

public class ScanSettingActivity extends BaseActivity implements FolderSelectListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FolderAdapter adapter;
    private FolderPicker scanner;
    /**
     * Filled only on the UI thread by loadData and read by countSongs each time a row binds, so
     * rows bound before the data arrives show a count of zero until the adapter is notified.
     */
    private final List<MusicSet> musicSets = new ArrayList<>();
    /**
     * A LinkedHashSet drops duplicate paths and keeps insertion order, so the returned list holds
     * the caller's initial paths first and then new ticks in the order they were made.
     */
    private final Set<String> selectedPaths = new LinkedHashSet<>();

    /**
     * The caller reads the result in onActivityResult under the same "selectPaths" key that it
     * passes here.
     */
    public static void startPicker(Activity activity, ArrayList<String> paths, int requestCode) {
        Intent intent = new Intent(activity, ScanSettingActivity.class);
        intent.putExtra("selectPaths", paths);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCurrentFolderChanged(DirectoryItem current, boolean viewChanged) {
        // The root gets the fixed scan title with no subtitle, while any other folder shows its
        // own name with its absolute path as the subtitle.
        if (current.isRoot()) {
            toolbar.setTitle(R.string.scan_specified_folder);
            toolbar.setSubtitle(null);
        } else {
            toolbar.setTitle(current.getTitle());
            toolbar.setSubtitle(current.getPath());
        }
        adapter.setFolders(current.getChildren());
        // Only when the picker reports a view change is the scroll position it saved earlier, in
        // the row onClick, put back onto the layout manager.
        if (viewChanged) {
            scanner.restoreScrollState(layoutManager);
        }
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        // Only the view tagged "scanButton" is handled here: it gets a stroked background from two
        // dp sizes converted to pixels plus the theme and background colours. Returning true marks
        // the tag as handled; every other tag is passed to the base class.
        if ("scanButton".equals(tag)) {
            ViewUtils.setBackground(view, DrawableUtils.createStrokeDrawable(DensityUtils.dp2px(view.getContext(), 4.0f), DensityUtils.dp2px(view.getContext(), 1.5f), theme.getThemeColor(), theme.getBackgroundColor()));
            ((TextView) view).setTextColor(theme.getTextColor());
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        View contentSpace = findViewById(R.id.status_bar_space);
        StatusBarUtil.applyStatusBarHeight(contentSpace);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.scan_specified_folder);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        // The layout manager is kept in a field because the picker saves and restores scroll state
        // through it.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter = new FolderAdapter(getLayoutInflater()));

        // The scan button returns a fresh list copied from selectedPaths with RESULT_OK. Leaving
        // any other way sets no result, so the caller gets Android's default RESULT_CANCELED.
        findViewById(R.id.scan_setting_path_start).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("selectPaths", new ArrayList<>(selectedPaths));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        scanner = new FolderPicker(new FolderItemFactory());
        // Returns true only for a directory with zero subfolders, after showing a toast; any
        // folder with children returns false.
        scanner.setSubfolderChecker((root, dir) -> {
            if (dir.getSubfolderCount() == 0) {
                ToastUtils.show(this, R.string.no_subfolders);
                return true;
            }
            return false;
        });
        // Listener and host are set before start(), so every folder change the picker reports from
        // then on reaches this activity.
        scanner.setListener(this);
        scanner.setHost(this);
        scanner.start();

        // Runs after the adapter is created, because the UI-thread half of loadData calls
        // notifyDataSetChanged on it.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_setting;
    }

    @Override
    public void loadData() {
        BackgroundRunner.execute(new Runnable() {

            @Override
            public void run() {
                // The query runs off the main thread. A null result leaves the previous list
                // untouched.
                final List<MusicSet> musicSets2 = MusicManager.getInstance().getMusicSets(-6);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (musicSets2 != null) {
                            // The final list is refilled in place rather than replaced, and the
                            // notify rebinds visible rows so their song counts update.
                            musicSets.clear();
                            musicSets.addAll(musicSets2);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected boolean redirectIfNeeded(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            ArrayList<String> paths = intent.getStringArrayListExtra("selectPaths");
            // Adding to the set collapses any duplicate paths the caller sent.
            if (paths != null) {
                selectedPaths.addAll(paths);
            }
        }

        return super.redirectIfNeeded(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // When the picker consumes the back press, the activity stays open; otherwise it finishes
        // normally without setting a result.
        if (scanner.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // scanner stays null if initView never ran.
        if (scanner != null) {
            scanner.release();
        }
        super.onDestroy();
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        ThemeManager.getInstance().applyTag(recyclerView, TagThemeApplier.instance, "TAG_RECYCLER_DIVIDER");
        // Guarded because toolbar stays null until initView assigns it.
        if (toolbar != null) {
            toolbar.setSubtitleTextColor(theme.getSecondaryTextColor());
        }
    }

    private static final class FolderItemFactory extends BaseFolderItemFactory {

        @Override
        public FolderItem createFolderItem(DirectoryItem parent, File file) {
            // Only visible directories become items; plain files and hidden directories map to
            // null.
            if (file.isDirectory() && !file.isHidden()) {
                DirectoryItem dirItem = new DirectoryItem(parent);
                dirItem.setTitle(file.getName());
                dirItem.setPath(file.getAbsolutePath());
                return dirItem;
            }
            return null;
        }
    }

    private class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Replaced wholesale by setFolders with the current folder's children; it is null until
         * the first call.
         */
        private List<FolderItem> folders;
        private LayoutInflater inflater;

        FolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public void setFolders(List<FolderItem> folders) {
            this.folders = folders;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(folders);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Theme is applied on every bind so that recycled rows pick up the current colours.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            FolderItem folder = folders.get(position);
            folderViewHolder.bind(folder);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.activity_scan_setting_list_item, parent, false);
            return new FolderViewHolder(view);
        }
    }

    private class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SelectBox.OnSelectChangedListener {
        private SelectBox checkBox;
        private ImageView imageView;
        private TextView titleView;
        private TextView extraView;
        private FolderItem item;

        FolderViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.scan_setting_item_checkbox);
            imageView = itemView.findViewById(R.id.scan_setting_item_image);
            titleView = itemView.findViewById(R.id.scan_setting_item_title);
            extraView = itemView.findViewById(R.id.scan_setting_item_extra);
            checkBox.setOnSelectChangedListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Sums the song counts of all music sets whose path is the folder itself or lies beneath
         * it. Appending the separator stops prefix false matches: for "/sdcard/Music", sets at
         * "/sdcard/Music" (10) and "/sdcard/Music/Rock" (5) give 15, while "/sdcard/Music2" (7) is
         * skipped. Sets with a null path never count.
         */
        private int countSongs(String path) {
            int total = 0;
            for (MusicSet musicSet : musicSets) {
                if (musicSet.getPath() != null && (musicSet.getPath().equals(path) || musicSet.getPath().startsWith(path + File.separator))) {
                    total += musicSet.getMusicCount();
                }
            }
            return total;
        }

        public void bind(FolderItem item) {
            this.item = item;
            if (item.isDirectory()) {
                DirectoryItem dir = (DirectoryItem) item;
                // An icon resource of zero means the directory has none, so the generic folder
                // thumbnail is used.
                if (dir.getIconRes() != 0) {
                    ImageLoader.loadResource(imageView, dir.getIconRes());
                } else {
                    ImageLoader.loadResource(imageView, ThumbnailIcons.getFolderIcon());
                }
            }
            // The checkbox reflects whether this exact path string is in selectedPaths; a parent
            // being ticked does not tick its children.
            checkBox.setSelected(selectedPaths.contains(item.getPath()));
            titleView.setText(item.getTitle());
            extraView.setText(MusicSetUtil.formatSongCount(countSongs(item.getPath())));
        }

        @Override
        public void onClick(View view) {
            if (item.isDirectory()) {
                // Scroll state is saved before opening the folder so it can be restored when the
                // picker reports a view change.
                scanner.saveScrollState(layoutManager);
                scanner.openFolder((DirectoryItem) item, false);
            }
        }

        @Override
        public void onSelectChanged(SelectBox box, boolean fromUser, boolean selected) {
            // Changes not flagged as coming from the user leave selectedPaths untouched.
            if (fromUser) {
                if (selected) {
                    selectedPaths.add(item.getPath());
                } else {
                    selectedPaths.remove(item.getPath());
                }
            }
        }
    }
}
