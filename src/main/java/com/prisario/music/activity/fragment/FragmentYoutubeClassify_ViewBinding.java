/*
 * Binds FragmentYoutubeClassify's title layout and list fields and attaches click listeners to the
 * menu and more buttons; each listener gets both this binding and the fragment. unbind clears the
 * fields and listeners and may run only once.
 */
package com.prisario.music.activity.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentYoutubeClassify_ViewBinding implements Unbinder {
  private FragmentYoutubeClassify target;

  /**
   * The clicked views are kept so that unbind can remove their listeners.
   */
  private View menuView;

  private View moreView;

  public FragmentYoutubeClassify_ViewBinding(final FragmentYoutubeClassify target, View source) {
    this.target = target;

    View view;
    target.mTitleLayout = Utils.findRequiredView(source, R.id.main_title_layout, "field 'mTitleLayout'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.main_menu, "method 'onViewClicked'");
    menuView = view;
    view.setOnClickListener(new ClassifyMenuListener(this, target));
    view = Utils.findRequiredView(source, R.id.main_more, "method 'onViewClicked'");
    moreView = view;
    view.setOnClickListener(new ClassifyMoreListener(this, target));
  }

  @Override
  public void unbind() {
    final FragmentYoutubeClassify target = this.target;
    // A second call to unbind fails here, so the bindings are never cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLayout = null;
    target.mRecyclerView = null;

    menuView.setOnClickListener(null);
    menuView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
