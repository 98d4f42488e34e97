/*
 * Binds FragmentDrawableTheme's grid field to the view with id fragment_drawable_theme_grid inside
 * the given root, and clears that field again on unbind.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentDrawableTheme_ViewBinding implements Unbinder {
    private FragmentDrawableTheme target;

    public FragmentDrawableTheme_ViewBinding(FragmentDrawableTheme target, View source) {
        this.target = target;

        target.mGridView = Utils.findRequiredViewAsType(source, R.id.fragment_drawable_theme_grid, "field 'mGridView'", GridView.class);
    }

    @Override
    public void unbind() {
        FragmentDrawableTheme target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGridView = null;
    }
}
