/*
 * Binds FragmentGide's two guide items and two description text views from the root, and attaches
 * a GideClickListener to gide_button. It keeps that button so unbind can remove its listener.
 * unbind clears all four fields and the listener, and it throws if called twice.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentGide_ViewBinding implements Unbinder {
    private FragmentGide target;

    private View clickView;

    public FragmentGide_ViewBinding(final FragmentGide target, View source) {
        this.target = target;

        target.mItemNormal = Utils.findRequiredView(source, R.id.gide_item_1, "field 'mItemNormal'");
        target.mItemDrag = Utils.findRequiredView(source, R.id.gide_item_2, "field 'mItemDrag'");
        target.mItemDesView1 = Utils.findRequiredViewAsType(source, R.id.music_item_artist, "field 'mItemDesView1'", TextView.class);
        target.mItemDesView2 = Utils.findRequiredViewAsType(source, R.id.music_item_artist2, "field 'mItemDesView2'", TextView.class);
        View view;
        // The button is stored here because the fragment has no field for it, and unbind still has
        // to detach its listener.
        clickView = view = Utils.findRequiredView(source, R.id.gide_button, "method 'onViewClicked'");
        view.setOnClickListener(new GideClickListener(this, target));
    }

    @Override
    public void unbind() {
        FragmentGide target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared at once, so any later unbind fails at the check above.
        this.target = null;

        target.mItemNormal = null;
        target.mItemDrag = null;
        target.mItemDesView1 = null;
        target.mItemDesView2 = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
