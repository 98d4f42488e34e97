/*
 * Binds the equalizer screen's controls to the shared EqualizerManager and VolumeManager
 * singletons. These controls are the band bars, bass and virtualizer knobs, left/right balance
 * knobs, volume and volume-boost sliders, and three on/off toggles. initView first copies the
 * managers' current values into the widgets, then subscribes to VolumeManager and AppEventBus.
 * User input flows from the widget callbacks into manager setters. Changes made elsewhere come
 * back through onEqualizerChanged and updateVolume, which redraw the widgets. Every touch is
 * offered to TouchHelper before normal dispatch, and knob touches decide whether the scroll view
 * may steal the gesture.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import adapter.EffectAdapter;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.equalizer.EqualizerEffectView;
import com.prisario.music.model.equalizer.RotatView;
import com.prisario.music.view.ColorProgressBar;
import com.prisario.music.view.EqualizerToggleButton;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import config.FeatureFlags;

import app.music.helper.DialogUtil;

import equalizer.EqualizerHelper;
import equalizer.EqualizerManager;
import equalizer.EqualizerPresenter;
import equalizer.EqualizerState;

import bus.Subscribe;

import media.bassbooster.audioplayer.musicplayer.R;

import bus.AppEventBus;

import player.VolumeManager;

import androidx.appcompat.content.res.AppCompatResources;

import theme.Theme;
import theme.ThemeManager;

import ui.TouchHelper;

import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtils;

/**
 * Each listener interface routes one kind of widget event. Callbacks tell widgets apart by
 * comparing the sender against the stored fields, so those fields must be assigned before any
 * listener can fire.
 */
public class ActivityEqualizer extends BaseActivity implements RotatView.OnRotateChangedListener,
        SelectBox.OnSelectChangedListener, SeekBar.OnSeekBarChangeListener, ColorProgressBar.OnProgressChangedListener,
        View.OnClickListener, VolumeManager.OnVolumeChangedListener {

    /**
     * Outer scroller whose touch interception is switched off while a knob is dragged, so a
     * vertical finger drift does not scroll the page away from the knob.
     */
    private NestedScrollView scrollView;
    private RecyclerView effectRecyclerView;
    private TextView titleText;
    private SelectBox equalizerBox;
    private EffectAdapter effectAdapter;
    private SmoothLinearLayoutManager layoutManager;
    /**
     * Built in initView and consulted first by dispatchTouchEvent, so every touch goes through it
     * before reaching the views.
     */
    private TouchHelper touchHelper;

    // Set while a balance bar is moved; the balance is committed when the bar is released.
    private boolean balancePending;

    private EqualizerEffectView bandsView;
    private RotatView bassRotateBar;
    private RotatView virtualRotateBar;
    private RotatView leftRotateBar;
    private RotatView rightRotateBar;
    private SeekBar volumeSeekBar;
    private SeekBar volumeBoostSeekBar;
    private SelectBox volumeBoostBox;
    private SelectBox balanceBox;
    private TextView reverbText;
    /**
     * Owns the dialogs and effect actions started from onClick and the options menu.
     */
    private EqualizerPresenter presenter;

    /**
     * Passing true stops the scroll view from intercepting the current gesture; passing false lets
     * it scroll again.
     */
    private void setScrollInterceptDisabled(boolean disabled) {
        scrollView.requestDisallowInterceptTouchEvent(disabled);
    }

    /**
     * Re-reads the preset list from EqualizerHelper. It is used as the callback after the type
     * dialog and whenever band levels change.
     */
    private void refreshEffectList() {
        effectAdapter.setEffects(EqualizerHelper.getEffects());
    }

    /**
     * Turns the band editor, band bars, bass group and reverb row on or off as a group. It is
     * driven by the main equalizer toggle in onSelectChanged.
     */
    private void setEditPanelEnabled(boolean flag) {
        ViewUtils.setEnabled(findViewById(R.id.equalizer_edit_parent), flag);
        ViewUtils.setEnabled(findViewById(R.id.equalizer_seek_parent), flag);
        ViewUtils.setEnabled(findViewById(R.id.equalizer_bass_parent), flag);
        ViewUtils.setEnabled(findViewById(R.id.equalizer_reverb_layout), flag);
    }

    /**
     * Greys out both balance knobs and their labels together when the balance toggle is off.
     */
    private void setBalanceEnabled(boolean flag) {
        leftRotateBar.setEnabled(flag);
        rightRotateBar.setEnabled(flag);
        findViewById(R.id.equalizer_left_text).setEnabled(flag);
        findViewById(R.id.equalizer_right_text).setEnabled(flag);
    }

    private void setVolumeBoostEnabled(boolean flag) {
        volumeBoostSeekBar.setEnabled(flag);
    }

    /**
     * The position indexes the free-verb string array directly, so a value outside the array's
     * length throws ArrayIndexOutOfBoundsException. For example, a reverb of 0 shows the array's
     * first entry.
     */
    public void setReverbText(int position) {
        String[] strings = getResources().getStringArray(R.array.equalizer_free_verb);
        reverbText.setText(strings[position]);
    }

    /**
     * Clears the disallow-intercept flag on both the effect list and the scroll view when a slider
     * drag begins; onStopTrackingTouch below sets it back to true.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        effectRecyclerView.requestDisallowInterceptTouchEvent(false);
        setScrollInterceptDisabled(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        effectRecyclerView.requestDisallowInterceptTouchEvent(true);
        setScrollInterceptDisabled(true);
    }

    /**
     * Styles views by their theme tag string. It returns true when a tag is handled here, and
     * passes any other tag to the base class.
     */
    @Override
    public boolean applyThemeTag(Theme theme, Object attr, View view) {
        if ("equalizerRotateStepBar".equals(attr)) {
            RotatView stepBar = (RotatView) view;
            stepBar.setCircleProgressColor(theme.getThemeColor());
            stepBar.setCircleBackgroundColor(0x80121212);
            stepBar.setIndicatorOverlayTintList(ColorUtil.createEnabledColorList(theme.getThemeColor(), 0x80999999));
        } else if ("equalizerSeekBar".equals(attr)) {
            SeekBar bar = (SeekBar) view;
            bar.setThumbOverlayColor(ColorUtil.createEnabledColorList(theme.getThemeColor(), 0xFF000000));
            bar.updateThumb();
            // Uses the layered track built by createProgressDrawable, so a disabled slider draws
            // its progress in grey.
            bar.setProgressDrawable(this.createProgressDrawable(this, 0x80121212, theme.getThemeColor()));
        } else if ("equalizerSelectBox".equals(attr)) {
            Drawable thumb = ColorUtil.createSelectedDrawable(this, new int[]{R.drawable.equalizer_toggle_off, R.drawable.equalizer_toggle_on});
            Drawable backgound = AppCompatResources.getDrawable(this, R.drawable.equalizer_toggle_dot_on);
            EqualizerToggleButton toggleButton = (EqualizerToggleButton) view;
            toggleButton.setToggleDrawable(thumb);
            toggleButton.setToggleBackgroundDrawable(backgound);
            toggleButton.setSelectColor(theme.getThemeColor());
        } else if ("equalizerReverb".equals(attr)) {
            ((TextView) view).setTextColor(ColorUtil.createEnabledColorList(theme.getThemeColor(), getResources().getColor(R.color.equalizer_disable_color)));
        } else if ("equalizerImage".equals(attr)) {
            // White icons when enabled; the disabled tint comes from the equalizer disable color
            // resource.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createEnabledColorList(0xFFFFFFFF, getResources().getColor(R.color.equalizer_disable_color)));
        } else if ("reverbLayout".equals(attr)) {
            ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(0x66202020, 0x1AFFFFFF));
        } else {
            return super.applyThemeTag(theme, attr, view);
        }
        return true;
    }

    /**
     * Order matters here: widgets are looked up and filled from the managers before the volume
     * listener and bus subscription are added. This way no outside change can reach a field that
     * is still null.
     */
    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        presenter = new EqualizerPresenter(this);
        scrollView = (NestedScrollView) findViewById(R.id.equalizer_scroll_view);
        titleText = (TextView) findViewById(R.id.equalizer_text);
        contentView.findViewById(R.id.equalizer_effect_layout).setOnClickListener(this);
        equalizerBox = (SelectBox) findViewById(R.id.equalizer_box);
        equalizerBox.setOnSelectChangedListener(this);
        effectRecyclerView = (RecyclerView) findViewById(R.id.equalizer_recycler);
        effectAdapter = new EffectAdapter(this);
        effectAdapter.setEffects(EqualizerHelper.getEffects());
        effectAdapter.setHost(this);
        layoutManager = new SmoothLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        effectRecyclerView.setLayoutManager(layoutManager);
        effectRecyclerView.setAdapter(effectAdapter);
        layoutManager.attachRecyclerView(effectRecyclerView);

        bandsView = (EqualizerEffectView) findViewById(R.id.equalizer_seek_parent);
        // Seeds the band bars with the current preset, scaled against EqualizerManager.MAX_LEVEL.
        bandsView.setEffect(EqualizerManager.getInstance().getCurrentEffect(), EqualizerManager.MAX_LEVEL);
        bandsView.setOnProgressChangedListener(this);
        bassRotateBar = (RotatView) findViewById(R.id.equalizer_bass_rotate);
        bassRotateBar.setOnRotateChangedListener(this);
        virtualRotateBar = (RotatView) findViewById(R.id.equalizer_virtual_rotate);
        virtualRotateBar.setOnRotateChangedListener(this);
        volumeSeekBar = (SeekBar) findViewById(R.id.equalizer_volume_progress);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeBoostSeekBar = (SeekBar) findViewById(R.id.equalizer_volume_boost_progress);
        volumeBoostSeekBar.setOnSeekBarChangeListener(this);
        volumeBoostBox = (SelectBox) findViewById(R.id.equalizer_volume_boost_box);
        volumeBoostBox.setOnSelectChangedListener(this);
        reverbText = (TextView) findViewById(R.id.equalizer_reverb);
        setReverbText(EqualizerManager.getInstance().getReverb());
        balanceBox = (SelectBox) findViewById(R.id.equalizer_balance_box);
        balanceBox.setOnSelectChangedListener(this);
        // Left and right balance knobs are filled from the stored balance before their rotate
        // listeners are attached.
        leftRotateBar = (RotatView) findViewById(R.id.equalizer_left_rotate);
        // Progress is the stored fraction, turned into the knob's angle. Setting it never reaches
        // onRotateChanged.
        leftRotateBar.setProgress(EqualizerManager.getInstance().getLeftBalance());
        leftRotateBar.setOnRotateChangedListener(this);
        rightRotateBar = (RotatView) findViewById(R.id.equalizer_right_rotate);
        rightRotateBar.setProgress(EqualizerManager.getInstance().getRightBalance());
        rightRotateBar.setOnRotateChangedListener(this);

        reloadData();

        // Maps the system volume onto the slider's range. For example, volume 5 of max 15 with a
        // slider max of 100 gives (int)(0.333 × 100) = 33.
        volumeSeekBar.setProgress((int) (VolumeManager.getInstance().getVolume() / (float) VolumeManager.getInstance().getMaxVolume() * volumeSeekBar.getMax()));
        bassRotateBar.setProgress(EqualizerManager.getInstance().getBassBoost());
        // Volume boost is stored as a fraction of the slider range. For example, 0.5 with a slider
        // max of 100 gives progress 50.
        volumeBoostSeekBar.setProgress((int) (EqualizerManager.getInstance().getVolumeBoost() * volumeBoostSeekBar.getMax()));
        virtualRotateBar.setProgress(EqualizerManager.getInstance().getVirtualizer());
        bassRotateBar.setOnRotateChangedListener(this);
        virtualRotateBar.setOnRotateChangedListener(this);
        volumeBoostBox.setSelected(EqualizerManager.getInstance().isVolumeBoostEnabled());
        balanceBox.setSelected(EqualizerManager.getInstance().isBalanceEnabled());

        findViewById(R.id.equalizer_back).setOnClickListener(this);
        // The type button only exists while feature flag 1 is on; otherwise it is removed from
        // layout entirely.
        if (!FeatureFlags.isEnabled(1)) {
            findViewById(R.id.equalizer_type).setVisibility(View.GONE);
        } else {
            findViewById(R.id.equalizer_type).setOnClickListener(this);
        }
        findViewById(R.id.equalizer_edit).setOnClickListener(this);
        findViewById(R.id.equalizer_save).setOnClickListener(this);
        findViewById(R.id.equalizer_reverb_layout).setOnClickListener(this);

        touchHelper = new TouchHelper(this);
        touchHelper.setSelectBox(equalizerBox);
        // Views registered as click targets and touch views here are the ones TouchHelper treats
        // specially when dispatchTouchEvent hands it each event.
        touchHelper.addClickViewIds(R.id.equalizer_effect_layout, R.id.equalizer_reverb_layout, R.id.equalizer_edit, R.id.equalizer_save);
        touchHelper.addTouchViews(effectRecyclerView, bassRotateBar, virtualRotateBar);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());

        // The dialog is shown only on a fresh start, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            DialogUtil.show(this, false);
        }
        // This must stay paired with removeListener in onDestroy, or the manager keeps
        // calling a destroyed activity.
        VolumeManager.getInstance().addListener(this);
        // Runs the bus handler once by hand, because the bus registration on the next line comes
        // later. Without this call, the toggle, title and bands would wait for the first real
        // event before showing current state.
        onEqualizerChanged(new EqualizerState.EqualizerStateFlags(true, true, false, true));
        AppEventBus.getInstance().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equalizer;
    }

    /**
     * Programmatic updates, such as those from updateVolume, are ignored so they do not write back
     * into the managers. For example, progress 50 of max 100 gives p = 0.5; with a max volume of
     * 15, Math.round(7.5) sets volume 8.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        float p = progress / (float) seekBar.getMax();
        if (seekBar == volumeSeekBar) {
            VolumeManager.getInstance().setVolume(Math.round(p * VolumeManager.getInstance().getMaxVolume()));
        } else if (seekBar == volumeBoostSeekBar) {
            EqualizerManager.getInstance().setVolumeBoost(p, true);
        }
    }

    /**
     * Each band bar's tag must hold an Integer band index. A null tag throws when the cast unboxes
     * it. Only user drags are converted to a band level and stored.
     */
    @Override
    public void onProgressChanged(ColorProgressBar progressBar, boolean changedByUser, float progress) {
        if (changedByUser) {
            int index = (int) progressBar.getTag();
            EqualizerManager.getInstance().setBandLevel(index, EqualizerHelper.toBandLevel(progress));
        }
    }

    /**
     * Skipped while the user holds the slider, so an outside volume change does not yank the thumb
     * mid-drag.
     */
    @Override
    public void updateVolume() {
        if (!volumeSeekBar.isPressed()) {
            volumeSeekBar.setProgress((int) (VolumeManager.getInstance().getVolume() / (float) VolumeManager.getInstance().getMaxVolume() * volumeSeekBar.getMax()));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // If TouchHelper reports the event handled, normal dispatch to the view tree is skipped
        // entirely.
        return touchHelper.handleTouchEvent(event) || super.dispatchTouchEvent(event);
    }

    /**
     * Scroll interception follows the knob's touch flag. For the balance knobs, a true flag clears
     * balancePending. A false flag commits the balance once, but only if onRotateChanged moved a
     * knob during that touch.
     */
    @Override
    public void onRotateTouchChanged(RotatView rotateStepBar, boolean flag) {
        setScrollInterceptDisabled(flag);
        if (rotateStepBar == leftRotateBar || rotateStepBar == rightRotateBar) {
            if (!flag) {
                if (balancePending) {
                    EqualizerManager.getInstance().commitBalance();
                }
            } else {
                balancePending = false;
            }
        }
    }

    @Override
    protected boolean acceptsTheme(Theme theme) {
        return false;
    }

    protected boolean hasBottomBar() {
        return false;
    }

    @Override
    protected boolean acceptsThemeOverride(Theme theme) {
        return false;
    }

    /**
     * Builds a two-layer slider track of 4dp rounded rectangles: layer 0 is the background and
     * layer 1 is a state list for the progress. The layer ids android.R.id.background and
     * android.R.id.progress are what progress-style views look up to find and clip those layers.
     * Disabled is added before enabled because a StateListDrawable uses the first state that
     * matches.
     */
    public Drawable createProgressDrawable(Context context, int backgroundColor, int progressColor) {
        int radius = DensityUtils.dp2px(context, 4F);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(ColorUtil.STATE_DISABLED, DrawableUtils.createRoundRect(radius, 0xFF999999));
        stateListDrawable.addState(ColorUtil.STATE_ENABLED, DrawableUtils.createRoundRect(radius, progressColor));
        Drawable[] layers = new Drawable[2];
        layers[0] = DrawableUtils.createRoundRect(radius, backgroundColor);
        layers[1] = stateListDrawable;
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Dispatches by view id. Ids that match no branch are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.equalizer_back) {
            onBackPressed();
        } else if (id == R.id.equalizer_type) {
            // Refreshes the effect cards once the type dialog reports back.
            EqualizerPresenter.showTypeDialog(ActivityEqualizer.this, this::refreshEffectList);
        } else if (id == R.id.equalizer_effect_layout) {
            presenter.showEffects();
        } else if (id == R.id.equalizer_edit) {
            presenter.editEffect();
        } else if (id == R.id.equalizer_save) {
            presenter.saveEffect();
        } else if (id == R.id.equalizer_reverb_layout) {
            presenter.selectReverb();
        }
    }

    /**
     * Adds a single help entry; onOptionsItemSelected treats any selected item as that help entry.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.help);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions are dropped before super.onDestroy so no bus event or volume callback
        // reaches the torn-down views.
        AppEventBus.getInstance().unregister(this);
        VolumeManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Reads the manager's state once and refreshes only the parts whose flag is set. The adapter
     * null checks cover calls that arrive before the adapter exists.
     */
    @Subscribe
    public void onEqualizerChanged(EqualizerState.EqualizerStateFlags flags) {
        EqualizerState state = EqualizerManager.getInstance().getState();
        if (flags.isEnabledChanged()) {
            equalizerBox.setSelected(EqualizerManager.getInstance().isEnabled());
            if (effectAdapter != null) {
                effectAdapter.notifyEnabledChanged();
            }
        }

        if (flags.isEffectChanged()) {
            titleText.setText(state.getEffect().getName());
        }

        if (flags.isBandChanged() && effectAdapter != null) {
            // The cards' presets are read again, so the custom one shows its edited bands.
            refreshEffectList();
            effectAdapter.notifyBandChanged();
            bandsView.setEffect(state.getEffect(), EqualizerManager.MAX_LEVEL);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        presenter.showHelp();
        return true;
    }

    /**
     * p is the knob's fraction. Bass and virtualizer are applied at once. Balance values are only
     * staged here and marked pending, and onRotateTouchChanged commits them on release.
     */
    @Override
    public void onRotateChanged(RotatView rotateStepBar, float p) {
        if (rotateStepBar == bassRotateBar) {
            EqualizerManager.getInstance().setBassBoost(p, true);
        } else if (rotateStepBar == virtualRotateBar) {
            EqualizerManager.getInstance().setVirtualizer(p, true);
        } else if (rotateStepBar == leftRotateBar) {
            balancePending = true;
            EqualizerManager.getInstance().setLeftBalance(p);
        } else if (rotateStepBar == rightRotateBar) {
            balancePending = true;
            EqualizerManager.getInstance().setRightBalance(p);
        }
    }

    /**
     * Widget enablement always follows the toggle. The manager is written only when the user
     * flipped it, so programmatic setSelected calls in initView and onEqualizerChanged do not echo
     * back.
     */
    @Override
    public void onSelectChanged(SelectBox selectBox, boolean userTriggered, boolean isSelected) {
        if (equalizerBox == selectBox) {
            setEditPanelEnabled(isSelected);
            if (userTriggered) {
                EqualizerManager.getInstance().setEnabled(isSelected, true);
            }
        } else if (volumeBoostBox == selectBox) {
            setVolumeBoostEnabled(isSelected);
            if (userTriggered) {
                EqualizerManager.getInstance().setVolumeBoostEnabled(isSelected, true);
            }
        } else if (balanceBox == selectBox) {
            setBalanceEnabled(isSelected);
            if (userTriggered) {
                EqualizerManager.getInstance().setBalanceEnabled(isSelected, true);
            }
        }
    }
}
