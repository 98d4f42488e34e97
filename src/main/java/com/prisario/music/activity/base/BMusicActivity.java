/*
 * Base for the music screens that layers locale handling, theming, status bar styling, player
 * listening, hardware key handling and slide transitions onto BActivity. redirectIfNeeded runs
 * first: when the app is not yet initialized and this is not the entry activity, it relaunches
 * through the router's target class, records the real class name and finishes. Player events
 * arrive through the listener registered in registerPlayerListener and removed in onDestroy. Most
 * callbacks are empty hooks for subclasses to override, and ScanSettingActivity overrides several
 * of them.
 */
package com.prisario.music.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.prisario.base.activity.BActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MediaButtonReceiver;
import com.lb.library.permission.PermissionHelper;

import app.dialog.ManageArtworkDialog;
import app.dialog.ResumePlayDialog;
import app.music.helper.DialogUtil;
import app.music.helper.RingtoneHelper;

import selection.SelectableItem;

import skin.SkinHelper;

import theme.Theme;
import theme.ThemeManager;

import event.ActivityListener;

import settings.PlaybackSettings;

import java.util.List;

import app.ActivityRouter;
import app.AppExiter;

import media.bassbooster.audioplayer.musicplayer.R;

import locale.LocaleHelper;

import player.PlayerManager;
import player.VolumeManager;

import util.AppHolder;
import util.DimenUtils;
import util.StatusBarUtil;

public abstract class BMusicActivity extends BActivity implements ActivityListener, PermissionHelper.PermissionCallbacks {

    @Override
    public void initApplication(Application application) {
        super.initApplication(application);
        // Hands the application to an AppExiter after the base initialization.
        new AppExiter().init(application);
    }

    /**
     * Permission results are routed here by PermissionHelper from onRequestPermissionsResult; both
     * callbacks do nothing unless a subclass overrides them.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        return false;
    }

    @Override
    public void loadData() {

    }

    @Override
    protected boolean redirectIfNeeded(Bundle savedInstanceState) {
        // Locale setup and intent handling for dialogs happen before the redirect check, so they
        // run even for a screen that is about to be replaced.
        LocaleHelper.init(this, savedInstanceState);
        DialogUtil.handleIntent(getIntent());
        // The intent is copied, retargeted to the router class and tagged with this class name
        // under "KEY_TARGET_CLASS_NAME", so the router knows which screen was asked for. Returning
        // true reports that this activity has redirected and finished.
        if (!isEntryActivity() && !AppHolder.getInstance().isInitialized()) {
            Intent intent = DimenUtils.copyIntent(getIntent());
            intent.setClass(this, ActivityRouter.getTargetClass());
            intent.putExtra("KEY_TARGET_CLASS_NAME", getClass().getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void registerPlayerListener() {
        PlayerManager.getInstance().addListener(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is passed through LocaleHelper before the base class attaches it.
        super.attachBaseContext(LocaleHelper.wrapContext(newBase));
    }

    @Override
    protected void setupStatusBar(Bundle savedInstanceState) {
        if (shouldApplyStatusBar()) {
            // The router's flag picks between two status bar styles; applyTheme branches on the
            // same flag, so the two methods stay consistent.
            if (ActivityRouter.useNewStatusBar) {
                StatusBarUtil.applyStatusBarFull(this, false, true);
            } else {
                StatusBarUtil.applyStatusBar(this, false);
            }
        }
    }

    @Override
    public void onEvent(Object eventObject) {

    }

    @Override
    public void finish() {
        super.finish();
        // The transition pair here is the same one applied after startActivityForResult.
        overridePendingTransition(R.anim.music_activity_in, R.anim.music_activity_out);
    }

    /**
     * This and the three hooks below are read only by the new status bar style in applyTheme; a
     * height of zero is the default.
     */
    protected int getStatusBarHeight(Theme theme) {
        return 0;
    }

    /**
     * The status bar colour under the new status bar style; transparent by default, so the
     * screen's own top area shows through.
     */
    protected int getStatusBarColor(Theme theme) {
        return Color.TRANSPARENT;
    }

    protected boolean isStatusBarDark(Theme theme) {
        return theme.isStatusBarDark();
    }

    protected boolean isLightStatusBar(Theme theme) {
        return theme.isLightTheme();
    }

    /**
     * Forwards flagChanged as both the flag and the info change, so subclasses only need to
     * override onItemChangedWithFlag.
     */
    public void onItemChanged(SelectableItem item, boolean flagChanged) {
        onItemChangedWithFlag(item, flagChanged, flagChanged);
    }

    public void onItemChangedWithFlag(SelectableItem item, boolean flagChanged, boolean infoChanged) {

    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onMusicChanged(Music music) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ManageArtworkDialog.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The configuration goes through LocaleHelper before the base class sees it, and the skin
        // is refreshed afterwards.
        super.onConfigurationChanged(LocaleHelper.updateConfiguration(this, newConfig));
        SkinHelper.updateSkin(this);
    }

    @Override
    protected void onDestroy() {
        SkinHelper.updateSkin(this);
        LocaleHelper.release(this);
        // Removes the player listener added in registerPlayerListener, so a destroyed screen gets
        // no more player callbacks.
        PlayerManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Volume and media keys are consumed here rather than passed on. MEDIA_PLAY starts
            // playback only when auto play is enabled, yet it is still consumed when it is not.
            case KeyEvent.KEYCODE_VOLUME_UP:
                VolumeManager.getInstance().adjustVolume(true);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                VolumeManager.getInstance().adjustVolume(false);
                return true;

            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                MediaButtonReceiver.handleButton();
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                PlayerManager.getInstance().playNext();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                PlayerManager.getInstance().playPrevious();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (PlaybackSettings.getInstance().isAutoPlay())
                    PlayerManager.getInstance().play();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                PlayerManager.getInstance().pause();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume key release stops the adjustment begun on key down. Media key releases are
        // consumed with no action, matching their consumed presses; other keys go to the base
        // class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                VolumeManager.getInstance().stopAdjust();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DialogUtil.handleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RingtoneHelper.resumeRingtoneRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocaleHelper.resume(this);
        // The flag is cleared before the dialog is shown, so the resume prompt appears once per
        // request and never on the entry activity.
        if (!isEntryActivity() && VolumeManager.getInstance().isShowResumeDialog()) {
            VolumeManager.getInstance().setShowResumeDialog(false);
            ResumePlayDialog.newInstance().show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        this.overridePendingTransition(R.anim.music_activity_in, R.anim.music_activity_out);
    }

    @Override
    public void applyTheme(Theme theme) {
        // Themes the root view with this activity as the tag applier, so subclasses can handle
        // custom tags in applyThemeTag.
        ThemeManager.getInstance().applyTheme(rootView, theme, this);
        if (shouldApplyStatusBar()) {
            if (ActivityRouter.useNewStatusBar) {
                // The new style takes its colour, darkness and height from the overridable hooks;
                // the old style only tints by whether the theme is light.
                StatusBarUtil.applyStatusBarTheme(this, isLightStatusBar(theme), getStatusBarColor(theme), isStatusBarDark(theme), getStatusBarHeight(theme));
            } else {
                StatusBarUtil.applyStatusBarTint(this, theme.isLightTheme());
            }
        }
    }

}
