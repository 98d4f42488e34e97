/*
 * Shows a grid of color themes behind a leading "add" row that opens the image picker. Row 0
 * exists only when the list is non-empty, so list index i sits at adapter row i plus one, and add
 * and remove notify two rows when the list goes between empty and one item. The current theme
 * decides which item shows a check mark; setCurrentTheme pushes an "updateState" payload so items
 * refresh only that mark. Downloadable themes (type 2) register their holder as a DownloadListener
 * and drive a progress view, and a tap on a ready, unchecked image prepares the theme's bitmap on
 * a pool thread before applying it on the UI thread.
 */
package adapter;

import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BActivity;
import com.prisario.music.model.download.DownloadProgressView;

import java.util.List;

import app.dialog.SkinMenuDialog;
import image.ImageLoader;
import app.music.helper.AppStoreUtil;
import app.theme.DefaultColorTheme;
import downloader.DownloadListener;
import downloader.DownloadManager;
import executor.ThreadPool;
import theme.ThemeManager;
import themedownload.ThemeUtils;
import util.AppHolder;
import util.DebugLog;
import util.ListUtil;
import util.MusicUtil;
import util.ToastUtils;
import util.ViewUtils;

import media.bassbooster.audioplayer.musicplayer.R;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DefaultColorTheme> themes;
    private DefaultColorTheme currentTheme;
    private BActivity activity;

    public ThemeAdapter(BActivity activity) {
        this.activity = activity;
    }

    private void applyTheme(DefaultColorTheme theme) {
        // Applies the theme app-wide first, then records a copy as current, which refreshes the
        // check marks.
        ThemeManager.getInstance().changeTheme(theme);
        setCurrentTheme(theme.copy(false));
    }

    private void applyDownloadedTheme(DefaultColorTheme theme) {
        // Runs on a ThreadPool thread, so applyTheme, which touches the adapter, is posted back to
        // the UI thread.
        if (theme.prepareBitmap(AppHolder.getInstance().getApplication())) {
            activity.runOnUiThread(() -> applyTheme(theme));
        } else {
            ToastUtils.show(activity, R.string.failed);
        }
    }

    private void downloadAndApply(DefaultColorTheme theme) {
        // Themes of any type other than 1 have their path set to the local path before prepareBitmap.
        if (theme.getType() != 1) theme.setPicturePath(theme.getLocalPath());
        // prepareBitmap runs off the UI thread because it may load the picture from the path set
        // above.
        ThreadPool.getInstance().execute(() -> applyDownloadedTheme(theme));
    }

    @Override
    public int getItemCount() {
        int count = ListUtil.size(themes);
        // Zero themes give zero rows, with no add row; three themes give four rows, the add row at
        // 0 and themes at rows 1 to 3.
        return count > 0 ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    public void addTheme(DefaultColorTheme theme) {
        if (themes != null) {
            // Ignored while setThemes has not given a list, so adding before that shows nothing.
            themes.add(theme);
            // The first theme brings the add row with it.
            if (themes.size() == 1) notifyItemRangeInserted(0, 2);
            else notifyItemInserted(getItemCount() - 1);
        }
    }

    public List<DefaultColorTheme> getThemes() {
        return themes;
    }

    public DefaultColorTheme getCurrentTheme() {
        return currentTheme;
    }

    public void removeTheme(DefaultColorTheme theme) {
        if (themes != null) {
            // Found with indexOf, so only the first equal entry is removed.
            int index = themes.indexOf(theme);
            if (index >= 0) {
                themes.remove(index);
                // List index i is adapter row i + 1 because of the add row, which goes with the
                // last theme.
                if (themes.isEmpty()) notifyItemRangeRemoved(0, 2);
                else notifyItemRemoved(index + 1);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1)
            ((ThemeHolder) holder).bind(themes.get(position - 1));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payload updates only refresh the check mark of theme items
        if (holder.getItemViewType() == 1 && !payloads.isEmpty()) {
            ((ThemeHolder) holder).refreshCheck();
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();
        return viewType == 0 ? new AddThemeHolder(inflater.inflate(R.layout.activity_theme_item_add, parent, false))
                : new ThemeHolder(inflater.inflate(R.layout.activity_theme_item, parent, false));
    }

    public void setThemes(List<DefaultColorTheme> themes) {
        this.themes = themes;
        notifyDataSetChanged();
    }

    public void setCurrentTheme(DefaultColorTheme theme) {
        // A reference check: passing the same object again sends no update.
        if (this.currentTheme == theme) return;
        this.currentTheme = theme;
        int count = getItemCount();
        if (count > 1) {
            // Starts at row 1 so the add row is never rebound with a payload.
            notifyItemRangeChanged(1, count, "updateState");
        }
    }

    private class AddThemeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AddThemeHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 1; the picked image comes back through the activity's result
                // callback.
                activity.startActivityForResult(i, 1);
            } catch (Exception e) {
                // A failure to start the picker, such as having no app for the intent, is shown as
                // a toast and logged.
                ToastUtils.show(activity, R.string.failed);
                DebugLog.error("AddHolder", e);
            }
        }
    }

    private class ThemeHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener, DownloadListener {
        private ImageView imageView;
        private ImageView checkView;
        private DownloadProgressView progressView;
        private DefaultColorTheme theme;

        public ThemeHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.theme_image);
            checkView = itemView.findViewById(R.id.theme_check);
            progressView = itemView.findViewById(R.id.theme_progress);
            imageView.setOnLongClickListener(this);
            imageView.setOnClickListener(this);
            progressView.setOnClickListener(this);
        }

        private String resolveImagePath(DefaultColorTheme theme) {
            String path = theme.getThumbPath();
            // The text "null" is treated like an empty path, and the theme's url is used instead.
            if (TextUtils.isEmpty(path) || "null".equals(path)) path = theme.getUrl();
            if (path != null) {
                // Remote urls map to a local cache path; relative names become asset paths, so
                // "themes/a.jpg" becomes "/android_asset/themes/a.jpg", and absolute paths are
                // kept.
                if (path.startsWith("http")) path = ThemeUtils.getCachePath(path);
                else if (!path.startsWith("/")) path = "/android_asset/" + path;
            }
            return path;
        }

        @Override
        public void onProgress(String path, long loaded, long total) {
            // The holder may have been rebound to another theme, so events for other urls are
            // ignored.
            if (MusicUtil.isEqual(path, theme.getUrl())) {
                progressView.setState(2);
                // Reports a fraction, for example 512 of 2048 bytes gives 0.25.
                progressView.setProgress((float) loaded / total);
            }
        }

        @Override
        public void onStart(String path) {
            if (MusicUtil.isEqual(path, theme.getUrl())) {
                progressView.setState(2);
                progressView.setProgress(0.0F);
            }
        }

        @Override
        public void onComplete(String path, int state) {
            if (MusicUtil.isEqual(path, theme.getUrl())) {
                // Only RESULT_OK marks the download finished; RESULT_FAILED and every other state
                // set the view back to 0 so a tap can start it again.
                if (state == DownloadManager.RESULT_OK) {
                    progressView.setState(3);
                    ToastUtils.show(activity, R.string.download_succeed);
                } else if (state == DownloadManager.RESULT_FAILED) {
                    progressView.setState(0);
                    ToastUtils.show(activity, R.string.download_failed);
                } else {
                    progressView.setState(0);
                    AppStoreUtil.handleDownloadError(activity);
                }
            }
        }

        void bind(DefaultColorTheme theme) {
            this.theme = theme;
            // An external current theme hides the check mark on all items.
            boolean selectedExternal = currentTheme != null && currentTheme.isExternal();
            // The check mark is hidden for every item while an external theme is current
            ViewUtils.setHidden(checkView, selectedExternal || !MusicUtil.isEqual(theme, currentTheme));
            if (theme.getThumbRes() != 0) {
                ImageLoader.loadResource(imageView, theme.getThumbRes());
            } else {
                ImageLoader.loadImage(imageView, resolveImagePath(theme), R.drawable.default_pic_v);
            }
            if (theme.getType() == 2) {
                // Only type 2 registers for download events and takes its state from the download
                // helper; other types are always shown in state 3.
                progressView.setState(ThemeUtils.getDownloadState(theme.getUrl()));
                DownloadManager.addListener(theme.getUrl(), this);
            } else {
                progressView.setState(3);
            }
        }

        public void refreshCheck() {
            // Unlike bind, this ignores whether the current theme is external.
            ViewUtils.setHidden(checkView, !MusicUtil.isEqual(theme, currentTheme));
        }

        @Override
        public void onClick(View view) {
            if (view == imageView) {
                // A theme is applied only when its progress view is in state 3 and it is not
                // already checked, so tapping the current theme does nothing.
                boolean ready = progressView.getState() == 3;
                boolean selected = checkView.getVisibility() == View.VISIBLE;
                if (ready && !selected) downloadAndApply(theme);
            } else if (view == progressView && progressView.getState() == 0) {
                // State 1 is set before the download starts, so repeated taps do not start it
                // twice, since only state 0 reaches this branch.
                progressView.setState(1);
                ThemeUtils.download(theme.getUrl(), this);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Themes other than type 2 count as ready without checking any download.
            int state = theme.getType() == 2 ? ThemeUtils.getDownloadState(theme.getUrl()) : ThemeUtils.STATE_READY;
            if (state == ThemeUtils.STATE_READY) {
                SkinMenuDialog.newInstance(theme).show(activity.getSupportFragmentManager(), null);
                return true;
            }
            // Returning false leaves the long press unconsumed when a type 2 theme is not yet
            // ready.
            return false;
        }
    }
}
