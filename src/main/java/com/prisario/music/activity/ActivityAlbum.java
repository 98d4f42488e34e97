/*
 * Shows the list for one music set, chosen by an int id passed to start. onPreCreate reads that id
 * before initView uses it for the toolbar title, the list fragment and the menu popup. initView
 * also sets up the floating button, the location view and the sliding panel, and on a fresh start
 * places the list fragment and two player control fragments. refreshBanner hands the floating
 * button and location view to the current content fragment, or detaches them when there is none.
 * The sliding panel gets the first chance at a back press.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.music.helper.DialogUtil;
import app.music.helper.MusicSetUtil;
import helper.FragmentContainerHelper;
import app.guide.MainControlFragment;
import app.guide.MiniControlFragment;
import app.guide.MusicSetListFragment;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.panel.PanelSlideCallback;
import com.prisario.music.view.panel.SlidingUpPanelLayout;

import theme.Theme;

import com.prisario.music.activity.base.BaseFragment;

import popup.AlbumMenuPopup;

import theme.ThemeHelper;

import media.bassbooster.audioplayer.musicplayer.R;

import util.StatusBarUtil;

public class ActivityAlbum extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    private Toolbar toolbar;
    private CustomFloatingActionButton floatingButton;
    private RecyclerLocationView locationView;
    private SlidingUpPanelLayout slidingPanel;
    /**
     * Stays 0 when onPreCreate finds no intent, and becomes -5 when the intent lacks the extra.
     */
    private int musicSetId;

    /**
     * onPreCreate reads this id back, and uses -5 when the extra is missing.
     */
    public static void start(Context context, int musicSetId) {
        Intent intent = new Intent(context, ActivityAlbum.class);
        intent.putExtra("KEY_MUSIC_SET", musicSetId);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        FragmentContainerHelper.setup(rootView, R.id.main_fragment_container);

        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));

        toolbar = rootView.findViewById(R.id.toolbar);
        // musicSetId must already be set by onPreCreate. The title is the upper-cased title
        // resource for that id.
        toolbar.setTitle(getString(MusicSetUtil.getTypeNameResId(musicSetId)).toUpperCase());
        floatingButton = findViewById(R.id.main_float_button);
        // The button and the location view start out not allowed to show; refreshBanner later
        // passes them to the content fragment's onFabBind.
        floatingButton.setAllowShown(false);
        locationView = rootView.findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);

        slidingPanel = findViewById(R.id.main_sliding_up_panel);
        slidingPanel.addPanelSlideListener(new PanelSlideCallback(slidingPanel));

        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_album);
        toolbar.setOnMenuItemClickListener(this);

        // Only on a fresh creation: after recreation the fragment manager restores these fragments
        // itself, and replacing them again would discard that restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, MusicSetListFragment.newInstance(musicSetId), MusicSetListFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner_2, MiniControlFragment.newInstance(), MiniControlFragment.class.getSimpleName())
                    .commit();
        }

        // Also limited to a fresh creation, so a configuration change does not call the dialog
        // check again.
        if (savedInstanceState == null) {
            DialogUtil.showIfNeeded(this, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // A null intent skips this and leaves musicSetId at 0.
        if (getIntent() != null) {
            musicSetId = getIntent().getIntExtra("KEY_MUSIC_SET", -5);
        }
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected int getThemeResId(Theme themeBean) {
        return ThemeHelper.resolveTheme(this, themeBean);
    }

    @Override
    public void refreshBanner() {
        // The cast assumes that whatever fragment sits in the main container extends BaseFragment.
        BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (baseFragment != null) {
            baseFragment.onFabBind(this.floatingButton, this.locationView);
        } else {
            // With no content fragment, the button is attached to nothing and the location view is
            // kept hidden.
            floatingButton.attach(null, null);
            locationView.setAllowShown(false);
        }
    }

    @Override
    public void onBackPressed() {
        // When the panel reports that it handled the press, the activity stays open.
        if (slidingPanel.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for every item, including ids matched by neither case, so each click is
        // reported as consumed.
        switch (item.getItemId()) {
            case R.id.menu_search:
                ActivitySearch.launch(this);
                break;
            case R.id.menu_more:
                new AlbumMenuPopup(this, musicSetId).show(toolbar);
                break;
        }
        return true;
    }
}
