/*
 * Connects a FragmentColorTheme to its layout. The constructor fills the recycler, background
 * image, flipper and both seek bar fields. The back icon serves as both the mBackView field and
 * the only click target, and its listener is built with this binding and the target. unbind runs
 * once, clearing the target reference first, then the six fields, then the listener.
 */
package com.prisario.music.activity.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prisario.music.model.skin.HueSeekBar;
import com.prisario.music.model.skin.SVSeekBar;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentColorTheme_ViewBinding implements Unbinder {
    private FragmentColorTheme target;

    private View barBackView;

    public FragmentColorTheme_ViewBinding(final FragmentColorTheme target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.a(source, R.id.recyler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mImage = Utils.a(source, R.id.skin_image , "field 'mImage'", ImageView.class);
        target.mFlipper = Utils.a(source, R.id.color_bottom , "field 'mFlipper'", ViewFlipper.class);
        target.mHueSeekBar = Utils.a(source, R.id.HueSeekBar , "field 'mHueSeekBar'", HueSeekBar.class);
        target.mSVSeekBar = Utils.a(source, R.id.SaturationSeekBar , "field 'mSVSeekBar'", SVSeekBar.class);
        // One lookup serves two uses: the same found view also goes into barBackView so unbind can
        // detach its listener.
        view = Utils.findRequiredView(source, R.id.bar_back, "field 'mBackView' and method 'onClick'");
        target.mBackView = Utils.b(view, R.id.bar_back, "field 'mBackView'", ImageView.class);
        barBackView = view;
        view.setOnClickListener(new FragmentColorThemeBackListener(this, target));
    }

    @Override
    public void unbind() {
        FragmentColorTheme target = this.target;
        // A repeated unbind throws here, before any field or listener is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mImage = null;
        target.mFlipper = null;
        target.mHueSeekBar = null;
        target.mSVSeekBar = null;
        target.mBackView = null;

        barBackView.setOnClickListener(null);
        barBackView = null;
    }
}
