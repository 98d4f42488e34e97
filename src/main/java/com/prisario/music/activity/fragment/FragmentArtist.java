/*
 * Shows one artist. The MusicSet passed to newInstance is read back when the view is created, and
 * its name and artwork fill the header. A ViewPager with tabs offers two pages: the set's tracks
 * and the albums matching the artist's name. The header, and in full screen the tab bar, get
 * fading gradient backgrounds, and the tab indicator follows the application's skin theme color.
 * The selected page is written to a Bundle under "pager_index" and read back from
 * savedInstanceState.
 */
package com.prisario.music.activity.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisario.music.adapter.FragmentPagerAdapter;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;
import image.ImageLoader;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.view.viewpager.PagerSlidingTabStrip;
import util.ScreenUtil;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentArtist extends BaseFragment {
    private MusicSet musicSet;


    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabs;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.artist_image)
    ImageView mAlbumView;
    @BindView(R.id.main_title_layout)
    View mTitleLayout;
    @BindView(R.id.artist_title)
    TextView mTitleView;

    public static FragmentArtist newInstance(MusicSet temp) {
        FragmentArtist fragmentAlbum = new FragmentArtist();
        Bundle bundle = new Bundle();
        // The "set" key must match the key read in onViewCreated.
        bundle.putParcelable("set", temp);
        fragmentAlbum.g(bundle);
        return fragmentAlbum;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        if (i() != null) {
            musicSet = i().getParcelable("set");
        }
        // With no arguments or no stored set, a placeholder MusicSet(-4, "", 0) is used, so the
        // header and both pages still have a set to work with.
        if (musicSet == null) {
            musicSet = new MusicSet(-4, "", 0);
        }

        mTitleView.setText(String.valueOf(musicSet.getName()));
        ImageLoader.loadImage(mAlbumView, musicSet, 2, R.drawable.th_album_large);
        // The fragment list and the title list are filled in the same order, so page 0 is titled
        // with the music string and page 1 with the album string.
        List<BaseFragment> fragments = new ArrayList<>(2);
        fragments.add(FragmentMusic.newInstance(musicSet));
        fragments.add(FragmentAlbum.newInstanceByArtist(musicSet.getName()));
        List<String> titles = new ArrayList<>(2);
        titles.add(mActivity.getString(R.string.music));
        titles.add(mActivity.getString(R.string.album));
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(m(), fragments, titles);
        pager.setAdapter(adapter);

        mTabs.setViewPager(pager);
        ((BaseActivity) mActivity).setActionBarHeight(mTitleLayout);

        GradientDrawable bgStartDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xcc000000, 0});
        ViewUtil.setBackground(mTitleLayout, bgStartDrawable);
        // Only in full screen does the tab container get the mirrored bottom-to-top gradient;
        // otherwise this method leaves its background alone.
        if (ScreenUtil.isFullScreen(mActivity)) {
            GradientDrawable bgEndDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {0xcc000000, 0});
            ViewUtil.setBackground(rootView.findViewById(R.id.tabs_prarent), bgEndDrawable);
        }
        // The page index written by e is restored only when saved state exists; a fresh instance
        // stays on the ViewPager's default first page.
        if (savedInstanceState != null) {
            pager.setCurrentItem(savedInstanceState.getInt("pager_index"));
        }
        applySkin();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_artist;
    }

    @Override
    public void applySkin() {
        SkinConfig skinConfig = MyApplication.instance.skinConfig;
        mTabs.setIndicatorColor(skinConfig.themeColor);
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // pager is null once the binding has been unbound, so the index is written only while the
        // view field is still set.
        if (pager != null) {
            outState.putInt("pager_index", pager.getCurrentItem());
        }
    }

    @OnClick({R.id.artist_back, R.id.artist_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.artist_back:
                c();
                break;
            // Search needs the host activity to be MainActivity; with any other host the cast
            // throws.
            case R.id.artist_search:
                ((MainActivity) mActivity).showFragment(FragmentSearch.newInstance(), true);
                break;
        }
    }
}
