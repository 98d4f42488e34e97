/*
 * Binds FragmentAddToList's views by id and sends clicks on select-all, save and back to its
 * onViewClicked, which switches on the clicked view's id. The listeners are ButterKnife
 * DebouncingOnClickListener instances, which suppress rapid repeat clicks. unbind nulls the
 * fragment's fields, detaches all three listeners and can run only once.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisario.music.view.recycle.MusicRecyclerView;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentAddToList_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, so a null value marks the binding as already cleared.
     */
    private FragmentAddToList target;

    private View viewSelectAll;

    private View viewSave;

    /**
     * The back button has no field on the fragment, so this is the only reference unbind can use
     * to detach its listener.
     */
    private View viewBack;

    public FragmentAddToList_ViewBinding(FragmentAddToList target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.main_info_selectall, "field 'mSellectAll' and method 'onViewClicked'");
        target.mSellectAll = Utils.castView(view, R.id.main_info_selectall, "field 'mSellectAll'", ImageView.class);
        viewSelectAll = view;
        // All three listeners forward the clicked view itself, so onViewClicked can choose the
        // action by id and can toggle select-all's selected state on that view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mSelectTip = Utils.findRequiredViewAsType(source, R.id.main_info_tip, "field 'mSelectTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.main_info_save, "field 'mSave' and method 'onViewClicked'");
        target.mSave = Utils.castView(view, R.id.main_info_save, "field 'mSave'", TextView.class);
        viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", MusicRecyclerView.class);
        target.mTitleLayout = Utils.findRequiredView(source, R.id.main_title_layout, "field 'mTitleLayout'");
        target.mEmptyView = Utils.findRequiredView(source, R.id.layout_list_empty, "field 'mEmptyView'");
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.main_info_title, "field 'mTitleView'", TextView.class);
        // The description string names only the method, because no field receives this view.
        view = Utils.findRequiredView(source, R.id.main_info_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        FragmentAddToList target = this.target;
        // A second unbind throws here instead of failing on the already-null listener fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSellectAll = null;
        target.mSelectTip = null;
        target.mSave = null;
        target.mRecyclerView = null;
        target.mTitleLayout = null;
        target.mEmptyView = null;
        target.mTitleView = null;

        // Detaching the listeners releases the captured fragment, since each anonymous listener
        // holds the constructor's target parameter.
        viewSelectAll.setOnClickListener(null);
        viewSelectAll = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
