/*
 * Search screen inside a sliding-up panel. It places a search fragment and two player-control
 * fragments in three containers and sends back presses to the panel first.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.prisario.music.view.panel.PanelSlideCallback;
import com.lb.library.AndroidUtil;

import theme.Theme;

import app.guide.SearchFragment;
import app.guide.MainControlFragment;
import app.guide.MiniControlFragment;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.ThemeHelper;

public class ActivitySearch extends BaseActivity {
    private SlidingUpPanelLayout slidingPanel;

    public static void launch(Context context) {
        // Starts this activity with no extras.
        AndroidUtil.start(context, ActivitySearch.class);
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.main_sliding_up_panel);
        // The listener is given the same panel it is registered on.
        slidingPanel.addPanelSlideListener(new PanelSlideCallback(slidingPanel));
        // Fragments are placed only on first creation, because after recreation the fragment
        // manager restores them and replacing would create new instances. Each fragment is tagged
        // with its class's simple name.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, SearchFragment.newInstance(),SearchFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner_2, MiniControlFragment.newInstance(), MiniControlFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected int getThemeResId(Theme theme) {
        // The theme is resolved through ThemeHelper, the same way ActivityPlaylistEdit does it.
        return ThemeHelper.resolveTheme(ActivitySearch.this, theme);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the sliding panel first. The activity handles back only when handleBackPressed
        // returns false.
        if (!slidingPanel.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
