/*
 * A two-page ViewFlipper for picking a theme colour. A horizontal list of swatches sits alongside
 * alpha and blur seek bars, and a second page has hue and brightness bars. The colors array is
 * shared with the adapter: slot 0 holds the custom colour from the ColorTheme and is rewritten
 * whenever the custom bars move, slots 1 and 2 can be replaced by setPresetColors, and the last
 * slot opens the custom page instead of reporting a colour. currentColor decides which swatch
 * shows the selection mark and seeds the hue and brightness bars. Every user change goes out
 * through OnColorChangedListener.
 */
package com.prisario.music.model.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.ColorTheme;

import com.prisario.music.view.SeekBar;

import theme.Theme;
import theme.ThemeManager;

import media.bassbooster.audioplayer.musicplayer.R;

import util.AppHolder;
import util.DensityUtils;
import util.DrawableUtils;

public class ColorSelectorView extends ViewFlipper implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * It differs from pure white only in the blue channel, so it never compares equal to
     * Color.WHITE.
     */
    public static final int NEAR_WHITE = Color.rgb(255, 255, 254);

    /**
     * Slot 0 is replaced in the constructor. The last entry is never drawn as a colour, because
     * its item shows the hue gradient, but it is still compared with currentColor for the
     * selection mark.
     */
    private final int[] colors = new int[]{
            0x00000000,
            0xffe62f16,
            0xffffcd2d,
            0xffe62f17,
            0xffff9800,
            0xffffda44,
            0xff90ca0a,
            0xff1a9ef1,
            0xffff5a5f,
            0xff3b5998,
            0xffff6699,
            0xff00cb00,
            0xffff5b33,
            0xff5783b3,
            0xff000000,
            NEAR_WHITE};

    private ColorAdapter adapter;
    private SeekBar alphaSeekBar, blurSeekBar;
    private HueSeekBar hueSeekBar;
    private SVSeekBar saturationSeekBar;
    private OnColorChangedListener listener;
    private ColorTheme colorTheme;
    private int currentColor;

    public ColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_color_selector, this);
        RecyclerView recyclerView = findViewById(R.id.theme_color_recycler);
        recyclerView.setHasFixedSize(true);
        // Swatches scroll horizontally; a fixed size lets the list skip relayout when items
        // change.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The custom colour is kept with the stored theme settings.
        colorTheme = ThemeManager.getInstance().getColorTheme();
        colors[0] = colorTheme.getCustomColor();
        adapter = new ColorAdapter(LayoutInflater.from(getContext()));
        recyclerView.setAdapter(adapter);

        ImageView back = findViewById(R.id.bar_back);
        // Multiplies each channel of the icon by 0xCC/0xFF, about 80%, and adds 1 to blue, which
        // dims the back arrow.
        back.setColorFilter(new LightingColorFilter(0xFFCCCCCC, 1));
        back.setOnClickListener(this);

        alphaSeekBar = findViewById(R.id.theme_seek_alpha);
        blurSeekBar = findViewById(R.id.theme_seek_blur);
        // Alpha runs 0 to 255 and blur 0 to 50; these ranges are what getSkinAlpha, getSkinBlur
        // and the listener callbacks report.
        alphaSeekBar.setMax(255);
        blurSeekBar.setMax(50);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);

        hueSeekBar = findViewById(R.id.HueSeekBar);
        saturationSeekBar = findViewById(R.id.SaturationSeekBar);
        hueSeekBar.setOnSeekBarChangeListener(this);
        saturationSeekBar.setOnSeekBarChangeListener(this);
    }

    private Drawable createRoundedDrawable(int bgColor) {
        // The corner radius is 8 dp converted to pixels for the current display density.
        return DrawableUtils.createProgressDrawable(0x33FFFFFF, bgColor, DensityUtils.dp2px(AppHolder.getInstance().getApplication(), 8));
    }

    private void showPreviousPage() {
        if (getDisplayedChild() != 0) {
            // The animations are set before each flip because the two directions use opposite
            // slide pairs.
            setOutAnimation(getContext(), R.anim.right_out);
            setInAnimation(getContext(), R.anim.left_in);
            showPrevious();
        }
    }

    private void setCustomColor(int color) {
        colors[0] = color;
        // Only slot 0 is redrawn, which keeps the rest of the list from rebinding on every drag of
        // the custom bars.
        adapter.notifyItemChanged(0);
        colorTheme.setCustomColor(color);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs even for programmatic changes, so the brightness gradient always follows the hue.
        if (seekBar == hueSeekBar)
            saturationSeekBar.setHue(hueSeekBar.getHue());
        if (fromUser) {
            if (seekBar == alphaSeekBar) {
                if (listener != null)
                    listener.onAlphaChanged(progress);
            } else if (seekBar == blurSeekBar) {
                if (listener != null)
                    listener.onBlurChanged(progress);
            } else {
                // Covers both the hue bar and the brightness bar. The colour is read from the
                // brightness bar, which already holds the hue set just above.
                currentColor = saturationSeekBar.getColor();
                setCustomColor(currentColor);
                if (listener != null)
                    listener.onColorChanged(currentColor);
            }
        }
    }

    /**
     * 给颜色数组分配内容
     */
    public void setPresetColors(int color1, int color2) {
        // Overwrites slots 1 and 2 and redraws the whole list.
        colors[1] = color1;
        colors[2] = color2;
        adapter.notifyDataSetChanged();
    }

    /**
     * 展示自定义的页面
     */
    public void showCustomPage() {
        if (getDisplayedChild() != 1) {
            // Both custom bars are positioned from currentColor before the page flips: the hue bar
            // takes its hue and the brightness bar its HSV value.
            hueSeekBar.setColor(currentColor);
            saturationSeekBar.setColor(currentColor);
            setOutAnimation(getContext(), R.anim.left_out);
            setInAnimation(getContext(), R.anim.right_in);
            showNext();
        }
    }

    public int getSkinAlpha() {
        return alphaSeekBar.getProgress();
    }

    public int getSkinBlur() {
        return blurSeekBar.getProgress();
    }

    @Override
    public void onClick(View v) {
        if (R.id.bar_back == v.getId()) {
            showPreviousPage();
        }
    }

    public void setAlphaEnable(boolean enable) {
        alphaSeekBar.setEnabled(enable);
    }

    public void setBlurEnable(boolean enable) {
        blurSeekBar.setEnabled(enable);
    }

    public void setColorTheme(Theme theme) {
        currentColor = theme.getThemeColor();
        // The bars are re-tinted with the theme colour and the list is refreshed so the selection
        // mark moves. Alpha and blur are disabled for pure-colour themes.
        alphaSeekBar.setProgressDrawable(createRoundedDrawable(currentColor));
        blurSeekBar.setProgressDrawable(createRoundedDrawable(currentColor));
        adapter.notifyDataSetChanged();
        setAlphaEnable(!theme.isPureColor());
        setBlurEnable(!theme.isPureColor());
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setSkinAlpha(int progress) {
        alphaSeekBar.setProgress(progress);
    }

    public void setSkinBlur(int progress) {
        blurSeekBar.setProgress(progress);
    }

    public void setThemeColor(int themeColor) {
        // Same re-tint as setColorTheme, plus syncing the custom bars. It neither refreshes the
        // list nor changes which bars are enabled.
        currentColor = themeColor;
        alphaSeekBar.setProgressDrawable(createRoundedDrawable(themeColor));
        blurSeekBar.setProgressDrawable(createRoundedDrawable(themeColor));
        hueSeekBar.setColor(currentColor);
        saturationSeekBar.setColor(currentColor);
    }

    /**
     * onColorChanged fires for a swatch tap or a user drag of the hue or brightness bar; alpha and
     * blur values keep the ranges set in the constructor.
     */
    public interface OnColorChangedListener {

        void onColorChanged(int color);

        void onAlphaChanged(int alphaValue);

        void onBlurChanged(int blurValue);

    }

    private class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {

        private LayoutInflater inflater;

        ColorAdapter(LayoutInflater i) {
            inflater = i;
        }

        /**
         * Both gradient stops are the same colour, so the result is a solid rounded rectangle.
         */
        private Drawable createDrawable(int color) {
            int drawableColors[] = new int[2];
            drawableColors[0] = color;
            drawableColors[1] = color;
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, drawableColors);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(DensityUtils.dp2px(AppHolder.getInstance().getApplication(), 8));
            return gradientDrawable;
        }

        private Drawable createDrawable() {
            // 24 hues 15 degrees apart, starting at 15 degrees because of i + 1 and ending at 360
            // % 360 = 0, with slightly reduced saturation and value, laid out as a sweep gradient.
            int count = 24;
            int colors[] = new int[count];
            float hue = 360f / count;
            float hsv[] = new float[]{0f, 0.85f, 0.95f};
            for (int i = 0; i < count; i++) {
                hsv[0] = (hue * (i + 1)) % 360;
                colors[i] = Color.HSVToColor(hsv);
            }
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(DensityUtils.dp2px(AppHolder.getInstance().getApplication(), 8));
            gradientDrawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
            return gradientDrawable;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(inflater.inflate(R.layout.fragment_color_theme_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            int color = colors[position];
            // The last position shows the hue gradient instead of its stored colour.
            if (position == colors.length - 1)
                holder.colorImage.setImageDrawable(createDrawable());
            else
                holder.colorImage.setImageDrawable(createDrawable(color));
            // Every slot equal to currentColor is marked, so two slots with the same colour both
            // show the mark.
            holder.selectedMark.setVisibility(color == currentColor ? View.VISIBLE : View.GONE);
            // Kept on the holder so a click reports the bound colour without reading the array
            // again.
            holder.colorValue = color;
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

    }

    private class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        int colorValue;
        ImageView colorImage;
        ImageView selectedMark;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorImage = itemView.findViewById(R.id.color_image);
            selectedMark = itemView.findViewById(R.id.color_select);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The last position flips to the custom page. Any other reports its colour, but this
            // view leaves currentColor and the selection mark unchanged; setColorTheme or
            // setThemeColor move them.
            if (getAdapterPosition() == colors.length - 1) {
                showCustomPage();
            } else {
                if (listener != null)
                    listener.onColorChanged(colorValue);
            }
        }

    }

}
