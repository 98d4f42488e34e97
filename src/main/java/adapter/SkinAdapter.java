/*
 * Shows the downloaded theme previews as tappable cards and applies a tapped theme in the
 * background. setThemes keeps only themes whose picture download is ready, and onBindViewHolder
 * draws each card from that list. The field selectedTheme is shared by the adapter and every
 * holder: setSelectedTheme or a tap changes it, and each change redraws all cards. A tap then
 * prepares the theme's picture on the thread pool and, only if that works, makes it the current
 * theme.
 */
package adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.theme.DefaultColorTheme;
import executor.ThreadPool;
import image.ImageLoader;
import media.bassbooster.audioplayer.musicplayer.R;
import theme.ThemeManager;
import themedownload.ThemeUtils;
import util.DensityUtils;
import util.ToastUtils;

/**
 * Row of theme previews in the quick skin dialog, the themes whose pictures are on the device.
 * Tapping one applies that theme at once as a preview; the selected one is outlined. Previews
 * show the theme's thumbnail over its colour.
 */
public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.SkinHolder> {

    private final Activity activity;
    private final List<DefaultColorTheme> themes = new ArrayList<>();
    /**
     * The theme drawn with an outline; null outlines none. It is matched with equals, not by
     * position.
     */
    private DefaultColorTheme selectedTheme;

    public SkinAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setThemes(List<DefaultColorTheme> themes) {
        this.themes.clear();
        if (themes != null) {
            // Online themes whose picture is not downloaded yet are left out.
            for (DefaultColorTheme theme : themes) {
                if (ThemeUtils.getDownloadState(theme.getUrl()) == ThemeUtils.STATE_READY) {
                    this.themes.add(theme);
                }
            }
        }
        notifyDataSetChanged();
    }

    public DefaultColorTheme getSelectedTheme() {
        return selectedTheme;
    }

    public void setSelectedTheme(DefaultColorTheme theme) {
        selectedTheme = theme;
        // The whole list is redrawn because both the old and the new selected card change their
        // outline.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public SkinHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SkinHolder();
    }

    @Override
    public void onBindViewHolder(SkinHolder holder, int position) {
        DefaultColorTheme theme = themes.get(position);
        holder.theme = theme;
        String thumbPath = theme.getThumbPath();
        holder.imageView.setBackgroundColor(theme.getThemeColor());
        if (theme.getThumbRes() != 0) {
            ImageLoader.loadResource(holder.imageView, theme.getThumbRes());
        } else if (!TextUtils.isEmpty(thumbPath) && !"null".equals(thumbPath)) {
            ImageLoader.loadImage(holder.imageView, thumbPath.startsWith("/") ? thumbPath
                    : "file:///android_asset/" + thumbPath, 0);
        } else {
            ImageLoader.loadResource(holder.imageView, 0);
        }
        boolean selected = theme.equals(selectedTheme);
        int accent = ThemeManager.getInstance().getCurrentTheme().getThemeColor();
        // Unselected cards get a 0 dp stroke, so a reused holder drops an old outline. The colour
        // is read again on each bind, so outlines follow the current theme's colour once it
        // changes.
        holder.frame.setStroke(DensityUtils.dp2px(activity, selected ? 3f : 0f), accent);
    }

    /**
     * One preview card.
     */
    public class SkinHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;
        final GradientDrawable frame = new GradientDrawable();
        DefaultColorTheme theme;

        /**
         * Each card is 64 by 104 dp with a 6 dp margin and 3 dp padding. The frame is the card's
         * foreground, so the outline is drawn over the picture.
         */
        SkinHolder() {
            super(new FrameLayout(activity));
            FrameLayout card = (FrameLayout) itemView;
            int margin = DensityUtils.dp2px(activity, 6f);
            int padding = DensityUtils.dp2px(activity, 3f);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    DensityUtils.dp2px(activity, 64f), DensityUtils.dp2px(activity, 104f));
            params.setMargins(margin, margin, margin, margin);
            card.setLayoutParams(params);
            card.setPadding(padding, padding, padding, padding);
            frame.setCornerRadius(DensityUtils.dp2px(activity, 6f));
            card.setForeground(frame);
            imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            card.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            card.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps on an unbound card, or on the theme that is already selected, do nothing.
            if (theme == null || theme.equals(selectedTheme)) {
                return;
            }
            // The outline moves before the picture is ready. If preparing it fails, the selection
            // stays on this theme.
            selectedTheme = theme;
            notifyDataSetChanged();
            // The picture is loaded off the UI thread before the theme is shown.
            DefaultColorTheme chosen = theme;
            ThreadPool.getInstance().execute(() -> {
                if (chosen.prepareBitmap(activity)) {
                    ThemeManager.getInstance().changeTheme(chosen);
                } else {
                    ToastUtils.show(activity, R.string.failed);
                }
            });
        }
    }
}
