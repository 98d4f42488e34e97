/*
 * Binds FragmentLrcGide's title view and image view, wires the content area to an
 * LrcGideClickListener, and loads both guide frames as drawables through the root's context.
 * unbind clears the two view fields and the listener, and it fails if called twice.
 */
package com.prisario.music.activity.fragment;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentLrcGide_ViewBinding implements Unbinder {
    private FragmentLrcGide target;

    private View clickView;

    public FragmentLrcGide_ViewBinding(final FragmentLrcGide target, View source) {
        this.target = target;

        target.mTitleView = Utils.findRequiredView(source, R.id.lrc_title, "field 'mTitleView'");
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.lrc_gide_image, "field 'mImageView'", ImageView.class);
        View view;
        clickView = view = Utils.findRequiredView(source, R.id.fragment_lrc_gide_content, "method 'onViewClicked'");
        view.setOnClickListener(new LrcGideClickListener(this, target));

        // The drawables are resolved through the root view's context, the same context the layout
        // was inflated with.
        Context context = source.getContext();
        target.frame1 = ContextCompat.getDrawable(context, R.drawable.lrc_gide_1);
        target.frame2 = ContextCompat.getDrawable(context, R.drawable.lrc_gide_2);
    }

    @Override
    public void unbind() {
        FragmentLrcGide target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the views and the listener are released; frame1 and frame2 keep their drawables
        // after unbind.
        target.mTitleView = null;
        target.mImageView = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
