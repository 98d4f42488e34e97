/*
 * Connects FragmentPlaylist to its layout using ButterKnife. It binds the recycler view and the
 * title layout, and sends clicks on the back, more and search buttons to onClick through
 * debouncing listeners. The three buttons are kept in fields so that unbind can remove their
 * listeners after clearing the fragment's fields. A second unbind throws.
 */
package com.prisario.music.activity.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisario.music.view.recycle.MusicRecyclerView;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentPlaylist_ViewBinding implements Unbinder {
  private FragmentPlaylist target;

  private View viewMusicBack;

  private View viewMusicMore;

  private View viewMusicSearch;

  public FragmentPlaylist_ViewBinding(final FragmentPlaylist target, View source) {
    this.target = target;

    View view;
    // Both lookups are required and fail with an exception naming the field if the layout lacks
    // the id.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", MusicRecyclerView.class);
    target.mTitleLayout = Utils.findRequiredView(source, R.id.main_title_layout, "field 'mTitleLayout'");
    // Each button is stored in its own field so unbind can detach it; all three route to the same
    // onClick, which branches on the view id.
    view = Utils.findRequiredView(source, R.id.music_back, "method 'onClick'");
    viewMusicBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_more, "method 'onClick'");
    viewMusicMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_search, "method 'onClick'");
    viewMusicSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentPlaylist target = this.target;
    // Because target is set to null on the first call, a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleLayout = null;

    // Removing the listeners frees the anonymous classes that keep a reference to the fragment.
    viewMusicBack.setOnClickListener(null);
    viewMusicBack = null;
    viewMusicMore.setOnClickListener(null);
    viewMusicMore = null;
    viewMusicSearch.setOnClickListener(null);
    viewMusicSearch = null;
  }
}
