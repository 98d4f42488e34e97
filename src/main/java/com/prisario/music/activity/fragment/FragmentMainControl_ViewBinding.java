/*
 * Connects FragmentMainControl's view fields to views found in source and puts a click listener on
 * each of the three control buttons; unbind undoes both. The constructor runs once per bound view
 * tree, and unbind may be called only once after it.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prisario.music.view.viewpager.LoopViewPager;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentMainControl_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses null to detect a second call.
   */
  private FragmentMainControl target;

  /**
   * Button views are kept so unbind can detach their listeners after the fragment fields are
   * nulled.
   */
  private View viewPlayPause;

  private View viewNext;

  private View viewList;

  public FragmentMainControl_ViewBinding(final FragmentMainControl target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description when the id is missing from source, so the
    // layout must contain all five views.
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.main_music_progress, "field 'mProgressView'", ProgressBar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.main_control_pager, "field 'mViewPager'", LoopViewPager.class);
    // Each button view is both cast into its fragment field and given its own listener object
    // built from this binding and target.
    view = Utils.findRequiredView(source, R.id.main_control_play_pause, "field 'mPlayPauseView' and method 'onViewClicked'");
    target.mPlayPauseView = Utils.castView(view, R.id.main_control_play_pause, "field 'mPlayPauseView'", ImageView.class);
    viewPlayPause = view;
    view.setOnClickListener(new MainControlPlayPauseClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.main_control_next, "field 'mNextView' and method 'onViewClicked'");
    target.mNextView = Utils.castView(view, R.id.main_control_next, "field 'mNextView'", ImageView.class);
    viewNext = view;
    view.setOnClickListener(new MainControlNextClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.main_control_list, "field 'mMenuView' and method 'onViewClicked'");
    target.mMenuView = Utils.castView(view, R.id.main_control_list, "field 'mMenuView'", ImageView.class);
    viewList = view;
    view.setOnClickListener(new MainControlListClickListener(this, target));
  }

  @Override
  public void unbind() {
    FragmentMainControl target = this.target;
    // Throws on a second unbind instead of detaching the listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressView = null;
    target.mViewPager = null;
    target.mPlayPauseView = null;
    target.mNextView = null;
    target.mMenuView = null;

    viewPlayPause.setOnClickListener(null);
    viewPlayPause = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewList.setOnClickListener(null);
    viewList = null;
  }
}
