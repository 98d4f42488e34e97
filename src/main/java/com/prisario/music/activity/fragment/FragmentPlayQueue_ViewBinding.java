/*
 * Connects FragmentPlayQueue to its layout using ButterKnife. The constructor looks up the four
 * required views, reads the now-playing string from resources, and routes clicks on the clear,
 * save and back buttons to onViewClicked through debouncing listeners. The three buttons are kept
 * in fields so that unbind can detach their listeners and null the fragment's view fields. unbind
 * may be called only once.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisario.music.view.recycle.MusicRecyclerView;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentPlayQueue_ViewBinding implements Unbinder {
  private FragmentPlayQueue target;

  private View viewMusicPlayClear;

  private View viewMusicPlaySave;

  private View viewMusicPlayBack;

  public FragmentPlayQueue_ViewBinding(final FragmentPlayQueue target, View source) {
    this.target = target;

    View view;
    // These required lookups fail with an exception naming the field if the layout lacks the id,
    // rather than leaving the field null.
    target.mNowPlaying = Utils.findRequiredViewAsType(source, R.id.music_play_now_playing, "field 'mNowPlaying'", TextView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_list_empty, "field 'mEmptyView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", MusicRecyclerView.class);
    target.mTitleLayout = Utils.findRequiredView(source, R.id.main_title_layout, "field 'mTitleLayout'");
    // The same local variable is reused for each button, and each one is also stored in a field so
    // unbind can reach it later.
    view = Utils.findRequiredView(source, R.id.music_play_clear, "method 'onViewClicked'");
    viewMusicPlayClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_play_save, "method 'onViewClicked'");
    viewMusicPlaySave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_play_back, "method 'onViewClicked'");
    viewMusicPlayBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Filled here from the source view's resources, which is why the fragment can concatenate it
    // in refreshData.
    target.mNowPlayingStr = source.getContext().getResources().getString(R.string.now_playing);
  }

  @Override
  public void unbind() {
    FragmentPlayQueue target = this.target;
    // A second call throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNowPlaying = null;
    target.mEmptyView = null;
    target.recyclerView = null;
    target.mTitleLayout = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the buttons no
    // longer reference it.
    viewMusicPlayClear.setOnClickListener(null);
    viewMusicPlayClear = null;
    viewMusicPlaySave.setOnClickListener(null);
    viewMusicPlaySave = null;
    viewMusicPlayBack.setOnClickListener(null);
    viewMusicPlayBack = null;
  }
}
