/*
 * Binds FragmentFolder's four view fields from the root view and wires the back, search and more
 * buttons to their click listener classes. It keeps those buttons so unbind can detach their
 * listeners. unbind nulls the fields and listeners and can succeed only once.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prisario.music.view.recycle.MusicRecyclerView;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentFolder_ViewBinding implements Unbinder {
    private FragmentFolder target;

    private View backView;
    private View searchView;
    private View moreView;

    public FragmentFolder_ViewBinding(final FragmentFolder target, View source) {
        this.target = target;

        // Each lookup fails when the id is missing or the view has the wrong type, and the field
        // name goes into the error message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", MusicRecyclerView.class);
        target.mTitleLayout = Utils.findRequiredView(source, R.id.main_title_layout, "field 'mTitleLayout'");
        target.mEmptyView = Utils.findRequiredView(source, R.id.layout_list_empty, "field 'mEmptyView'");
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.folder_title, "field 'mTitleView'", TextView.class);
        View view;
        // The chained assignment keeps the button for unbind and also holds it in a local for
        // setting the listener.
        backView = view = Utils.findRequiredView(source, R.id.folder_back, "method 'onViewClicked'");
        view.setOnClickListener(new FolderBackListener(this, target));
        searchView = view = Utils.findRequiredView(source, R.id.folder_search, "method 'onViewClicked'");
        view.setOnClickListener(new FolderSearchListener(this, target));
        moreView = view = Utils.findRequiredView(source, R.id.folder_more, "method 'onViewClicked'");
        view.setOnClickListener(new FolderMoreListener(this, target));
    }

    @Override
    public void unbind() {
        FragmentFolder target = this.target;
        // A second call throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTitleLayout = null;
        target.mEmptyView = null;
        target.mTitleView = null;

        // The listeners are removed so that the buttons no longer hold the listener objects built
        // with the fragment.
        backView.setOnClickListener(null);
        backView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        moreView.setOnClickListener(null);
        moreView = null;
    }
}
