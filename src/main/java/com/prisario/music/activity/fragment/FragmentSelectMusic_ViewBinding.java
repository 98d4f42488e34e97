/*
 * Connects FragmentSelectMusic's annotated fields and its back-button click to the views in its
 * layout, and undoes this on unbind. Each lookup uses Utils.findRequiredView, which names the
 * field or method in its message when the view is missing.
 */
package com.prisario.music.activity.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentSelectMusic_ViewBinding implements Unbinder {
  private FragmentSelectMusic target;

  /**
   * Kept so that unbind can remove the listener set on it.
   */
  private View musicBackView;

  public FragmentSelectMusic_ViewBinding(final FragmentSelectMusic target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleLayout = Utils.findRequiredView(source, R.id.main_title_layout, "field 'mTitleLayout'");
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.music_title, "field 'mTitleView'", TextView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_list_empty, "field 'mEmptyView'");
    view = Utils.findRequiredView(source, R.id.music_back, "method 'onClick'");
    musicBackView = view;
    view.setOnClickListener(new SelectMusicBackListener(this, target));
  }

  @Override
  public void unbind() {
    final FragmentSelectMusic target = this.target;
    // A second call to unbind fails here, so the bindings are never cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleLayout = null;
    target.mTitleView = null;
    target.mEmptyView = null;

    musicBackView.setOnClickListener(null);
    musicBackView = null;
  }
}
