/*
 * Binds the lock screen activity's views from an inflated layout into its fields, and routes
 * clicks on five controls to listeners that receive both this binding and the activity. The
 * constructor finds each view by id through ButterKnife's Utils helpers, which throw if a required
 * view is missing or is of the wrong type. Each view that takes clicks is also kept in a private
 * field so that unbind can detach its listener. unbind can succeed only once: it clears the target
 * reference first, so a second call throws IllegalStateException.
 */
package com.prisario.music.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prisario.music.model.lock.LockRightLayout;
import com.prisario.music.model.lrc.LrcView;

import media.bassbooster.audioplayer.musicplayer.R;

public class LockActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, so a null value also marks the binding as
     * already cleared.
     */
    private LockActivity target;

    /**
     * These five references exist so unbind can remove the click listeners; the previous and next
     * buttons have no field on the activity, so this binding holds the only reference to them.
     */
    private View viewControlMode;

    private View viewControlPlayPause;

    private View viewLockPlayFavourite;

    private View viewControlPrevious;

    private View viewControlNext;

    public LockActivity_ViewBinding(LockActivity target, View source) {
        this.target = target;

        // Reused for each view that is both a field and a click target: it is found once as a
        // plain View, then cast for the field and kept for the listener.
        View view;
        target.mAlbumView = Utils.findRequiredViewAsType(source, R.id.lock_play_album, "field 'mAlbumView'", ImageView.class);
        target.mLockTimeView = Utils.findRequiredViewAsType(source, R.id.lock_time, "field 'mLockTimeView'", TextView.class);
        target.mLockDateView = Utils.findRequiredViewAsType(source, R.id.lock_date, "field 'mLockDateView'", TextView.class);
        target.mMusicTitleView = Utils.findRequiredViewAsType(source, R.id.lock_play_title, "field 'mMusicTitleView'", TextView.class);
        target.mMusicArtistView = Utils.findRequiredViewAsType(source, R.id.lock_play_artist, "field 'mMusicArtistView'", TextView.class);
        target.mMusicLrcView = Utils.findRequiredViewAsType(source, R.id.lock_play_lrc, "field 'mMusicLrcView'", LrcView.class);
        // The description string names both the field and the method, so a failed lookup reports
        // every use of this id.
        view = Utils.findRequiredView(source, R.id.control_mode, "field 'mMusicModeView' and method 'onViewClicked'");
        target.mMusicModeView = Utils.castView(view, R.id.control_mode, "field 'mMusicModeView'", ImageView.class);
        viewControlMode = view;
        view.setOnClickListener(new LockModeClickListener(this, target));
        target.mLockRightLayout = Utils.findRequiredViewAsType(source, R.id.pull, "field 'mLockRightLayout'", LockRightLayout.class);
        view = Utils.findRequiredView(source, R.id.control_play_pause, "field 'mPlayPauseView' and method 'onViewClicked'");
        target.mPlayPauseView = Utils.castView(view, R.id.control_play_pause, "field 'mPlayPauseView'", ImageView.class);
        viewControlPlayPause = view;
        view.setOnClickListener(new LockPlayPauseClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.lock_play_favourite, "field 'mFavouriteView' and method 'onViewClicked'");
        target.mFavouriteView = Utils.castView(view, R.id.lock_play_favourite, "field 'mFavouriteView'", ImageView.class);
        viewLockPlayFavourite = view;
        view.setOnClickListener(new LockFavouriteClickListener(this, target));
        // Bound as a plain View with no type check, unlike the neighbouring fields.
        target.mLockLineView = Utils.findRequiredView(source, R.id.lock_line, "field 'mLockLineView'");
        // This button and the next one are click targets only, so they are never cast and never
        // stored on the activity.
        view = Utils.findRequiredView(source, R.id.control_previous, "method 'onViewClicked'");
        viewControlPrevious = view;
        view.setOnClickListener(new LockPreviousClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.control_next, "method 'onViewClicked'");
        viewControlNext = view;
        view.setOnClickListener(new LockNextClickListener(this, target));
    }

    @Override
    public void unbind() {
        LockActivity target = this.target;
        // A second unbind fails loudly here rather than dereferencing the null listener fields
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, so the already-cleared check holds even if a later
        // step throws.
        this.target = null;

        target.mAlbumView = null;
        target.mLockTimeView = null;
        target.mLockDateView = null;
        target.mMusicTitleView = null;
        target.mMusicArtistView = null;
        target.mMusicLrcView = null;
        target.mMusicModeView = null;
        target.mLockRightLayout = null;
        target.mPlayPauseView = null;
        target.mFavouriteView = null;
        target.mLockLineView = null;

        // Detaching each listener drops its references to the binding and the activity, so the
        // views no longer keep either one reachable.
        viewControlMode.setOnClickListener(null);
        viewControlMode = null;
        viewControlPlayPause.setOnClickListener(null);
        viewControlPlayPause = null;
        viewLockPlayFavourite.setOnClickListener(null);
        viewLockPlayFavourite = null;
        viewControlPrevious.setOnClickListener(null);
        viewControlPrevious = null;
        viewControlNext.setOnClickListener(null);
        viewControlNext = null;
    }
}
