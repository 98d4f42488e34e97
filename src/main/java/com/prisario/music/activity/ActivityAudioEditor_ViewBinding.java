/*
 * Connects ActivityAudioEditor to its layout. The constructor looks up each view by id and stores
 * it in the activity's fields. It also gives each of the seven clickable views its own listener
 * object, built with this binding and the activity. Clickable views are kept in private fields
 * here so that unbind() can detach their listeners later. unbind() must run at most once: it nulls
 * the activity's view fields and removes the listeners.
 */
package com.prisario.music.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prisario.music.model.soundclip.SoundWaveView;

import media.bassbooster.audioplayer.musicplayer.R;

public class ActivityAudioEditor_ViewBinding implements Unbinder {
	/**
	 * Held until unbind(); a null value afterwards marks the binding as cleared.
	 */
	private ActivityAudioEditor target;

	/**
	 * Kept only so unbind() can remove its click listener; the same holds for the other view
	 * fields below.
	 */
	private View playView;

	private View saveView;

	private View startPlusView;

	private View startMinusView;

	private View endPlusView;

	private View endMinusView;

	private View backView;

	public ActivityAudioEditor_ViewBinding(final ActivityAudioEditor target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws, quoting the description string, when the id is absent or
		// the view has the wrong type, so a layout missing any of these views stops the activity
		// during construction.
		target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.audio_editor_title_layout, "field 'mTitleLayout'", LinearLayout.class);
		target.mMusicTitleView = Utils.findRequiredViewAsType(source, R.id.audio_editor_music_title, "field 'mMusicTitleView'", TextView.class);
		target.mCurrentProgressView = Utils.findRequiredViewAsType(source, R.id.audio_editor_current_progress,
				"field 'mCurrentProgressView'", TextView.class);
		target.mEditorView = Utils.findRequiredViewAsType(source, R.id.audio_editor_wave, "field 'mEditorView'", SoundWaveView.class);
		target.mClipLengthView = Utils.findRequiredViewAsType(source, R.id.audio_editor_length, "field 'mClipLengthView'", TextView.class);
		target.mStartTimeView = Utils.findRequiredViewAsType(source, R.id.audio_editor_start_time, "field 'mStartTimeView'", TextView.class);
		target.mEndTimeView = Utils.findRequiredViewAsType(source, R.id.audio_editor_end_time, "field 'mEndTimeView'", TextView.class);
		// Clickable views are first looked up as plain View, so the same object can be cast for
		// the activity field and then given a listener.
		view = Utils.findRequiredView(source, R.id.audio_editor_play, "field 'mPlayView' and method 'onViewClicked'");
		target.mPlayView = Utils.castView(view, R.id.audio_editor_play, "field 'mPlayView'", ImageView.class);
		playView = view;
		view.setOnClickListener(new AudioEditorPlayClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.audio_editor_save, "field 'mSaveView' and method 'onViewClicked'");
		// The save view is assigned without a cast, so the field takes the plain View as found.
		target.mSaveView = view;
		saveView = view;
		view.setOnClickListener(new AudioEditorSaveClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.audio_editor_start_plus, "field 'mStartPlusView' and method 'onViewClicked'");
		target.mStartPlusView = Utils.castView(view, R.id.audio_editor_start_plus, "field 'mStartPlusView'", ImageView.class);
		startPlusView = view;
		view.setOnClickListener(new AudioEditorStartPlusClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.audio_editor_start_minus, "field 'mStartMinusView' and method 'onViewClicked'");
		target.mStartMinusView = Utils.castView(view, R.id.audio_editor_start_minus, "field 'mStartMinusView'",
				ImageView.class);
		startMinusView = view;
		view.setOnClickListener(new AudioEditorStartMinusClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.audio_editor_end_plus, "field 'mEndPlusView' and method 'onViewClicked'");
		target.mEndPlusView = Utils.castView(view, R.id.audio_editor_end_plus, "field 'mEndPlusView'",
				ImageView.class);
		endPlusView = view;
		view.setOnClickListener(new AudioEditorEndPlusClickListener(this, target));
		view = Utils.findRequiredView(source, R.id.audio_editor_end_minus, "field 'mEndMinusView' and method 'onViewClicked'");
		target.mEndMinusView = Utils.castView(view, R.id.audio_editor_end_minus, "field 'mEndMinusView'",
				ImageView.class);
		endMinusView = view;
		view.setOnClickListener(new AudioEditorEndMinusClickListener(this, target));
		// The back view has no field on the activity; only its listener is bound, and the view is
		// tracked here for unbind().
		view = Utils.findRequiredView(source, R.id.audio_editor_back, "method 'onViewClicked'");
		backView = view;
		view.setOnClickListener(new AudioEditorBackClickListener(this, target));
	}

	@Override
	public void unbind() {
		ActivityAudioEditor target = this.target;
		// A second call finds target null and throws, so callers must unbind exactly once.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Nulled before the fields are reset, so the check above fires on any later call.
		this.target = null;

		target.mTitleLayout = null;
		target.mMusicTitleView = null;
		target.mCurrentProgressView = null;
		target.mEditorView = null;
		target.mClipLengthView = null;
		target.mStartTimeView = null;
		target.mEndTimeView = null;
		target.mPlayView = null;
		target.mSaveView = null;
		target.mStartPlusView = null;
		target.mStartMinusView = null;
		target.mEndPlusView = null;
		target.mEndMinusView = null;

		// Removing the listeners means the views no longer hold the listener objects, which
		// reference this binding and the activity.
		playView.setOnClickListener(null);
		playView = null;
		saveView.setOnClickListener(null);
		saveView = null;
		startPlusView.setOnClickListener(null);
		startPlusView = null;
		startMinusView.setOnClickListener(null);
		startMinusView = null;
		endPlusView.setOnClickListener(null);
		endPlusView = null;
		endMinusView.setOnClickListener(null);
		endMinusView = null;
		backView.setOnClickListener(null);
		backView = null;
	}
}
