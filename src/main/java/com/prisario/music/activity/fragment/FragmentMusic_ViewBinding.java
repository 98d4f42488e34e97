/*
 * Connects FragmentMusic's annotated fields and click handler to the views inside a given root
 * view. The constructor looks up each required view by id, assigns it to the target's field, and
 * sends clicks on the four buttons to target.onClick through DebouncingOnClickListener. unbind
 * undoes this once, clearing the fields and listeners, and throws if it is called a second time.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentMusic_ViewBinding implements Unbinder {
  private FragmentMusic target;

  /**
   * These four button references are kept only so that unbind can remove their click listeners.
   */
  private View viewEmptyButton;

  private View viewMusicBack;

  private View viewMusicSearch;

  private View viewMusicMore;

  public FragmentMusic_ViewBinding(final FragmentMusic target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing from the source view, and the quoted
    // description names the field or method in the error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", MusicRecyclerView.class);
    target.mTitleLayout = Utils.findRequiredView(source, R.id.main_title_layout, "field 'mTitleLayout'");
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_list_empty, "field 'mEmptyView'");
    // empty_button is both a bound field and a click source, so the same view fills mEmptyButton
    // and gets a listener.
    view = Utils.findRequiredView(source, R.id.empty_button, "field 'mEmptyButton' and method 'onClick'");
    target.mEmptyButton = view;
    viewEmptyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mIndexBar = Utils.findRequiredViewAsType(source, R.id.recyclerview_index, "field 'mIndexBar'", RecyclerIndexBar.class);
    target.mLocationView = Utils.findRequiredViewAsType(source, R.id.recyclerview_location, "field 'mLocationView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.music_title, "field 'mTitleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.music_back, "method 'onClick'");
    viewMusicBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_search, "method 'onClick'");
    viewMusicSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_more, "method 'onClick'");
    viewMusicMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentMusic target = this.target;
    // target is cleared before anything else, so a second call reaches this check and throws
    // instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleLayout = null;
    target.mEmptyView = null;
    target.mEmptyButton = null;
    target.mIndexBar = null;
    target.mLocationView = null;
    target.mTitleView = null;

    // Removing the listeners drops their references to the fragment.
    viewEmptyButton.setOnClickListener(null);
    viewEmptyButton = null;
    viewMusicBack.setOnClickListener(null);
    viewMusicBack = null;
    viewMusicSearch.setOnClickListener(null);
    viewMusicSearch = null;
    viewMusicMore.setOnClickListener(null);
    viewMusicMore = null;
  }
}
