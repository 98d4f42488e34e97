/*
 * Connects FragmentMore's two view fields and eight clickable menu views, each with its own
 * listener object built from this binding and target. unbind nulls the fields, detaches every
 * listener and clears the stored view references, and may be called only once.
 */
package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentMore_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which treats null as already cleared.
   */
  private FragmentMore target;

  private View viewDeskLrc;

  private View viewEqualizer;

  private View viewSkin;

  private View viewScan;

  private View viewSleep;

  private View viewShare;

  private View viewSetting;

  private View viewExit;

  public FragmentMore_ViewBinding(final FragmentMore target, View source) {
    this.target = target;

    View view;
    // The lyric view is stored without a cast because its field is a plain View, and it is both a
    // field and a click target.
    view = Utils.findRequiredView(source, R.id.menu_desk_lrc_image, "field 'mDeskLrcImage' and method 'onViewClicked'");
    target.mDeskLrcImage = view;
    viewDeskLrc = view;
    view.setOnClickListener(new MoreDeskLrcClickListener(this, target));
    // The sleep time label is looked up and typed but gets no listener.
    target.mSleepSurplusTime = Utils.findRequiredViewAsType(source, R.id.menu_sleep_time, "field 'mSleepSurplusTime'", TextView.class);
    // The remaining six views are click targets only; they are kept here only so unbind can detach
    // them.
    view = Utils.findRequiredView(source, R.id.menu_equalizer, "method 'onViewClicked'");
    viewEqualizer = view;
    view.setOnClickListener(new MoreEqualizerClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.menu_skin, "method 'onViewClicked'");
    viewSkin = view;
    view.setOnClickListener(new MoreSkinClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.menu_scan, "method 'onViewClicked'");
    viewScan = view;
    view.setOnClickListener(new MoreScanClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.menu_sleep, "method 'onViewClicked'");
    viewSleep = view;
    view.setOnClickListener(new MoreSleepClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.menu_share, "method 'onViewClicked'");
    viewShare = view;
    view.setOnClickListener(new MoreShareClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.menu_setting, "method 'onViewClicked'");
    viewSetting = view;
    view.setOnClickListener(new MoreSettingClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.menu_exit, "method 'onViewClicked'");
    viewExit = view;
    view.setOnClickListener(new MoreExitClickListener(this, target));
  }

  @Override
  public void unbind() {
    FragmentMore target = this.target;
    // A second call throws rather than touching the already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeskLrcImage = null;
    target.mSleepSurplusTime = null;

    // Listeners are removed from the stored views rather than looked up again, so this works after
    // the fragment fields are nulled.
    viewDeskLrc.setOnClickListener(null);
    viewDeskLrc = null;
    viewEqualizer.setOnClickListener(null);
    viewEqualizer = null;
    viewSkin.setOnClickListener(null);
    viewSkin = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewSleep.setOnClickListener(null);
    viewSleep = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewExit.setOnClickListener(null);
    viewExit = null;
  }
}
