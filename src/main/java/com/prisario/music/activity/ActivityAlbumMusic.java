/*
 * Shows the songs of one MusicSet, which arrives as a parcelable extra, beside two player control
 * fragments and a sliding panel. start and startWithOptions pack the set and two flags into the
 * intent. initView sets up the floating button, location view and panel, requests a banner
 * refresh, and on a fresh creation adds the content fragment with the set and the gift-wall flag.
 * The banner-ad flag only hides the ad layout, and only when it is false. Back presses go to the
 * panel first.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import helper.FragmentContainerHelper;
import app.guide.AlbumMusicFragment;
import app.guide.MainControlFragment;
import app.guide.MiniControlFragment;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.panel.PanelSlideCallback;
import com.prisario.music.view.panel.SlidingUpPanelLayout;

import theme.Theme;

import com.prisario.music.activity.base.BaseFragment;

import theme.ThemeHelper;

import media.bassbooster.audioplayer.musicplayer.R;

public class ActivityAlbumMusic extends BaseActivity {

    private CustomFloatingActionButton floatingButton;

    private RecyclerLocationView locationView;
    private SlidingUpPanelLayout slidingPanel;

    public static void start(Context context, MusicSet musicSet, boolean showGiftWall) {
        // start always passes false for the banner flag. For example, start(ctx, set, true) stores
        // KEY_SHOW_BANNER_AD = false, so initView hides main_adv_banner_layout.
        startWithOptions(context, musicSet, showGiftWall, false);
    }

    public static void startWithOptions(Context context, MusicSet musicSet, boolean showGiftWall, boolean showBannerAd) {
        Intent intent = new Intent(context, ActivityAlbumMusic.class);
        intent.putExtra("KEY_MUSIC_SET", musicSet);
        intent.putExtra("KEY_SHOW_GIFT_WALL", showGiftWall);
        intent.putExtra("KEY_SHOW_BANNER_AD", showBannerAd);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        FragmentContainerHelper.setup(rootView, R.id.main_fragment_container);
        this.floatingButton = rootView.findViewById(R.id.main_float_button);
        // The button and the location view stay disallowed until refreshBanner hands them to the
        // content fragment.
        this.floatingButton.setAllowShown(false);
        this.locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);

        this.slidingPanel = findViewById(R.id.main_sliding_up_panel);
        this.slidingPanel.addPanelSlideListener(new PanelSlideCallback(slidingPanel));

        // Called before the transaction below is built; refreshBanner only posts its lookup, so
        // the lookup does not run during this call.
        refreshBanner();

        if (savedInstanceState == null) {
            // A missing extra yields null, which is passed to the fragment unchanged.
            MusicSet musicSet = getIntent().getParcelableExtra("KEY_MUSIC_SET");
            boolean showGiftWall = getIntent().getBooleanExtra("KEY_SHOW_GIFT_WALL", false);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, AlbumMusicFragment.newInstance(musicSet, showGiftWall), AlbumMusicFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner_2, MiniControlFragment.newInstance(), MiniControlFragment.class.getSimpleName())
                    .commit();
        }

        // The default of true means an intent without the flag keeps the ad layout; only an
        // explicit false hides it. The null check covers a layout that lacks the view.
        if (!getIntent().getBooleanExtra("KEY_SHOW_BANNER_AD", true)) {
            View bannerAdLayout = findViewById(R.id.main_adv_banner_layout);
            if (bannerAdLayout != null) {
                bannerAdLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_music;
    }

    @Override
    protected int getThemeResId(Theme themeBean) {
        return ThemeHelper.resolveTheme(this, themeBean);
    }

    @Override
    public void refreshBanner() {
        // The fragment lookup is posted to the root view, so it runs after the current pass rather
        // than inside initView. With no root view, nothing is updated.
        View view = this.rootView;
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    BaseFragment baseFragment = (BaseFragment) ActivityAlbumMusic.this.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                    if (baseFragment != null) {
                        baseFragment.onFabBind(ActivityAlbumMusic.this.floatingButton, ActivityAlbumMusic.this.locationView);
                    } else {
                        // Same fallback as in ActivityAlbum: with no content fragment, the button
                        // is attached to nothing and the location view is kept hidden.
                        ActivityAlbumMusic.this.floatingButton.attach(null, null);
                        ActivityAlbumMusic.this.locationView.setAllowShown(false);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the panel did not handle the press.
        if (slidingPanel.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

}
