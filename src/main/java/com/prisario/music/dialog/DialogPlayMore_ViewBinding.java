/*
 * Connects DialogPlayMore's two annotated fields and nine clickable rows to the inflated layout,
 * and undoes that again. The constructor looks up each id as a required view and assigns the
 * dislike image and the title straight into the dialog's fields. It gives every clickable view its
 * own listener object, built from this binding and the dialog. Each of those views is also kept in
 * a field so that unbind can clear its listener, and unbind may run only once.
 */
package com.prisario.music.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import media.bassbooster.audioplayer.musicplayer.R;

public class DialogPlayMore_ViewBinding implements Unbinder
{
  /**
   * Non-null from construction until unbind; a null value is how unbind detects a second call.
   */
  private DialogPlayMore target;
  
  private View viewArtist;
  
  private View viewAlbum;
  
  private View viewDetails;
  
  private View viewShare;
  
  private View viewDislike;
  
  private View viewDelete;
  
  private View viewRingtone;
  
  private View viewArtwork;
  
  private View viewYoutube;
  
  public DialogPlayMore_ViewBinding(DialogPlayMore target, View view)
  {
    this.target = target;
    // Required lookups throw with a message naming the field when the id is missing or has another
    // type, so a layout mismatch shows up at bind time rather than on first use.
    target.mDislikeImageView = Utils.findRequiredViewAsType(view, R.id.dialog_more_dislike_image, "field 'mDislikeImageView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(view, R.id.dialog_more_title, "field 'mTitleView'", TextView.class);
    // One local is reused for each row; every row gets a separate listener class, and each is
    // built from this binding and the dialog.
    View child = Utils.findRequiredView(view, R.id.dialog_more_view_artist, "method 'onViewClicked'");
    this.viewArtist = child;
    child.setOnClickListener(new PlayMoreArtistListener(this, target));
    child = Utils.findRequiredView(view, R.id.dialog_more_view_album, "method 'onViewClicked'");
    this.viewAlbum = child;
    child.setOnClickListener(new PlayMoreAlbumListener(this, target));
    child = Utils.findRequiredView(view, R.id.dialog_more_view_details, "method 'onViewClicked'");
    this.viewDetails = child;
    child.setOnClickListener(new PlayMoreDetailsListener(this, target));
    child = Utils.findRequiredView(view, R.id.dialog_more_share, "method 'onViewClicked'");
    this.viewShare = child;
    child.setOnClickListener(new PlayMoreShareListener(this, target));
    child = Utils.findRequiredView(view, R.id.dialog_more_dislike, "method 'onViewClicked'");
    this.viewDislike = child;
    child.setOnClickListener(new PlayMoreDislikeListener(this, target));
    child = Utils.findRequiredView(view, R.id.dialog_more_delete, "method 'onViewClicked'");
    this.viewDelete = child;
    child.setOnClickListener(new PlayMoreDeleteListener(this, target));
    child = Utils.findRequiredView(view, R.id.dialog_more_ringtone, "method 'onViewClicked'");
    this.viewRingtone = child;
    child.setOnClickListener(new PlayMoreRingtoneListener(this, target));
    child = Utils.findRequiredView(view, R.id.dialog_more_artwork, "method 'onViewClicked'");
    this.viewArtwork = child;
    child.setOnClickListener(new PlayMoreArtworkListener(this, target));
    child = Utils.findRequiredView(view, R.id.dialog_more_youtube, "method 'onViewClicked'");
    this.viewYoutube = child;
    child.setOnClickListener(new PlayMoreYoutubeListener(this, target));
  }
  
  @Override
  public void unbind()
  {
    DialogPlayMore target = this.target;
    // A second call finds target already null and is rejected with an exception instead of
    // touching cleared fields.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    // The dialog's fields are nulled so they no longer hold the views after unbinding.
    target.mDislikeImageView = null;
    target.mTitleView = null;
    // Each row loses its listener, so clicks after unbinding no longer reach the dialog.
    this.viewArtist.setOnClickListener(null);
    this.viewArtist = null;
    this.viewAlbum.setOnClickListener(null);
    this.viewAlbum = null;
    this.viewDetails.setOnClickListener(null);
    this.viewDetails = null;
    this.viewShare.setOnClickListener(null);
    this.viewShare = null;
    this.viewDislike.setOnClickListener(null);
    this.viewDislike = null;
    this.viewDelete.setOnClickListener(null);
    this.viewDelete = null;
    this.viewRingtone.setOnClickListener(null);
    this.viewRingtone = null;
    this.viewArtwork.setOnClickListener(null);
    this.viewArtwork = null;
    this.viewYoutube.setOnClickListener(null);
    this.viewYoutube = null;
  }
}
