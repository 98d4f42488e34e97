/*
 * Connects a FragmentArtist to its layout. The constructor assigns the pager, tab strip, artwork,
 * title layout and title fields from the source view. It attaches listeners to the back and search
 * buttons and keeps both buttons for later removal. unbind may run only once: it clears the target
 * reference first, then the five fields, then detaches both listeners.
 */
package com.prisario.music.activity.fragment;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prisario.music.view.viewpager.PagerSlidingTabStrip;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentArtist_ViewBinding implements Unbinder {
    private FragmentArtist target;

    private View artistBackView;

    private View artistSearchView;

    public FragmentArtist_ViewBinding(final FragmentArtist target, View source) {
        this.target = target;

        View view;
        target.pager = Utils.a(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.mTabs = Utils.a(source, R.id.tabs, "field 'mTabs'", PagerSlidingTabStrip.class);
        target.mAlbumView = Utils.a(source, R.id.artist_image , "field 'mAlbumView'", ImageView.class);
        target.mTitleLayout = Utils.findRequiredView(source, R.id.main_title_layout, "field 'mTitleLayout'");
        target.mTitleView = Utils.a(source, R.id.artist_title , "field 'mTitleView'", TextView.class);
        // Each button gets its own listener object, built with this binding and the target, and
        // the view is kept so unbind can detach it.
        view = Utils.findRequiredView(source, R.id.artist_back, "method 'onViewClicked'");
        artistBackView = view;
        view.setOnClickListener(new FragmentArtistBackListener(this, target));
        view = Utils.findRequiredView(source, R.id.artist_search, "method 'onViewClicked'");
        artistSearchView = view;
        view.setOnClickListener(new FragmentArtistSearchListener(this, target));
    }

    @Override
    public void unbind() {
        FragmentArtist target = this.target;
        // A second call finds the target already null and throws, so views released by the first
        // call are not touched again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pager = null;
        target.mTabs = null;
        target.mAlbumView = null;
        target.mTitleLayout = null;
        target.mTitleView = null;

        artistBackView.setOnClickListener(null);
        artistBackView = null;
        artistSearchView.setOnClickListener(null);
        artistSearchView = null;
    }
}
