/*
 * Connects FragmentPlayContent to its layout. The constructor looks up each required view in
 * source, stores it in the matching field of the target and, for clickable views, attaches a
 * debouncing listener that forwards the click to target.onViewClicked. unbind reverses this: it
 * nulls the target's fields and detaches each listener it attached. It can run once per binding; a
 * second call throws IllegalStateException because target is already null.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisario.music.model.equalizer.VisualizerView;
import com.prisario.music.model.lrc.LrcView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.ViewPager;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentPlayContent_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled here; set to null by unbind, which also marks the binding as
   * cleared.
   */
  private FragmentPlayContent target;

  /**
   * Each clickable view is kept here so unbind can detach its listener even after the target's
   * fields are nulled; back, extra, add, more, lyrics search and flipper-next have no field on the
   * target at all.
   */
  private View viewFavourite;

  private View viewVisualizer;

  private View viewModel;

  private View viewPlayPause;

  private View viewNext;

  private View viewPrevious;

  private View viewEqualizer;

  private View viewBack;

  private View viewExtra;

  private View viewAdd;

  private View viewMore;

  private View viewLrcSearch;

  private View viewFlipperNext;

  /**
   * Every lookup is required: a missing id makes ButterKnife throw, and the quoted string names
   * the field or method in that error. Listeners capture the final target, so every click reaches
   * the same fragment instance.
   */
  public FragmentPlayContent_ViewBinding(final FragmentPlayContent target, View source) {
    this.target = target;

    target.mVisualizerView = Utils.findRequiredViewAsType(source, R.id.music_play_visualizer, "field 'mVisualizerView'", VisualizerView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.music_play_title, "field 'mTitleView'", TextView.class);
    target.mArtistView = Utils.findRequiredViewAsType(source, R.id.music_play_artist, "field 'mArtistView'", TextView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.main_title_layout, "field 'mTitleLayout'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.recycler_viewpager, "field 'mViewPager'", ViewPager.class);
    // Reused holder for each clickable view between its lookup, cast, storage and listener setup.
    View view;
    // The favourite view is both a target field and a click source, so it is looked up once and
    // then cast separately.
    view = Utils.findRequiredView(source, R.id.music_play_control_favourite, "field 'mFavouriteView' and method 'onViewClicked'");
    target.mFavouriteView = Utils.castView(view, R.id.music_play_control_favourite, "field 'mFavouriteView'", ImageView.class);
    viewFavourite = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so quick repeated
    // taps do not send duplicate commands to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound and given a listener even when onInitView later hides the button because the native
    // visualizer is off.
    view = Utils.findRequiredView(source, R.id.music_play_control_visualizer, "field 'mVisualizerButton' and method 'onViewClicked'");
    target.mVisualizerButton = Utils.castView(view, R.id.music_play_control_visualizer, "field 'mVisualizerButton'", ImageView.class);
    viewVisualizer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The main lyrics view is bound only as a field; it gets no click listener here.
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.music_play_lrc, "field 'mLrcView'", LrcView.class);
    target.mCurrTimeView = Utils.findRequiredViewAsType(source, R.id.music_play_curr_time, "field 'mCurrTimeView'", TextView.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.music_play_progress, "field 'mProgressView'", SeekBar.class);
    target.mTotalTimeView = Utils.findRequiredViewAsType(source, R.id.music_play_total_time, "field 'mTotalTimeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.music_play_control_model, "field 'mModelView' and method 'onViewClicked'");
    target.mModelView = Utils.castView(view, R.id.music_play_control_model, "field 'mModelView'", ImageView.class);
    viewModel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_play_control_play_pause, "field 'mPlayPauseView' and method 'onViewClicked'");
    target.mPlayPauseView = Utils.castView(view, R.id.music_play_control_play_pause, "field 'mPlayPauseView'", ImageView.class);
    viewPlayPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_play_control_next, "field 'mNextView' and method 'onViewClicked'");
    target.mNextView = Utils.castView(view, R.id.music_play_control_next, "field 'mNextView'", ImageView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_play_control_previous, "field 'mPreviousView' and method 'onViewClicked'");
    target.mPreviousView = Utils.castView(view, R.id.music_play_control_previous, "field 'mPreviousView'", ImageView.class);
    viewPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_play_control_equalizer, "field 'mEqualizerView' and method 'onViewClicked'");
    target.mEqualizerView = Utils.castView(view, R.id.music_play_control_equalizer, "field 'mEqualizerView'", ImageView.class);
    viewEqualizer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The flipper holding the controls and lyrics sides; onInitView and onViewClicked switch it
    // between children 0 and 1.
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.music_play_flipper, "field 'mViewFlipper'", ViewFlipper.class);
    // Bound as a plain View because it is used only to set a background gradient.
    target.mBottomLayout = Utils.findRequiredView(source, R.id.fragment_play_bottom_party, "field 'mBottomLayout'");
    // Views from here on are click sources only, so no field is set on the target and the error
    // text names just the method.
    view = Utils.findRequiredView(source, R.id.music_play_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_play_extra, "method 'onViewClicked'");
    viewExtra = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_play_control_add, "method 'onViewClicked'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_play_control_more, "method 'onViewClicked'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The lyrics search button opens the search dialog through onViewClicked only when a real
    // track is current.
    view = Utils.findRequiredView(source, R.id.music_play_lrc_search, "method 'onViewClicked'");
    viewLrcSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Tapping flipper-next shares the lyrics toggle case with a tap on a pager page.
    view = Utils.findRequiredView(source, R.id.music_play_flipper_next, "method 'onViewClicked'");
    viewFlipperNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target to a local and nulls the field first, so any later unbind call reaches the
    // exception instead of clearing twice.
    FragmentPlayContent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every bound field on the fragment is null; setMusicList checks mViewPager for
    // null so it can still run in that state.
    target.mVisualizerView = null;
    target.mTitleView = null;
    target.mArtistView = null;
    target.mTitleLayout = null;
    target.mViewPager = null;
    target.mFavouriteView = null;
    target.mVisualizerButton = null;
    target.mLrcView = null;
    target.mCurrTimeView = null;
    target.mProgressView = null;
    target.mTotalTimeView = null;
    target.mModelView = null;
    target.mPlayPauseView = null;
    target.mNextView = null;
    target.mPreviousView = null;
    target.mEqualizerView = null;
    target.mViewFlipper = null;
    target.mBottomLayout = null;

    // Removing each listener drops the anonymous listener, and with it the reference it holds to
    // the fragment, from views that may outlive the binding.
    viewFavourite.setOnClickListener(null);
    viewFavourite = null;
    viewVisualizer.setOnClickListener(null);
    viewVisualizer = null;
    viewModel.setOnClickListener(null);
    viewModel = null;
    viewPlayPause.setOnClickListener(null);
    viewPlayPause = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewPrevious.setOnClickListener(null);
    viewPrevious = null;
    viewEqualizer.setOnClickListener(null);
    viewEqualizer = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewExtra.setOnClickListener(null);
    viewExtra = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewLrcSearch.setOnClickListener(null);
    viewLrcSearch = null;
    viewFlipperNext.setOnClickListener(null);
    viewFlipperNext = null;
  }
}
