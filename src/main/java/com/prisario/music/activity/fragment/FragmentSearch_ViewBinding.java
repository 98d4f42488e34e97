/*
 * Connects FragmentSearch's view fields and click handler to an inflated layout by id, following
 * ButterKnife's Unbinder pattern. The constructor assigns each view to the target's fields. It
 * sends clicks on the cancel, back and YouTube views to target.onViewClicked through debouncing
 * listeners. Those three views are kept here so unbind can detach them. unbind nulls the target's
 * fields and listeners and works only once.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisario.music.view.recycle.MusicRecyclerView;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentSearch_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so a second unbind finds null and throws.
   */
  private FragmentSearch target;

  private View cancelView;

  private View backView;

  private View youtubeView;

  public FragmentSearch_ViewBinding(final FragmentSearch target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.a(source, R.id.recyclerview, "field 'mRecyclerView'", MusicRecyclerView.class);
    // findRequiredView fails with the quoted description when the id is missing from source; the
    // description names the field or method that needed the view.
    target.mTitleLayout = Utils.findRequiredView(source, R.id.main_title_layout, "field 'mTitleLayout'");
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_list_empty, "field 'mEmptyView'");
    target.mSearch = Utils.a(source, R.id.main_search_edittext, "field 'mSearch'", EditText.class);
    target.mYoutubeTitle = Utils.a(source, R.id.main_search_youtube, "field 'mYoutubeTitle'", TextView.class);
    target.mArrowImage = Utils.a(source, R.id.main_search_youtube_arrow, "field 'mArrowImage'", ImageView.class);
    // The cancel view is both the mCancel field and a click source, so it is kept in two places.
    view = Utils.findRequiredView(source, R.id.main_search_cancel, "field 'mCancel' and method 'onViewClicked'");
    target.mCancel = view;
    cancelView = view;
    // All three click views lead to the fragment's one handler, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_search_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_search_youtube, "method 'onViewClicked'");
    youtubeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentSearch target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleLayout = null;
    target.mEmptyView = null;
    target.mSearch = null;
    target.mYoutubeTitle = null;
    target.mArrowImage = null;
    target.mCancel = null;

    // Listeners are removed so the detached views no longer call into the fragment.
    cancelView.setOnClickListener(null);
    cancelView = null;
    backView.setOnClickListener(null);
    backView = null;
    youtubeView.setOnClickListener(null);
    youtubeView = null;
  }
}
