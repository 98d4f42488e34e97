/*
 * Settings screen for the video player that shows each stored PlayerSettings value and lets the
 * user change it. initViews binds every row and switch to onClick, then sets each switch's
 * selected state and the three choice labels from PlayerSettings. Each switch click reads the
 * stored flag, inverts it, writes it back and mirrors it on the switch. Switches that change what
 * lists show post a MusicListEvent, and two others post their own change events. Multi-choice rows
 * open dialogs, and the refresh text methods turn a stored choice into a label by indexing a
 * string-array resource.
 */
package com.prisario.video.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import bus.AppEventBus;

import com.prisario.appwall.AppWallAnimLayout;
import com.prisario.mediaplayer.view.SettingScrollView;
import com.prisario.video.activity.base.VideoBaseActivity;

import dialog.DisplayModeDialog;
import video.dialog.VideoActions;

import event.MusicListEvent;

import media.bassbooster.audioplayer.musicplayer.R;

import settingevent.RecentPlayChangedEvent;
import settingevent.ResumeStatusChangedEvent;

import theme.Theme;
import theme.ThemeHelper;
import theme.ThemeManager;

import util.StatusBarUtil;
import util.ViewUtils;

import settings.PlayerSettings;

public class VideoSettingsActivity extends VideoBaseActivity implements View.OnClickListener {

    /**
     * Labels for the three multi-choice settings, each refreshed from its stored index.
     */
    private TextView screenText, videoSizeText, resumePlayText;
    /**
     * Each switch shows its setting through its selected state, set by ViewUtils.setSelected.
     */
    public ImageView showLastSwitch, saveBrightnessSwitch, markLastMediaSwitch, scrollLastMediaSwitch;
    public ImageView rememberSubtitleSwitch, rememberAspectSwitch, showSuffixSwitch, doubleTapSwitch;
    public ImageView autoPlaySwitch, resumeStatusSwitch, recentPlaySwitch;
    private SettingScrollView settingScrollView;
    /**
     * Vertical offset passed to scrollTo when the views are built.
     */
    private int scrollY = 0;

    private void initViews() {
        // Sizes the status_bar_space view from the status bar height.
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation button behaves like the back key.
                onBackPressed();
            }
        });
        ThemeHelper.applyToolbar(toolbar);
        settingScrollView = findViewById(R.id.scroll_view);
        // Restores the scroll position held in scrollY.
        settingScrollView.scrollTo(0, scrollY);
        screenText = findViewById(R.id.tv_settings_screen_select);
        videoSizeText = findViewById(R.id.tv_settings_video_size_select);
        resumePlayText = findViewById(R.id.tv_settings_resume_play_select);
        // Rows open dialogs or another screen while switches toggle in place; all of them route to
        // onClick.
        findViewById(R.id.layout_settings_screen).setOnClickListener(this);
        findViewById(R.id.layout_settings_video_size).setOnClickListener(this);
        findViewById(R.id.layout_settings_display_in_playback).setOnClickListener(this);
        findViewById(R.id.layout_settings_filter_duplicate).setOnClickListener(this);
        findViewById(R.id.layout_resume_play_videos).setOnClickListener(this);

        showLastSwitch = findViewById(R.id.show_last_switch);
        saveBrightnessSwitch = findViewById(R.id.save_brightness_switch);
        markLastMediaSwitch = findViewById(R.id.mark_last_media_switch);
        scrollLastMediaSwitch = findViewById(R.id.scroll_last_media_switch);
        rememberSubtitleSwitch = findViewById(R.id.remember_subtitle_settings_switch);
        rememberAspectSwitch = findViewById(R.id.remember_aspect_ratio_switch);
        showSuffixSwitch = findViewById(R.id.show_suffix_switch);
        doubleTapSwitch = findViewById(R.id.double_tap_switch);

        showLastSwitch.setOnClickListener(this);
        saveBrightnessSwitch.setOnClickListener(this);
        markLastMediaSwitch.setOnClickListener(this);
        scrollLastMediaSwitch.setOnClickListener(this);
        rememberSubtitleSwitch.setOnClickListener(this);
        rememberAspectSwitch.setOnClickListener(this);
        showSuffixSwitch.setOnClickListener(this);
        doubleTapSwitch.setOnClickListener(this);

        autoPlaySwitch = findViewById(R.id.auto_play_switch);
        autoPlaySwitch.setOnClickListener(this);

        resumeStatusSwitch = findViewById(R.id.resume_status_switch);
        resumeStatusSwitch.setOnClickListener(this);

        recentPlaySwitch = findViewById(R.id.recent_play_on_page_switch);
        recentPlaySwitch.setOnClickListener(this);

        // init true skips the MusicListEvent, since nothing has changed while the screen is being
        // built.
        refreshVideoSizeText(true);
        refreshResumePlayText();
        refreshScreenText();
        ViewUtils.setSelected(showLastSwitch, PlayerSettings.getInstance().isShowLastPlayed());
        ViewUtils.setSelected(saveBrightnessSwitch, PlayerSettings.getInstance().isSaveBrightness());
        ViewUtils.setSelected(markLastMediaSwitch, PlayerSettings.getInstance().isMarkLastMedia());
        ViewUtils.setSelected(scrollLastMediaSwitch, PlayerSettings.getInstance().isScrollToLastMedia());
        ViewUtils.setSelected(rememberSubtitleSwitch, PlayerSettings.getInstance().isRememberSubtitleSettings());
        ViewUtils.setSelected(rememberAspectSwitch, PlayerSettings.getInstance().isRememberAspectRatio());
        ViewUtils.setSelected(showSuffixSwitch, PlayerSettings.getInstance().isShowSuffix());
        ViewUtils.setSelected(doubleTapSwitch, PlayerSettings.getInstance().isDoubleTapEnabled());
        ViewUtils.setSelected(autoPlaySwitch, PlayerSettings.getInstance().isAutoPlay());
        ViewUtils.setSelected(resumeStatusSwitch, PlayerSettings.getInstance().isResumeStatus());
        ViewUtils.setSelected(recentPlaySwitch, PlayerSettings.getInstance().isRecentPlayOnPage());
        ThemeManager.getInstance().applyTheme(rootView);
    }

    public void refreshVideoSizeText(boolean init) {
        // The stored limit is an index into video_size_limit: 0 shows the first entry, and a value
        // at or past the array length throws ArrayIndexOutOfBoundsException.
        videoSizeText.setText(getVideoSizeOptions()[PlayerSettings.getInstance().getVideoSizeLimit()]);
        // After a real change (init false), lists get the same MusicListEvent that the list
        // switches post.
        if (!init) AppEventBus.getInstance().post(MusicListEvent.create(1, -1));
    }

    public String[] getScreenOrientationOptions() {
        return getResources().getStringArray(R.array.video_setting_screen_orientation);
    }

    public String[] getResumePlayOptions() {
        return getResources().getStringArray(R.array.video_seting_resume_play);
    }

    public void refreshResumePlayText() {
        // Same indexing rule as the video size label, with the resume-play mode used as the index
        // into video_seting_resume_play.
        resumePlayText.setText(getResumePlayOptions()[PlayerSettings.getInstance().getResumePlayMode()]);
    }

    public void refreshScreenText() {
        // The screen orientation setting indexes video_setting_screen_orientation the same way.
        screenText.setText(getScreenOrientationOptions()[PlayerSettings.getInstance().getScreenOrientation()]);
    }

    public String[] getVideoSizeOptions() {
        return getResources().getStringArray(R.array.video_size_limit);
    }

    @Override
    public void onClick(View v) {
        // Rows with several choices open dialogs. The filter-duplicate row opens its own activity,
        // and the display row opens a DisplayModeDialog fragment.
        if (v.getId() == R.id.layout_resume_play_videos) {
            VideoActions.showResumePlayDialog(this);
        } else if (v.getId() == R.id.layout_settings_screen) {
            VideoActions.showScreenOrientationDialog(this);
        } else if (v.getId() == R.id.layout_settings_video_size) {
            VideoActions.showVideoSizeDialog(this);
        } else if (v.getId() == R.id.layout_settings_filter_duplicate) {
            VideoActivityFilterDuplicate.start(this);
        } else if (v.getId() == R.id.layout_settings_display_in_playback) {
            new DisplayModeDialog().show(getSupportFragmentManager(), null);
        } else if (v.getId() == R.id.show_last_switch) {
            // Every switch below follows this pattern: read, invert, save, show. For example, a
            // stored false becomes true and the switch turns selected.
            boolean showLast = !PlayerSettings.getInstance().isShowLastPlayed();
            ViewUtils.setSelected(showLastSwitch, showLast);
            PlayerSettings.getInstance().setShowLastPlayed(showLast);
            // Lists depend on this flag, so a MusicListEvent is posted to refresh them; the mark,
            // scroll and suffix switches do the same.
            AppEventBus.getInstance().post(MusicListEvent.create(1, -1));
        } else if (v.getId() == R.id.save_brightness_switch) {
            boolean saveBrightness = !PlayerSettings.getInstance().isSaveBrightness();
            // No event is posted here: VideoPlayActivity reads this flag in initView the next time
            // it opens.
            PlayerSettings.getInstance().setSaveBrightness(saveBrightness);
            ViewUtils.setSelected(saveBrightnessSwitch, saveBrightness);
        } else if (v.getId() == R.id.mark_last_media_switch) {
            boolean markLast = !PlayerSettings.getInstance().isMarkLastMedia();
            ViewUtils.setSelected(markLastMediaSwitch, markLast);
            PlayerSettings.getInstance().setMarkLastMedia(markLast);
            AppEventBus.getInstance().post(MusicListEvent.create(1, -1));
        } else if (v.getId() == R.id.scroll_last_media_switch) {
            boolean scrollLast = !PlayerSettings.getInstance().isScrollToLastMedia();
            ViewUtils.setSelected(scrollLastMediaSwitch, scrollLast);
            PlayerSettings.getInstance().setScrollToLastMedia(scrollLast);
            AppEventBus.getInstance().post(MusicListEvent.create(1, -1));
        } else if (v.getId() == R.id.remember_subtitle_settings_switch) {
            boolean rememberSubtitle = !PlayerSettings.getInstance().isRememberSubtitleSettings();
            ViewUtils.setSelected(rememberSubtitleSwitch, rememberSubtitle);
            // Read by VideoPlayActivity.initView, where turning it off resets the subtitle colour
            // and size on each open.
            PlayerSettings.getInstance().setRememberSubtitleSettings(rememberSubtitle);
        } else if (v.getId() == R.id.remember_aspect_ratio_switch) {
            boolean rememberAspect = !PlayerSettings.getInstance().isRememberAspectRatio();
            ViewUtils.setSelected(rememberAspectSwitch, rememberAspect);
            // Read when VideoPlayActivity builds a TextureView and when it sets a display mode, so
            // it affects the next video and the next mode change.
            PlayerSettings.getInstance().setRememberAspectRatio(rememberAspect);
        } else if (v.getId() == R.id.show_suffix_switch) {
            boolean showSuffix = !PlayerSettings.getInstance().isShowSuffix();
            ViewUtils.setSelected(showSuffixSwitch, showSuffix);
            PlayerSettings.getInstance().setShowSuffix(showSuffix);
            AppEventBus.getInstance().post(MusicListEvent.create(1, -1));
        } else if (v.getId() == R.id.double_tap_switch) {
            boolean doubleTap = !PlayerSettings.getInstance().isDoubleTapEnabled();
            ViewUtils.setSelected(doubleTapSwitch, doubleTap);
            PlayerSettings.getInstance().setDoubleTapEnabled(doubleTap);
        } else if (v.getId() == R.id.auto_play_switch) {
            boolean autoPlay = !PlayerSettings.getInstance().isAutoPlay();
            PlayerSettings.getInstance().setAutoPlay(autoPlay);
            // This stored flag is separate from the KEY_AUTO_PLAY extra that VideoPlayActivity
            // reads.
            ViewUtils.setSelected(autoPlaySwitch, autoPlay);
        } else if (v.getId() == R.id.resume_status_switch) {
            boolean resumeStatus = !PlayerSettings.getInstance().isResumeStatus();
            PlayerSettings.getInstance().setResumeStatus(resumeStatus);
            ViewUtils.setSelected(resumeStatusSwitch, resumeStatus);
            // Uses its own event type instead of MusicListEvent, as does the recent-play switch
            // below.
            AppEventBus.getInstance().post(new ResumeStatusChangedEvent());
        } else if (v.getId() == R.id.recent_play_on_page_switch) {
            boolean recentPlay = !PlayerSettings.getInstance().isRecentPlayOnPage();
            PlayerSettings.getInstance().setRecentPlayOnPage(recentPlay);
            ViewUtils.setSelected(recentPlaySwitch, recentPlay);
            AppEventBus.getInstance().post(new RecentPlayChangedEvent());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from stacking duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.video_menu_video_settings, menu);
        // The app-wall item's action view is a FrameLayout holding an AppWallAnimLayout whose
        // first two children each carry a setting_appwall_ad view.
        FrameLayout layout = (FrameLayout) menu.findItem(R.id.menu_appwall).getActionView();
        AppWallAnimLayout animLayout = layout.findViewById(R.id.appwall_anim_layout);
        View child1 = animLayout.getChildAt(0);
        View adView1 = child1.findViewById(R.id.setting_appwall_ad);
        View child2 = animLayout.getChildAt(1);
        View adView2 = child2.findViewById(R.id.setting_appwall_ad);
        // Both children of the anim layout get the same icon, video_item_ad_white on light themes.
        // Nothing changes if either is not an ImageView.
        if (adView1 instanceof ImageView && adView2 instanceof ImageView) {
            ((ImageView) adView1).setImageResource(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? R.drawable.video_item_ad_white : R.drawable.item_ad);
            ((ImageView) adView2).setImageResource(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? R.drawable.video_item_ad_white : R.drawable.item_ad);
        }
        // Returning true makes the menu visible.
        return true;
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        // Views tagged "dividerLine" take the theme's divider colour; every other tag goes to the
        // base class.
        if ("dividerLine".equals(tag)) {
            view.setBackgroundColor(theme.getDividerColor());
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_activity_video_settings;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // All view setup happens in initViews once the layout is inflated.
        initViews();
    }
}
