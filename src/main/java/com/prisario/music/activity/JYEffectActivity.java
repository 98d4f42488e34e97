/*
 * Lets the user swipe through sound effects in a pager and switch the effect on or off, with a
 * live waveform drawn on the visible page. The chosen effect index and the on/off flag live in
 * MusicPreference, and updateEffectState reads them back to set the toolbar toggle and the apply
 * button after each change. Turning the effect on needs the record-audio permission. onClick
 * therefore either writes the preference directly or calls requestRecordPermission, whose result
 * comes back through onPermissionsGranted, onPermissionsDenied or onActivityResult and ends in
 * enableEffect. Between onResume and onPause the activity listens to VisualizerManager, and
 * onDataCapture passes each waveform to the page in view.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.RotationalView;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.effect.EffectView;
import com.prisario.music.view.square.SquareFrameLayout;
import com.prisario.music.view.viewpager.RecyclerPagerAdapter;
import com.prisario.music.view.viewpager.ViewPager;
import com.lb.library.permission.PermissionUtils;

import commondialog.DialogFactory;

import image.GlideUtils;

import app.music.helper.DialogBuilders;
import app.music.helper.MusicPreference;
import helper.SoundEffects;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.Theme;

import soundeffect.EffectItem;
import audio.VisualizerManager;

import transformer.EffectPageTransformer;

import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtils;

public class JYEffectActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, VisualizerManager.Listener {
    /**
     * This single permission is checked before any enable. It is requested with code 12307, which
     * the settings dialog and onActivityResult reuse.
     */
    private static final String[] RECORD_AUDIO_PERMISSIONS = new String[]{"android.permission.RECORD_AUDIO"};
    private EffectPagerAdapter pagerAdapter;
    /**
     * Set by requestRecordPermission. It is true when the apply button started the request, so
     * enableEffect also stores the current page as the effect type. It is false for the toolbar
     * toggle, which leaves the stored type alone.
     */
    private boolean pendingEnableEffect;
    private SelectBox soundEffectBox;
    private TextView useEffectButton;
    private ViewPager viewPager;

    /**
     * Sizes the square layout as a fraction of the smaller available side and makes both
     * dimensions EXACTLY that size.
     */
    private static final class SquareRatioSize implements com.prisario.music.view.square.SquareHelper.SizeMeasurer {
        private final float ratio;

        public SquareRatioSize(float r) {
            this.ratio = r;
        }

        @Override
        public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
            // Example: 1000 by 800 px with ratio 0.68 gives (int)(800 × 0.68) = 544, so a 544 by
            // 544 square; the cast truncates the fraction.
            int size = (int) (Math.min(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec)) * ratio);
            return new int[]{View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)};
        }
    }

    private class EffectPageHolder extends RecyclerPagerAdapter.ViewHolder {
        /**
         * The item this holder was last bound to; isHolderStale compares against it.
         */
        EffectItem effectItem;
        RotationalView albumView;
        ImageView backgroundView;
        TextView titleView;
        EffectView effectView;

        public EffectPageHolder(View view) {
            super(view);
            titleView = view.findViewById(com.google.android.material.R.id.title);
            backgroundView = view.findViewById(R.id.effect_bg);
            effectView = view.findViewById(R.id.effectView);
            albumView = view.findViewById(R.id.album);
            ((SquareFrameLayout) view.findViewById(R.id.square_layout)).setSquare(new SquareRatioSize(0.68f));
        }

        public void bind(EffectItem effect) {
            this.effectItem = effect;
            GlideUtils.loadRoundedImage(backgroundView, effect.background, DensityUtils.dp2px(JYEffectActivity.this, 8));
            GlideUtils.loadImage(albumView, effect.album);
            // Only the page currently shown spins its album art; onPageSelected updates the other
            // holders when the user swipes.
            albumView.setRotateEnabled(getPosition() == viewPager.getCurrentItem());
            titleView.setText(effect.title);
            // The effect drawable is chosen by page position, not from the EffectItem, so it
            // depends on the order of the list.
            effectView.setEffectDrawable(getPosition());
            effectView.setColor(getResources().getColor(effect.color));
        }
    }

    private class EffectPagerAdapter extends RecyclerPagerAdapter {
        private List<EffectItem> effects = new ArrayList();
        LayoutInflater inflater;

        public EffectPagerAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        @Override
        public int getItemCount() {
            return this.effects.size();
        }

        @Override
        public boolean isHolderStale(RecyclerPagerAdapter.ViewHolder holder) {
            // True when the item now at the holder's position is not the one it last showed, for
            // example after setEffects replaced the list. EffectItem.equals decides the match.
            return !effects.get(holder.getPosition()).equals(((EffectPageHolder) holder).effectItem);
        }

        @Override
        public void bindHolder(ViewHolder holder) {
            ((EffectPageHolder) holder).bind(effects.get(holder.getPosition()));
        }

        @Override
        public ViewHolder createHolder(int i) {
            return new EffectPageHolder(inflater.inflate(R.layout.activity_jyeffect_item, null));
        }

        /**
         * Clears the adapter's own list and copies the new elements into it, so later adds or
         * removes on the caller's list do not reach the adapter.
         */
        public void setEffects(List<EffectItem> list) {
            this.effects.clear();
            this.effects.addAll(list);
            notifyDataSetChanged();
        }
    }

    private void enableEffect() {
        // Turns on capture and the stored enable flag. When pendingEnableEffect is set it also
        // records the current page, then refreshes the controls without moving the pager.
        VisualizerManager.setEnabled(true);
        MusicPreference.getInstance().setEffectEnable(true);
        if (pendingEnableEffect) {
            MusicPreference.getInstance().setEffectType(this.viewPager.getCurrentItem());
        }
        updateEffectState(false);
    }

    /**
     * applyCurrentPage records which control started the request. enableEffect reads it back once
     * permission is granted.
     */
    private void requestRecordPermission(boolean applyCurrentPage) {
        pendingEnableEffect = applyCurrentPage;
        DialogFactory.DialogConfig config = DialogBuilders.createConfig(this);
        config.title = getString(R.string.permission_title);
        config.message = getString(R.string.permission_record_ask);
        PermissionUtils.requestPermissions(new com.lb.library.permission.PermissionRequest.Builder(this, 12307, RECORD_AUDIO_PERMISSIONS).setDialogConfig(config).build());
    }

    /**
     * With showStoredPage set, the pager jumps to the stored index first, so the comparison
     * below sees the stored page.
     */
    private void updateEffectState(boolean showStoredPage) {
        // Example: stored type 2 and enabled, pager on page 1. The box is selected, but the button
        // is unselected and reads use_effect. Swiping to page 2 selects it and switches the text
        // to not_use_effect.
        boolean enabled = MusicPreference.getInstance().isEffectEnable();
        int index = MusicPreference.getInstance().getEffectType();
        if (showStoredPage) {
            viewPager.setCurrentItem(index);
        }
        soundEffectBox.setSelected(enabled);
        useEffectButton.setSelected(enabled && viewPager.getCurrentItem() == index);
        useEffectButton.setText(useEffectButton.isSelected() ? R.string.not_use_effect : R.string.use_effect);
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        DialogFactory.DialogConfig config = DialogBuilders.createConfig(this);
        config.title = getString(R.string.permission_title);
        config.message = getString(R.string.permission_record_ask);
        // Offers the system settings screen with the same request code, so coming back lands in
        // onActivityResult, which checks the permission again.
        new com.lb.library.permission.PermissionSettingsDialog.Builder(this).setDialogConfig(config).setRequestCode(12307).build().show();
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        // Checks the permission again rather than relying on the granted list; if it is still
        // missing, the denied path runs.
        if (PermissionUtils.hasPermissions(this, RECORD_AUDIO_PERMISSIONS)) {
            VisualizerManager.setEnabled(true);
            enableEffect();
            return;
        }
        onPermissionsDenied(i, list);
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object obj, View view) {
        // Handles two theme tags and passes any other to the base class; returning true marks the
        // tag as handled. For "selectAll" the selected tint is always the theme color. When the
        // title background equals the theme color, the unselected tint uses the disabled text
        // color instead of the icon color.
        if ("selectAll".equals(obj)) {
            int normalColor;
            int selectedColor;
            if (theme.getTitleBackgroundColor() == theme.getThemeColor()) {
                normalColor = theme.getDisabledTextColor();
                selectedColor = theme.getThemeColor();
            } else {
                normalColor = theme.getIconColor();
                selectedColor = theme.getThemeColor();
            }
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedColorList(normalColor, selectedColor));
            return true;
        } else if ("applyButton".equals(obj)) {
            // The apply button's background and text color both depend on the selected state that
            // updateEffectState sets. One state uses a filled theme-color shape and the other a
            // stroked outline, with a 20 dp radius and a 1 dp stroke.
            int radius = DensityUtils.dp2px(this, 20);
            int strokeWidth = DensityUtils.dp2px(this, 1);
            ViewUtils.setBackground(view, ColorUtil.createSelectedDrawable(DrawableUtils.createSelectorDrawable(theme.getThemeColor(), 452984831, radius), DrawableUtils.createStrokeRoundSelector(radius, strokeWidth, theme.getThemeColor(), theme.getPressedColor()), null));
            ((TextView) view).setTextColor(ColorUtil.createSelectedColorList(-1, theme.getThemeColor()));
            return true;
        } else {
            return super.applyThemeTag(theme, obj, view);
        }
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JYEffectActivity.this.onBackPressed();
            }
        });
        // The on/off layout fills the toolbar, and its sound_effect_box is the global toggle
        // handled in onClick.
        View onOffLayout = getLayoutInflater().inflate(R.layout.layout_on_off, null);
        toolbar.addView(onOffLayout, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT));
        ((TextView) onOffLayout.findViewById(com.google.android.material.R.id.title)).setText(getString(R.string.equalizer_sound_effect));
        soundEffectBox = onOffLayout.findViewById(R.id.sound_effect_box);
        soundEffectBox.setOnClickListener(this);
        useEffectButton = view.findViewById(R.id.use_effect);
        useEffectButton.setOnClickListener(this);
        pagerAdapter = new EffectPagerAdapter(getLayoutInflater());
        // The effects are set before the adapter is attached, so the pager has the full list on
        // its first layout.
        pagerAdapter.setEffects(SoundEffects.getEffectItems());
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        // Two offscreen pages on each side keep their holders alive. onPageSelected and
        // onDataCapture only reach the holders that getHolders returns.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(false, new EffectPageTransformer());
        viewPager.setAdapter(pagerAdapter);
        // Touches on the pager's parent are passed to the pager, so swiping in the area around it
        // still turns pages.
        view.findViewById(R.id.viewpager_parent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (viewPager != null) {
                    return viewPager.onTouchEvent(motionEvent);
                }
                return false;
            }
        });
        // With true, the pager jumps to the stored effect page; this runs after setAdapter so the
        // pages exist. Waveform capture starts only if the permission is already held.
        updateEffectState(true);
        VisualizerManager.setEnabled(PermissionUtils.hasPermissions(this, RECORD_AUDIO_PERMISSIONS));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jyeffect;
    }

    @Override
    public void onPageSelected(int position, boolean fromUser) {
        // Only user swipes refresh the button and the spinning; holders are matched to the current
        // page by position.
        if (fromUser) {
            updateEffectState(false);
            for (RecyclerPagerAdapter.ViewHolder holder : pagerAdapter.getHolders()) {
                EffectPageHolder effectPageHolder = (EffectPageHolder) holder;
                if (effectPageHolder.getPosition() == viewPager.getCurrentItem()) {
                    effectPageHolder.albumView.setRotateEnabled(true);
                } else {
                    effectPageHolder.albumView.setRotateEnabled(false);
                }
            }
        }
    }

    @Override
    public void onDataCapture(byte[] bArr) {
        for (RecyclerPagerAdapter.ViewHolder holder : pagerAdapter.getHolders()) {
            EffectPageHolder effectPageHolder = (EffectPageHolder) holder;
            if (effectPageHolder.getPosition() == viewPager.getCurrentItem()) {
                effectPageHolder.effectView.setPlayState(true);
                effectPageHolder.effectView.setWaveform(bArr);
            } else {
                effectPageHolder.effectView.setPlayState(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The return from the permission settings screen. If the permission was granted, the
        // effect is enabled, applying the current page when the pending flag is set. Otherwise
        // capture stays off and the preference is left unchanged.
        if (requestCode == 12307) {
            if (PermissionUtils.hasPermissions(this, RECORD_AUDIO_PERMISSIONS)) {
                VisualizerManager.setEnabled(true);
                enableEffect();
                return;
            }
            VisualizerManager.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // The toolbar toggle: turning it off needs no permission. Turning it on needs the
        // permission; without it, the request is made with false so the stored effect type is
        // kept.
        if (view == soundEffectBox) {
            boolean enabled = MusicPreference.getInstance().isEffectEnable();
            if (enabled || PermissionUtils.hasPermissions(this, RECORD_AUDIO_PERMISSIONS)) {
                MusicPreference.getInstance().setEffectEnable(!enabled);
                updateEffectState(false);
                return;
            }
            requestRecordPermission(false);
        } else if (viewPager.getCurrentItem() == MusicPreference.getInstance().getEffectType()) {
            if (MusicPreference.getInstance().isEffectEnable()) {
                MusicPreference.getInstance().setEffectEnable(false);
            } else if (PermissionUtils.hasPermissions(this, RECORD_AUDIO_PERMISSIONS)) {
                MusicPreference.getInstance().setEffectEnable(true);
            } else {
                requestRecordPermission(true);
                return;
            }
            updateEffectState(false);
        } else if (PermissionUtils.hasPermissions(this, RECORD_AUDIO_PERMISSIONS)) {
            MusicPreference.getInstance().setEffectEnable(true);
            MusicPreference.getInstance().setEffectType(viewPager.getCurrentItem());
            updateEffectState(false);
        } else {
            requestRecordPermission(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops listening and marks the screen as not in the foreground; onResume reverses both,
        // so onDataCapture runs only while the activity is visible.
        VisualizerManager.removeListener(this);
        VisualizerManager.setForeground(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VisualizerManager.addListener(this);
        VisualizerManager.setForeground(true);
    }
}
