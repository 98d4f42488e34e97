/*
 * Theme color chooser built on a ViewFlipper: showCustomPicker, reached from the last swatch,
 * seeds the hue and value bars and flips to child 1, and the back icon flips to child 0. The
 * swatch list is a RecyclerView over colors, whose slot 0 holds the saved custom color and whose
 * slots 1 and 2 can be replaced by setGradientColors. One progress handler serves all four bars:
 * alpha and blur are forwarded to the listener, while hue and value changes build a new custom
 * color that is saved through SkinManager and reported. selectedColor decides which swatch shows
 * the check mark.
 */
package com.prisario.music.model.skin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.prisario.music.view.SeekBar;

import media.bassbooster.audioplayer.musicplayer.R;

public class ColorSelectorView extends ViewFlipper implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static final int whiteColor = Color.rgb(255, 255, 254);
    /**
     * Slot 0 is overwritten with the saved custom color in the constructor, slots 1 and 2 by
     * setGradientColors, and the last slot opens the picker instead of naming a color.
     */
    private final int[] colors = new int[]{0, -1691882, -13011, -1691881, -13010, -9660, -7288310, -15032591,
            -42401, -12887656, -39271, -16725248, -42189, -11041869, -16777216, whiteColor};
    private int selectedColor;
    private SeekBar alphaSeekBar;
    private SeekBar blurSeekBar;
    private HueSeekBar hueSeekBar;
    private SVSeekBar saturationSeekBar;
    private ColorChangedListener colorChangedListener;
    private ThemeColorAdapter colorAdapter;

    public ColorSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_color_selector, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.theme_color_recycler);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.c(false);
        recyclerView.setLayoutManager(layoutManager);
        // Loaded before the adapter is attached so the first bind already shows the saved custom
        // color.
        colors[0] = SkinManager.getInstance().getCustomColor(getContext());
        colorAdapter = new ThemeColorAdapter(LayoutInflater.from(getContext()));
        recyclerView.setAdapter(colorAdapter);
        ImageView barBack = (ImageView) findViewById(R.id.bar_back);
        barBack.setColorFilter(new LightingColorFilter(0xFFCCCCCC, 1));
        barBack.setOnClickListener(this);
        alphaSeekBar = (SeekBar) findViewById(R.id.theme_seek_alpha);
        blurSeekBar = (SeekBar) findViewById(R.id.theme_seek_blur);
        // Progress is passed to the listener unchanged, so alpha runs 0 to 255 and blur 0 to 50.
        alphaSeekBar.setMax(255);
        blurSeekBar.setMax(50);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        blurSeekBar.setOnSeekBarChangeListener(this);
        hueSeekBar = (HueSeekBar) findViewById(R.id.HueSeekBar);
        saturationSeekBar = (SVSeekBar) findViewById(R.id.SaturationSeekBar);
        hueSeekBar.setOnSeekBarChangeListener(this);
        saturationSeekBar.setOnSeekBarChangeListener(this);
    }

    private void backToColorList() {
        // Flips only when child 0 is not already displayed; the animations bring the list back in
        // from the left.
        if (getDisplayedChild() != 0) {
            setOutAnimation(getContext(), R.anim.right_out);
            setInAnimation(getContext(), R.anim.left_in);
            showPrevious();
        }
    }

    /**
     * Stores the color in slot 0 and persists it, so the next construction starts from it.
     */
    private void setCustomColor(int color) {
        colors[0] = color;
        colorAdapter.c(0);
        SkinManager.getInstance().setCustomColor(getContext(), color);
    }

    public void showCustomPicker() {
        if (getDisplayedChild() != 1) {
            // Both bars are seeded from the current selection before flipping, so the picker opens
            // at that hue and value.
            hueSeekBar.setColor(selectedColor);
            saturationSeekBar.setColor(selectedColor);
            setOutAnimation(getContext(), R.anim.left_out);
            setInAnimation(getContext(), R.anim.right_in);
            showNext();
        }
    }

    public void setGradientColors(int startColor, int endColor) {
        // Replaces slots 1 and 2 and rebinds every swatch.
        colors[1] = startColor;
        colors[2] = endColor;
        colorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic changes too, so seeding the hue bar also re-tints the value bar
        // before anything reads it.
        if (seekBar == hueSeekBar) {
            saturationSeekBar.setHue(hueSeekBar.getHue());
        }
        if (fromUser) {
            if (seekBar == alphaSeekBar) {
                if (colorChangedListener != null) {
                    colorChangedListener.onAlphaChanged(progress);
                }
            } else if (seekBar == blurSeekBar) {
                if (colorChangedListener != null) {
                    colorChangedListener.onBlurChanged(progress);
                }
            } else {
                // Any other bar, hue or value, yields the value bar's color: the hue bar's hue,
                // full saturation and the value bar's brightness. It becomes both the selection
                // and the custom slot.
                selectedColor = saturationSeekBar.getColor();
                setCustomColor(selectedColor);
                if (colorChangedListener != null) {
                    colorChangedListener.onColorChanged(selectedColor);
                }
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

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
            backToColorList();
        }

    }

    public void setAlphaEnable(boolean enabled) {
        alphaSeekBar.setEnabled(enabled);
    }

    public void setBlurEnable(boolean enabled) {
        blurSeekBar.setEnabled(enabled);
    }

    public void setColorTheme(ColorTheme colorTheme) {
        // Decides which swatch shows the check mark on the next bind.
        selectedColor = colorTheme.color;
        alphaSeekBar.setProgressDrawable(colorTheme.getSeekBarDrawable());
        blurSeekBar.setProgressDrawable(colorTheme.getSeekBarDrawable());
        colorAdapter.notifyDataSetChanged();
        // Themes that disallow adjustment disable the alpha and blur bars together.
        setAlphaEnable(!colorTheme.isAdjustDisabled());
        setBlurEnable(!colorTheme.isAdjustDisabled());
    }

    public void setOnColorChangedListener(ColorChangedListener listener) {
        colorChangedListener = listener;
    }

    public void setSkinAlpha(int alpha) {
        alphaSeekBar.setProgress(alpha);
    }

    public void setSkinBlur(int blur) {
        blurSeekBar.setProgress(blur);
    }

    /**
     * Receives color choices from swatch clicks and picker drags, and raw alpha and blur progress
     * from user drags.
     */
    public interface ColorChangedListener {
        void onColorChanged(int color);

        void onAlphaChanged(int alpha);

        void onBlurChanged(int blur);
    }

    /**
     * Adapter over colors; the item count follows the array length, which is fixed.
     */
    private class ThemeColorAdapter extends RecyclerView.Adapter<ColorHolder> {

        private LayoutInflater inflater;

        ThemeColorAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        public ColorHolder createColorHolder(ViewGroup parent, int position) {
            return new ColorHolder(inflater.inflate(R.layout.fragment_color_theme_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ColorHolder holder, int position) {
            bindColorHolder(holder, position);
        }

        private void bindColorHolder(ColorHolder holder, int position) {
            int color = colors[position];
            // The last entry opens the custom color picker
            holder.colorImage.setImageDrawable(position == colors.length - 1
                    ? SkinManager.getInstance().getCustomColorDrawable()
                    : SkinManager.getInstance().getColorDrawable(color));
            // The check mark compares color values, so every slot equal to selectedColor shows it,
            // and none does when the selection matches no slot.
            holder.selectIcon.setVisibility(color == selectedColor ? View.VISIBLE : View.GONE);
            // Kept for the click handler, which reports this value.
            holder.colorValue = color;
        }

        @Override
        public ColorHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createColorHolder(viewGroup, i);
        }
    }

    private class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView colorImage;
        ImageView selectIcon;
        int colorValue;

        public ColorHolder(View itemView) {
            super(itemView);
            colorImage = (ImageView) itemView.findViewById(R.id.color_image);
            selectIcon = (ImageView) itemView.findViewById(R.id.color_select);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // When e() equals the last index the picker opens; otherwise the bound color goes to
            // the listener, and selectedColor is not changed here.
            if (e() == colors.length - 1) {
                showCustomPicker();
            } else {
                if (colorChangedListener != null) {
                    colorChangedListener.onColorChanged(colorValue);
                }
            }
        }
    }

}
