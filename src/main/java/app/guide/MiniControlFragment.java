/*
 * Shows a compact player bar with the title, artist, current and total time, a seek bar, a
 * favorite toggle and previous, play/pause and next buttons. A tap on any other part of the root
 * opens MusicPlayActivity. onMusicChanged caches the current track, and updateProgress and seeking
 * both check that cached track before acting. onResume and the player's progress callbacks feed
 * updateProgress, which leaves the bar alone while the user is pressing it.
 */
package app.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.music.helper.FavoriteAnimator;

import com.prisario.music.activity.base.BaseFragment;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import media.bassbooster.audioplayer.musicplayer.R;

import player.DurationFormatter;
import player.PlayerManager;

import theme.Theme;

import util.ColorUtil;
import util.DrawableUtils;

public class MiniControlFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView titleView, artistView, currentTimeView, totalTimeView;
    private SeekBar progressBar;
    private ImageView playPauseButton, favoriteButton;
    private Music currentMusic;

    public static MiniControlFragment newInstance() {
        MiniControlFragment miniControlFragment = new MiniControlFragment();
        // Attaches an empty arguments bundle, so getArguments is not null for this instance.
        miniControlFragment.setArguments(new Bundle());
        return miniControlFragment;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public boolean applyThemeTag(Theme theme, Object flag, View view) {
        if ("seekBar".equals(flag)) {
            // The unfilled part of the track uses a light-theme or dark-theme color. The filled
            // part and the thumb use the theme color.
            int progressDefaultColor = theme.isLightTheme() ? 0x1A000000 : 0x4DFFFFFF;
            SeekBar progressBar = (SeekBar) view;
            progressBar.setProgressDrawable(DrawableUtils.createProgressDrawable(progressDefaultColor, theme.getThemeColor(), 30));
            progressBar.setThumbColor(theme.getThemeColor());
            return true;
        } else if ("mainControlFavorite".equals(flag)) {
            // The favorite icon's tint list is built from the theme icon color and one fixed
            // color. onMusicChanged sets the icon's selected state from music.isFavorite().
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedColorList(theme.getIconColor(), 0xffff5a5a));
            return true;
        } else
            return super.applyThemeTag(theme, flag, view);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onMusicChanged(Music music) {
        // A null track is ignored and the previous display stays as it was.
        if (music != null) {
            this.progressBar.setMax(music.getDuration());
            this.totalTimeView.setText(DurationFormatter.formatDuration(music.getDuration()));
            // A track that is not available disables seeking and resets the bar to 0.
            // updateProgress then keeps it at 0.
            if (!music.isAvailable()) {
                this.progressBar.setEnabled(false);
                this.progressBar.setProgress(0);
            } else {
                this.progressBar.setEnabled(true);
            }
            this.favoriteButton.setSelected(music.isFavorite());
            titleView.setText(music.getTitle());
            artistView.setText(music.getArtist());
            // Cached last, after the views are updated. updateProgress, seeking and the favorite
            // toggle all read it.
            this.currentMusic = music;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_control_2;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek. A missing track or a track whose id is -1 never seeks.
        if (fromUser && this.currentMusic != null && this.currentMusic.getId() != -1L) {
            PlayerManager.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        this.progressBar = rootView.findViewById(R.id.main_control_progress);
        this.progressBar.setOnSeekBarChangeListener(this);
        this.favoriteButton = rootView.findViewById(R.id.main_control_favorite);
        this.playPauseButton = rootView.findViewById(R.id.main_control_play_pause);
        this.titleView = rootView.findViewById(R.id.main_control_title);
        this.artistView = rootView.findViewById(R.id.main_control_artist);
        this.currentTimeView = rootView.findViewById(R.id.main_control_curr_time);
        this.totalTimeView = rootView.findViewById(R.id.main_control_total_time);
        playPauseButton.setOnClickListener(this);
        this.favoriteButton.setOnClickListener(this);
        rootView.findViewById(R.id.main_control_previous).setOnClickListener(this);
        rootView.findViewById(R.id.main_control_next).setOnClickListener(this);
        // Child buttons with their own listeners handle their own taps, and every other tap on the
        // root falls to the default case in onClick.
        rootView.setOnClickListener(this);

        onPlayStateChanged(PlayerManager.getInstance().isPlaying());
        refreshData();

    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        playPauseButton.setSelected(isPlaying);
    }

    @Override
    public void updateProgress(int progress) {
        if (currentMusic != null && currentMusic.isAvailable()) {
            // While the user is pressing the bar, its position is not overwritten, but the time
            // label keeps updating.
            if (!progressBar.isPressed())
                progressBar.setProgress(progress);
            currentTimeView.setText(DurationFormatter.formatDuration(progress));
        } else {
            // Without a playable track, the bar resets to 0 out of 100 and the time shows zero.
            // The next onMusicChanged sets the real maximum again.
            progressBar.setProgress(0);
            progressBar.setMax(100);
            currentTimeView.setText(DurationFormatter.formatDuration(0L));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_control_favorite:
                // The animation runs only when toggleFavorite returns true.
                if (PlayerManager.getInstance().toggleFavorite(currentMusic))
                    FavoriteAnimator.getInstance().animate(v);
                break;
            case R.id.main_control_next:
                PlayerManager.getInstance().playNext();
                break;
            case R.id.main_control_play_pause:
                PlayerManager.getInstance().playPause();
                break;
            case R.id.main_control_previous:
                PlayerManager.getInstance().playPrevious();
                break;
            default:
                AndroidUtil.start(activity, MusicPlayActivity.class);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Syncs the bar and time label on resume, without waiting for the next progress callback.
        updateProgress(PlayerManager.getInstance().getCurrentPosition());
    }


}
