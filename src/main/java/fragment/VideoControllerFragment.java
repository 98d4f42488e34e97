/*
 * Shows the player's current video in a small bar and drives the player from it. Once the views
 * are found, the fragment binds the player's current item and play state directly, then follows
 * the event bus: item changes rebind the whole bar, play-state events flip the button, and
 * progress events move the bar. Taps go straight to PlayerManager rather than through the bar's
 * own state. Registration with the bus is undone in onDestroyView.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.video.activity.VideoPlayActivity;

import app.video.ImageOptions;
import bus.AppEventBus;
import bus.Subscribe;
import event.MusicChangeEvent;
import format.MediaNameFormatter;
import image.ImageLoader;
import image.ImageRequest;
import media.bassbooster.audioplayer.musicplayer.R;
import mediaevent.MediaPlayStateEvent;
import mediaevent.MusicProgressEvent;
import player.PlayerManager;

/**
 * The bar at the bottom of the video lists while a video queue is loaded but not on screen (it
 * plays on as sound, or is paused after the play screen closed): the video's frame and name, its
 * progress, play/pause and next. Tapping the bar opens the play screen again.
 */
public class VideoControllerFragment extends BaseFragment implements View.OnClickListener {
    private ImageView frameImage;
    private TextView titleText;
    private ImageView playButton;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_controller;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        frameImage = view.findViewById(R.id.video_controller_image);
        titleText = view.findViewById(R.id.video_controller_title);
        playButton = view.findViewById(R.id.video_controller_play);
        progressBar = view.findViewById(R.id.video_controller_progress);
        playButton.setOnClickListener(this);
        view.findViewById(R.id.video_controller_next).setOnClickListener(this);
        view.setOnClickListener(this);
        // Registered only after every view is found, since each subscriber below writes to those
        // views.
        AppEventBus.getInstance().register(this);
        // Binds the player's state as it is now, so the bar is right before the first event
        // arrives.
        bindItem(PlayerManager.getInstance().getCurrentItem());
        // The button's selected state stands for "playing"; onMediaPlayStateChanged keeps it in
        // step afterwards.
        playButton.setSelected(PlayerManager.getInstance().isPlaying());
    }

    @Override
    public void onDestroyView() {
        AppEventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    private void bindItem(MediaItem item) {
        // With no current item the name and progress are cleared, but the frame image and the
        // bar's max keep their last values.
        if (item == null) {
            titleText.setText("");
            progressBar.setProgress(0);
            return;
        }
        titleText.setText(MediaNameFormatter.getDisplayName(item));
        // At least 1, so an item with a zero or unknown duration still gives the bar a valid
        // range; a duration of 0 gives a max of 1.
        progressBar.setMax(Math.max(1, item.getDuration()));
        // Position is in the same unit as the duration used for the max.
        progressBar.setProgress(PlayerManager.getInstance().getCurrentPosition());
        ImageLoader.load(frameImage, new ImageRequest(item).setOptions(ImageOptions.create(false, true)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_controller_play) {
            // The choice follows the player's own state, not the button's, so a stale button look
            // cannot invert the action.
            if (PlayerManager.getInstance().isPlaying()) {
                PlayerManager.getInstance().pause();
            } else {
                PlayerManager.getInstance().play();
            }
        } else if (id == R.id.video_controller_next) {
            PlayerManager.getInstance().playNext();
        } else if (PlayerManager.getInstance().getCurrentItem() != null) {
            VideoPlayActivity.start(activity, PlayerManager.getInstance().isPlaying());
        }
    }

    @Subscribe
    public void onMediaItemChanged(MusicChangeEvent event) {
        // A new item resets the name, the range, the position and the frame together.
        bindItem(event.getMediaItem());
    }

    @Subscribe
    public void onMediaPlayStateChanged(MediaPlayStateEvent event) {
        playButton.setSelected(event.isPlaying());
    }

    @Subscribe
    public void onProgressChanged(MusicProgressEvent event) {
        // Only the position changes here; the max set in bindItem stays.
        progressBar.setProgress(event.getPosition());
    }
}
