/*
 * Finds FragmentSelectAlbums's recycler view and title layout in an inflated layout and assigns
 * them to the target. Clicks on the back and cancel views go to target.onClick through debouncing
 * listeners. unbind clears those fields and listeners, and throws if it is called a second time.
 */
package com.prisario.music.activity.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentSelectAlbums_ViewBinding implements Unbinder {
  private FragmentSelectAlbums target;

  private View backView;

  private View cancelView;

  public FragmentSelectAlbums_ViewBinding(final FragmentSelectAlbums target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.a(source, R.id.select_albums_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleLayout = Utils.findRequiredView(source, R.id.main_title_layout, "field 'mTitleLayout'");
    // The back and cancel views have no field on the target. They are kept here only so unbind can
    // remove their listeners.
    view = Utils.findRequiredView(source, R.id.music_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_albums_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentSelectAlbums target = this.target;
    // A cleared target means unbind already ran, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleLayout = null;

    // Listeners are removed so the detached views no longer call into the fragment.
    backView.setOnClickListener(null);
    backView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
