package com.prisario.music.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.image.ThumbnailIcons;
import image.ImageLoader;
import theme.Theme;
import util.DensityUtils;

/**
 * Header row above an artist's tracks. The ad that could appear in this slot is not part of the
 * app, so the row shows the sets it is given (the artist's albums) as a scrolling strip of covers
 * with names; tapping one opens that album. With no sets the row takes no space.
 */
public class NativeAdView2 {

    private final Context context;
    private final HorizontalScrollView scrollView;
    private final LinearLayout strip;
    private final List<TextView> nameViews = new ArrayList<>();
    private int textColor = 0xFF808080;

    public NativeAdView2(Context context) {
        this.context = context;
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DensityUtils.dp2px(context, 8f);
        strip.setPadding(padding, padding, padding, padding);
        scrollView.addView(strip);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * The row's view, to be put in the list.
     */
    public View getView() {
        return scrollView;
    }

    /**
     * Shows one cover per set; null or empty hides the row.
     */
    public void setSets(List<MusicSet> sets) {
        strip.removeAllViews();
        nameViews.clear();
        if (sets == null || sets.isEmpty()) {
            scrollView.setVisibility(View.GONE);
            return;
        }
        int coverSize = DensityUtils.dp2px(context, 88f);
        int gap = DensityUtils.dp2px(context, 8f);
        for (MusicSet set : sets) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(gap / 2, 0, gap / 2, 0);
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(cover, new LinearLayout.LayoutParams(coverSize, coverSize));
            ImageLoader.loadMusicSetCover(cover, set, ThumbnailIcons.getListIconForType(-5, true));
            TextView name = new TextView(context);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setTextSize(12f);
            name.setTextColor(textColor);
            name.setText(set.getName());
            name.setPadding(0, gap / 2, 0, 0);
            cell.addView(name, new LinearLayout.LayoutParams(coverSize, ViewGroup.LayoutParams.WRAP_CONTENT));
            nameViews.add(name);
            cell.setOnClickListener(v -> ActivityAlbumMusic.start(context, set, true));
            strip.addView(cell);
        }
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Album names in the theme's text colour.
     */
    public void applyTheme(Theme theme) {
        textColor = theme.getTextColor();
        for (TextView name : nameViews) {
            name.setTextColor(textColor);
        }
    }
}
