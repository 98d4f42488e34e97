/*
 * Assigns DialogQueueList's five annotated views from a root view by id, as required lookups that
 * throw when an id is missing or has the wrong type. unbind clears them again and throws if it is
 * called a second time. No click listeners are bound here.
 */
package com.prisario.music.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import media.bassbooster.audioplayer.musicplayer.R;

public class DialogQueueList_ViewBinding implements Unbinder
{
  /**
   * Null after unbind; this is what the second-call check tests.
   */
  private DialogQueueList target;
  
  public DialogQueueList_ViewBinding(DialogQueueList target, View view)
  {
    this.target = target;
    target.mCurrentModeView = Utils.findRequiredViewAsType(view, R.id.current_list_mode, "field 'mCurrentModeView'", ImageView.class);
    target.mCurrentTitleView = Utils.findRequiredViewAsType(view, R.id.current_list_title, "field 'mCurrentTitleView'", TextView.class);
    target.mCurrentListView = Utils.findRequiredViewAsType(view, R.id.current_list_listview, "field 'mCurrentListView'", ListView.class);
    target.mLastListView = Utils.findRequiredViewAsType(view, R.id.last_queue_listview, "field 'mLastListView'", ListView.class);
    target.mLastTitleView = Utils.findRequiredViewAsType(view, R.id.last_queue_title, "field 'mLastTitleView'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    DialogQueueList target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.mCurrentModeView = null;
    target.mCurrentTitleView = null;
    target.mCurrentListView = null;
    target.mLastListView = null;
    target.mLastTitleView = null;
  }
}
