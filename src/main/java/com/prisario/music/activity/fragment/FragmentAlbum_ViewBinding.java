/*
 * Connects a FragmentAlbum to its inflated layout. The constructor fills the fragment's recycler,
 * title layout, empty view and title fields from the source view. It also attaches a listener to
 * each of the back, search and more buttons and keeps each button so the listener can be detached
 * later. unbind reverses all of this once: it clears the fragment's fields and removes the three
 * listeners, and a second call fails.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prisario.music.view.recycle.MusicRecyclerView;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentAlbum_ViewBinding implements Unbinder {
    private FragmentAlbum target;

    /**
     * The button views are held here only so unbind can remove their listeners; the fragment has
     * no fields for them.
     */
    private View albumBackView;

    private View albumSearchView;

    private View albumMoreView;

    public FragmentAlbum_ViewBinding(final FragmentAlbum target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.a(source, R.id.recyclerview, "field 'mRecyclerView'", MusicRecyclerView.class);
        target.mTitleLayout = Utils.findRequiredView(source, R.id.main_title_layout, "field 'mTitleLayout'");
        target.mEmptyView = Utils.findRequiredView(source, R.id.layout_list_empty , "field 'mEmptyView'");
        target.mTitleView = Utils.a(source, R.id.album_title , "field 'mTitleView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.album_back, "method 'onClick'");
        albumBackView = view;
        // Each listener is built with both this binding and the target, so every button gets its
        // own listener object.
        view.setOnClickListener(new FragmentAlbumBackListener(this, target));
        view = Utils.findRequiredView(source, R.id.album_search, "method 'onClick'");
        albumSearchView = view;
        view.setOnClickListener(new FragmentAlbumSearchListener(this, target));
        view = Utils.findRequiredView(source, R.id.album_more, "method 'onClick'");
        albumMoreView = view;
        view.setOnClickListener(new FragmentAlbumMoreListener(this, target));
    }

    @Override
    public void unbind() {
        FragmentAlbum target = this.target;
        // The target reference is cleared before anything else, so a repeated unbind throws
        // instead of touching views the first call already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTitleLayout = null;
        target.mEmptyView = null;
        target.mTitleView = null;

        albumBackView.setOnClickListener(null);
        albumBackView = null;
        albumSearchView.setOnClickListener(null);
        albumSearchView = null;
        albumMoreView.setOnClickListener(null);
        albumMoreView = null;
    }
}
