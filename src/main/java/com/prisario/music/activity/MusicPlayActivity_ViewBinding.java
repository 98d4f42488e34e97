/*
 * Finds the music player screen's skin image and its container by id and assigns them to the
 * activity's fields. unbind clears both fields and can run only once, because it nulls its own
 * target first and a second call throws IllegalStateException.
 */
package com.prisario.music.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import media.bassbooster.audioplayer.musicplayer.R;

public class MusicPlayActivity_ViewBinding implements Unbinder {
    private MusicPlayActivity target;

    public MusicPlayActivity_ViewBinding(MusicPlayActivity target, View source) {
        this.target = target;

        target.mSkinView = Utils.findRequiredViewAsType(source, R.id.music_play_skin, "field 'mSkinView'", ImageView.class);
        // The container is bound as a plain View, so any view type under this id is accepted.
        target.mContainerView = Utils.findRequiredView(source, R.id.music_play_container, "field 'mContainerView'");
    }

    @Override
    public void unbind() {
        MusicPlayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSkinView = null;
        target.mContainerView = null;
    }
}
