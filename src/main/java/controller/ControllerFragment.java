package controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.video.activity.VideoPlayActivity;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * A panel of the play screen, shown over the video in its controller container (history, volume).
 * Its layout has a see-through area (R.id.controller_outside); a tap there closes the panel.
 */
public abstract class ControllerFragment extends BaseFragment {

    @Override
    protected final void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        View outside = view.findViewById(R.id.controller_outside);
        if (outside != null) {
            outside.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        onPanelCreated(view, savedInstanceState);
    }

    /**
     * Finds and sets up the panel's views.
     */
    protected abstract void onPanelCreated(View view, Bundle savedInstanceState);

    /**
     * Closes the panel: back to the previous panel when it was opened on top of one, otherwise
     * off the screen.
     */
    public void close() {
        if (!isAdded()) {
            return;
        }
        FragmentManager manager = getParentFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else if (activity instanceof VideoPlayActivity) {
            ((VideoPlayActivity) activity).removeControllerFragment();
        } else {
            removeSelf();
        }
    }
}
