/*
 * Runs the equalizer screen for video playback. initView reads the stored state from the
 * EqualizerManager singleton into five band sliders, the preset label and icon, the reverb label,
 * four rotary knobs, a volume slider and a volume-boost slider. User edits flow back the other way
 * through the listener callbacks. The fromUser flags let a callback tell a user gesture from a
 * value the code set itself, and only user gestures are written back. While a slider or knob is
 * being dragged, the enclosing scroll view is told not to intercept touches.
 */
package com.prisario.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;

import com.prisario.music.entity.Effect;
import com.prisario.music.model.equalizer.RotatView;
import com.prisario.music.view.SeekBar;
import com.prisario.video.activity.base.VideoBaseActivity;
import com.prisario.music.view.EqualizerToggleButton;
import com.prisario.music.view.SelectBox;

import theme.Theme;

import app.equalizer.BandLabels;
import app.equalizer.EffectDialogController;
import equalizer.EqualizerHelper;
import equalizer.EqualizerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import event.VolumeEvent;

import popup.TypePopup;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.DialogUtil;

import player.PlayerManager;
import player.VolumeManager;

import bus.Subscribe;

import util.ColorUtil;
import util.DensityUtils;
import util.StatusBarUtil;
import util.ViewUtils;

/**
 * Acts as the single listener for every control on the screen, so each callback tells its source
 * apart by comparing view identity.
 */
public class VideoActivityEqualizer extends VideoBaseActivity
		implements View.OnClickListener,
		SelectBox.OnSelectChangedListener,
		SeekBar.OnSeekBarChangeListener,
		TypePopup.EffectListener,
		RotatView.OnRotateChangedListener,
		EffectDialogController.EffectListener {
    /**
     * Holds the five band sliders in band order; each slider also carries its own index as the
     * R.id.selected_view tag.
     */
    private List<SeekBar> seekBars;
    private View typeLayout;
    private ImageView typeImage;
    private TextView typeText, reverbText;
    private TypePopup typePopup;
    private NestedScrollView scrollView;
    private EffectDialogController reverbPopup;
    private EqualizerToggleButton toggle, volumeBoostToggle, balanceToggle;
    private SeekBar volumeSeek, volumeBoostSeek;
    private RotatView bassRotate, virtualRotate, leftRotate, rightRotate;
    private View leftText, rightText;
    /**
     * One flag per band, true until that band's slider is first positioned, so the first placement
     * can use initProgress instead of setProgress.
     */
    private final boolean[] seekFirstFlags = new boolean[5];

    // 解决滚动事件冲突
    private void setScrollDisallowIntercept(boolean disallowIntercept) {
        // scrollView is only assigned partway through initView, so this must not run before then.
        scrollView.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * The visible argument is stored under "player_state" and idle under "video_player"; initView
     * pauses the player only when both are true.
     */
    public static void start(Activity activity, boolean idle, boolean visible) {
        Intent intent = new Intent(activity, VideoActivityEqualizer.class);
        intent.putExtra("player_state", visible);
        intent.putExtra("video_player", idle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_equalizer;
    }

    /**
     * Driven by the main equalizer toggle, this enables or disables both the preset row and the
     * whole band-slider container.
     */
    private void setTypeVisible(boolean visible) {
        ViewUtils.setEnabled(typeLayout, visible);
        ViewUtils.setEnabled(rootView.findViewById(R.id.equalizer_seek_parent), visible);
    }

    private void setBalanceEnabled(boolean enabled) {
        leftRotate.setEnabled(enabled);
        rightRotate.setEnabled(enabled);
        leftText.setEnabled(enabled);
        rightText.setEnabled(enabled);
    }

    private void setVolumeBoostEnabled(boolean enabled) {
        volumeBoostSeek.setEnabled(enabled);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        // Must come before the first onEffectRemoved call below, so that every band takes the
        // initProgress path once.
        Arrays.fill(seekFirstFlags, true);

        // When the extras are missing the defaults are true and false, so a bare launch never
        // pauses playback.
        boolean wasPlaying = getIntent().getBooleanExtra("player_state", true);
        boolean idle = getIntent().getBooleanExtra("video_player", false);

        if (wasPlaying && idle) {
            PlayerManager.getInstance().pause();
        }

        findViewById(R.id.equalizer_back).setOnClickListener(this);

        toggle = view.findViewById(R.id.equalizer_toggle);
        toggle.setOnSelectChangedListener(this);

        typeLayout = view.findViewById(R.id.equalizer_type_layout);
        typeImage = view.findViewById(R.id.equalizer_type_image);
        typeText = view.findViewById(R.id.equalizer_type_text);
        typeLayout.setOnClickListener(this);
        typeImage.setOnClickListener(this);
        ViewGroup seekParent = view.findViewById(R.id.equalizer_seek_parent);
        seekBars = new ArrayList<>();
        // The band slider groups sit at odd child indexes 1, 3, 5, 7 and 9 of the parent; the even
        // children are skipped.
        for (int i = 0; i < 5; i++) {
            View group = seekParent.getChildAt(i * 2 + 1);
            SeekBar seekBar = group.findViewById(R.id.equalizer_item_seek);
            seekBar.setRange(-15, 15);
            seekBar.setOnSeekBarChangeListener(this);
            // The index stored here is read back in onProgressChanged to choose which band level
            // to set.
            seekBar.setTag(R.id.selected_view, i);
            seekBars.add(seekBar);
            TextView textView = group.findViewById(R.id.equalizer_item_text);
            textView.setText(BandLabels.getLabel(i));
        }
        EqualizerManager effectManager = EqualizerManager.getInstance();
        Effect effect = effectManager.getCurrentEffect();
        // This pair shows the current preset's name and icon, then moves the band sliders to its
        // levels. It runs before the stored toggle state is applied.
        onEffectUpdated(effect.getName(), effect.getId());
        onEffectRemoved(effect);

        toggle.setSelected(effectManager.isEnabled());
        typePopup = new TypePopup(this);
        typePopup.setListener(this);

        // reverbPopup has to exist before refreshReverbText, which does nothing while it is null.
        // reverbText is looked up before that call as well.
        reverbPopup = new EffectDialogController(this);
        reverbPopup.setListener(this);
        scrollView = view.findViewById(R.id.equalizer_scroll_view);
        reverbText = view.findViewById(R.id.equalizer_reverb);
        view.findViewById(R.id.equalizer_reverb_layout).setOnClickListener(this);
        refreshReverbText();

        bassRotate = view.findViewById(R.id.equalizer_bass_rotate);
        virtualRotate = view.findViewById(R.id.equalizer_virtual_rotate);
        bassRotate.setOnRotateChangedListener(this);
        virtualRotate.setOnRotateChangedListener(this);

        volumeSeek = view.findViewById(R.id.equalizer_volume_progress);
        volumeSeek.setMax(VolumeManager.getInstance().getMaxVolume());
        volumeBoostSeek = view.findViewById(R.id.equalizer_volume_boost_progress);
        volumeBoostToggle = view.findViewById(R.id.equalizer_volume_boost_box);
        volumeSeek.setOnSeekBarChangeListener(this);
        volumeBoostSeek.setOnSeekBarChangeListener(this);
        volumeBoostToggle.setOnSelectChangedListener(this);

        leftText = view.findViewById(R.id.equalizer_left_text);
        rightText = view.findViewById(R.id.equalizer_right_text);
        leftRotate = view.findViewById(R.id.equalizer_left_rotate);
        rightRotate = view.findViewById(R.id.equalizer_right_rotate);
        balanceToggle = view.findViewById(R.id.equalizer_balance_box);
        leftRotate.setOnRotateChangedListener(this);
        rightRotate.setOnRotateChangedListener(this);
        balanceToggle.setOnSelectChangedListener(this);
        bassRotate.setProgress(effectManager.getBassBoost());
        virtualRotate.setProgress(effectManager.getVirtualizer());
        // The current volume goes through the same handler that receives bus events, so there is
        // one code path for positioning the volume slider.
        onVolumeProgressChanged(VolumeEvent.create(VolumeManager.getInstance().getVolume()));
        // The boost is kept as a fraction and scaled by the slider max; with a max of 100, a boost
        // of 0.5 gives progress 50.
        volumeBoostSeek.setProgress((int) (effectManager.getVolumeBoost() * volumeBoostSeek.getMax()));
        leftRotate.setProgress(effectManager.getLeftBalance());
        rightRotate.setProgress(effectManager.getRightBalance());
        volumeBoostToggle.setSelected(effectManager.isVolumeBoostEnabled());
        balanceToggle.setSelected(effectManager.isBalanceEnabled());

        // Runs only on a fresh start, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            DialogUtil.showIfNeeded(this, false);
        }
    }

    @Override
    public void onClick(View v) {
        // The preset icon case falls through on purpose. When the icon is selected it opens the
        // add-effect dialog; otherwise it behaves like a tap on the preset row and shows the type
        // popup.
        switch (v.getId()) {
            default:
                break;
            case R.id.equalizer_back:
                onBackPressed();
                break;

            case R.id.equalizer_type_image:
                if (typeImage.isSelected()) {
                    reverbPopup.showAddEffectDialog();
                    break;
                }
            case R.id.equalizer_type_layout:
                typePopup.show(typeLayout);
                break;
            case R.id.equalizer_reverb_layout:
                reverbPopup.showReverbDialog();
                break;
        }
    }

    /**
     * The background layer is black4 with rounded corners. The progress layer is a state list that
     * is grey when disabled and textColorNormal when enabled. The two layer ids let the SeekBar
     * find its background and progress layers.
     */
    public Drawable createSeekBarDrawable(int black4, int textColorNormal, int round) {
        GradientDrawable backDrawable = new GradientDrawable();
        backDrawable.setColor(black4);
        backDrawable.setCornerRadius(round);
        GradientDrawable pressDrawable = new GradientDrawable();
        pressDrawable.setCornerRadius(round);
        pressDrawable.setColor(textColorNormal);
        GradientDrawable norDrawable = new GradientDrawable();
        norDrawable.setCornerRadius(round);
        norDrawable.setColor(0xFF808080);
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, so the disabled entry is added
        // before the enabled one.
        drawable.addState(ColorUtil.STATE_DISABLED, norDrawable);
        drawable.addState(ColorUtil.STATE_ENABLED, pressDrawable);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backDrawable, drawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    public void refreshReverbText() {
        // This is public and may be called before initView has created reverbPopup, so it returns
        // quietly until then.
        if (reverbPopup != null)
            onReverbSelected(EqualizerManager.getInstance().getReverb());
    }

    @Override
    public void onReverbSelected(int selectIndex) {
        // selectIndex is used as a direct index into the preset name array, so it must lie within
        // that array's length.
        String[] preset = getResources().getStringArray(R.array.video_equize_reverb);
        reverbText.setText(preset[selectIndex]);
    }

    @Override
    public void onRotateChanged(RotatView rotateStepBar, float value) {
        // Bass and virtualizer pass a second argument of true to their setters; the two balance
        // setters take only the value.
        if (rotateStepBar == bassRotate) {
            EqualizerManager.getInstance().setBassBoost(value, true);
        } else if (rotateStepBar == virtualRotate) {
            EqualizerManager.getInstance().setVirtualizer(value, true);
        } else if (rotateStepBar == leftRotate) {
            EqualizerManager.getInstance().setLeftBalance(value);
        } else if (rotateStepBar == rightRotate) {
            EqualizerManager.getInstance().setRightBalance(value);
        }
    }

    @Override
    public void onRotateTouchChanged(RotatView rotateStepBar, boolean tracking) {
        // Does the same job as setScrollDisallowIntercept, for the knobs.
        scrollView.requestDisallowInterceptTouchEvent(tracking);
    }

    @Override
    public void onEffectRemoved(Effect effect) {
        for (int i = 0; i < seekBars.size(); i++) {
            SeekBar seekBar = seekBars.get(i);
            // Maps a band level in the range -1500..1500 onto 0..max. With a max of 100, a level
            // of 750 gives (0.25 + 0.5) * 100 = 75, and -1500 gives 0.
            int progress = Math.round((effect.getBandLevel(i) * 0.5f / 1500.0f + 0.5f) * seekBar.getMax());
            // Only the first placement of each band uses initProgress; later calls, such as a
            // preset change, use setProgress.
            if (seekFirstFlags[i]) {
                seekBar.initProgress(progress, true);
                seekFirstFlags[i] = false;
            } else {
                seekBar.setProgress(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        setScrollDisallowIntercept(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setScrollDisallowIntercept(false);
    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean seleced) {
        // Any select box other than the two named toggles is treated as the main equalizer toggle.
        // The fromUser check stops values set during initView from being written back to the
        // manager.
        if (volumeBoostToggle == selectBox) {
            setVolumeBoostEnabled(seleced);
            if (fromUser)
                EqualizerManager.getInstance().setVolumeBoostEnabled(seleced, true);
        } else if (balanceToggle == selectBox) {
            setBalanceEnabled(seleced);
            if (fromUser)
                EqualizerManager.getInstance().setBalanceEnabled(seleced, true);
        } else {
            setTypeVisible(seleced);
            if (fromUser)
                EqualizerManager.getInstance().setEnabled(seleced, true);
        }
    }

    @Override
    public void onEffectUpdated(String name, int type) {
        typeText.setText(name);
        int imageId;
        // Both type 0 and type 1, and the -1 sent after a manual band edit, take the save icon.
        // The image is also marked selected, which makes a tap on it open the add-effect dialog.
        if (type < 2) {
            imageId = R.drawable.vector_equalizer_save;
            typeImage.setSelected(true);
        } else {
            typeImage.setSelected(false);
            // Types from 2 up index EFFECT_ICONS at type-2. With 10 icons, type 11 uses index 9,
            // while type 12 and above use the generic defined icon.
            imageId = type > TypePopup.EFFECT_ICONS.length + 1 ? R.drawable.video_vector_effect_defined : TypePopup.EFFECT_ICONS[type - 2];
        }
        typeImage.setImageResource(imageId);
    }

    @Override
    public void onEffectSelected(TypePopup popup, Effect effect) {
        // Shows the chosen preset's name and icon, then moves the sliders to its band levels, the
        // same pair initView runs.
        onEffectUpdated(effect.getName(), effect.getId());
        onEffectRemoved(effect);
    }

    @Override
    public void onEffectMenuClicked(TypePopup dialog, Effect effect, boolean selected) {
        reverbPopup.showEffectMenu(effect, selected);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code, such as positioning sliders from the manager, are ignored here so
        // they don't loop back into the manager.
        if (fromUser) {
            float value = (float) progress / seekBar.getMax();
            if (seekBar == volumeSeek) {
                // The volume slider's max was set to the device's maximum volume, so raw progress
                // is the volume step itself.
                VolumeManager.getInstance().setVolume(progress);
            } else if (seekBar == volumeBoostSeek) {
                EqualizerManager.getInstance().setVolumeBoost(value, true);
            } else {
                int index = (int) seekBar.getTag(R.id.selected_view);
                // After a band is edited by hand, the label keeps the current effect's name but
                // the type is -1, which switches the icon to the save icon.
                EqualizerManager.getInstance().setBandLevel(index, EqualizerHelper.toBandLevel(value));
                // 更新Effect数据
                onEffectUpdated(EqualizerManager.getInstance().getCurrentEffect().getName(), -1);
            }
        }
    }

    @Subscribe
    public void onVolumeProgressChanged(VolumeEvent event) {
        // This runs both on bus volume events and once directly from initView.
        volumeSeek.setProgress(event.getVolume());
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        StatusBarUtil.setLightStatusBar(this, false);
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        // In this first chain each matched tag also falls through to super.applyThemeTag at the
        // end; only the rotary-knob tag returns true early.
        if ("equalizerToggleButton".equals(tag)) {
            ((EqualizerToggleButton) view).setSelectColor(theme.getThemeColor());
        } else if ("equalizerSeekBar".equals(tag)) {
            // A 4dp corner radius is used for both the background and progress layers of the
            // slider drawable.
            int radius = DensityUtils.dp2px(this, 4f);
            ((SeekBar) view).setThumbOverlayColor(ColorUtil.createEnabledColorList(theme.getThemeColor(), 0xFF4D4D4D));
            ((SeekBar) view).setProgressDrawable(createSeekBarDrawable(0x61686868, theme.getThemeColor(), radius));
        } else if ("equalizerSeekBar1".equals(tag)) {
            int radius = DensityUtils.dp2px(this, 4f);
            ((SeekBar) view).setThumbOverlayColor(ColorUtil.createEnabledColorList(theme.getThemeColor(), theme.getThemeColor()));
            ((SeekBar) view).setProgressDrawable(createSeekBarDrawable(0x61686868, theme.getThemeColor(), radius));
        } else if ("equalizerSaveImage".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorList(0xffffffff, theme.getThemeColor(), 0xff808080));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createColorList(0xffffffff, theme.getThemeColor(), 0xff808080));
            }
        }
        // The knob tag is handled and returns true, so super.applyThemeTag is not called for it.
        if ("equalizerRotateStepBar".equals(tag)) {
            RotatView rotateStepBar = (RotatView) view;
            rotateStepBar.setMainGraduationTintList(ColorUtil.createColorList(0x61686868, theme.getThemeColor(), 0xff808080));
            rotateStepBar.setIndicatorOverlayTintList(ColorUtil.createEnabledColorList(theme.getThemeColor(), 0xff808080));
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }
}
