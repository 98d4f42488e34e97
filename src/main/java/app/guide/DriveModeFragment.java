/*
 * A full-screen drive-mode player that shows the current track, its progress and the play mode,
 * and sends taps and seek-bar drags to PlayerManager. PlayerManager state arrives through
 * onMusicChanged, onPlayStateChanged, updateProgress and onPlayModeChanged. onViewCreated calls
 * each of these once itself, so the screen is filled before any callback arrives. The seek-bar
 * listener methods work together: drags seek the player live, updateProgress leaves the bar alone
 * while it is pressed, and releasing it re-reads the player position. The theme is replaced once
 * and cached, and applyThemeTag colours views by their bind keys.
 */
package app.guide;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseFragment;
import androidx.core.graphics.ColorUtils;
import playmode.PlayModeIcons;
import app.music.helper.FavoriteAnimator;
import app.music.helper.MusicPreference;
import player.DurationFormatter;
import player.PlayerManager;
import theme.Theme;
import app.theme.DefaultColorTheme;
import util.ColorUtil;
import util.DensityUtils;
import util.DimenUtils;
import util.DrawableUtils;
import util.MusicUtil;
import util.ViewUtils;

import com.prisario.music.activity.ActivityMusicQueue;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Drive-mode player screen. It mirrors PlayerManager state through onPlayStateChanged, onMusicChanged,
 * updateProgress and onPlayModeChanged, and sends button and seek-bar input back to PlayerManager.
 */
public class DriveModeFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ImageView favoriteView;
    private ImageView playPauseView;
    private ImageView modeView;
    private TextView currentTimeView, totalTimeView, titleView, artistView;
    private SeekBar progressBar;
    private Music music;
    /**
     * Cached result of getTheme; null until the first getTheme call, then reused for the life of
     * the fragment.
     */
    private Theme skinStyle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drive_mode;
    }

    @Override
    protected void onViewCreated(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        titleView = rootView.findViewById(R.id.drive_mode_title);
        artistView = rootView.findViewById(R.id.drive_mode_artist);
        playPauseView = rootView.findViewById(R.id.drive_mode_play_pause);
        modeView = rootView.findViewById(R.id.drive_mode);
        favoriteView = rootView.findViewById(R.id.drive_mode_favorite);
        favoriteView.setImageDrawable(ColorUtil.createSelectedDrawable(activity, new int[]{R.drawable.vector_drive_favorite, R.drawable.vector_drive_favorite_select}));
        progressBar = rootView.findViewById(R.id.drive_mode_progress);
        progressBar.setOnSeekBarChangeListener(this);
        currentTimeView = rootView.findViewById(R.id.drive_mode_curr_time);
        totalTimeView = rootView.findViewById(R.id.drive_mode_total_time);
        rootView.findViewById(R.id.drive_mode_close).setOnClickListener(this);
        rootView.findViewById(R.id.drive_mode_queue).setOnClickListener(this);
        View previousView = rootView.findViewById(R.id.drive_mode_previous);
        previousView.setOnClickListener(this);
        View nextView = rootView.findViewById(R.id.drive_mode_next);
        nextView.setOnClickListener(this);
        // The preference is false unless set, so by default the forward/backward buttons are
        // hidden and the other three buttons are enlarged.
        boolean showForwardBackward = MusicPreference.getInstance().getBoolean("show_forward_backward", false);
        if (showForwardBackward) {
            ImageView forwardView = rootView.findViewById(R.id.drive_mode_forward);
            forwardView.setImageResource(DurationFormatter.getForwardIcon());
            forwardView.setOnClickListener(this);
            ImageView backwardView = rootView.findViewById(R.id.drive_mode_backward);
            backwardView.setImageResource(DurationFormatter.getBackwardIcon());
            backwardView.setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.drive_mode_forward).setVisibility(View.GONE);
            rootView.findViewById(R.id.drive_mode_backward).setVisibility(View.GONE);

            // Without forward/backward buttons, previous/play/next are enlarged to the large icon size
            int drawableSize = DimenUtils.getDimension(activity, R.dimen.drive_large_icon_size);
            // Padding that shrinks the drawable back to 40dp inside the larger view. For example,
            // at one pixel per dp with a 64px large size, paddingValue is (64 - 40) / 2 = 12, and
            // drawablePadding is 2. The previous button then gets left 10 and right 14 padding,
            // and the next button gets left 14 and right 10, so the two icons shift 2px in
            // opposite directions.
            int paddingValue = (drawableSize - DensityUtils.dp2px(activity, 40)) / 2;
            int drawablePadding = DensityUtils.dp2px(activity, 2);
            setPaddedSize(previousView, drawableSize,
                    paddingValue - drawablePadding,
                    paddingValue,
                    paddingValue + drawablePadding,
                    paddingValue);
            setPaddedSize(playPauseView, drawableSize, 0, 0, 0, 0);
            setPaddedSize(nextView, drawableSize,
                    paddingValue + drawablePadding,
                    paddingValue,
                    paddingValue - drawablePadding,
                    paddingValue);
            // These tags are the same strings as the previousView and nextView keys handled in
            // applyThemeTag.
            previousView.setTag("previousView");
            nextView.setTag("nextView");
        }
        playPauseView.setOnClickListener(this);
        modeView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        // Reads the current state from PlayerManager in this order, so the views match the player
        // before the first callback; onMusicChanged must come first because it sets the seek bar's
        // max.
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        onPlayStateChanged(PlayerManager.getInstance().isPlaying());
        onPlayModeChanged();
        updateProgress(PlayerManager.getInstance().getCurrentPosition());
    }

    /**
     * Only sets width and height when the view already has layout params; padding is applied in
     * either case.
     */
    private void setPaddedSize(View view, int presetSize, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = presetSize;
            layoutParams.height = presetSize;
            view.setLayoutParams(layoutParams);
        }
        view.setPadding(left, top, right, bottom);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drive_mode_close:
                activity.onBackPressed();
                break;
            case R.id.drive_mode_queue:
                ActivityMusicQueue.start(activity, true);
                break;
            case R.id.drive_mode_forward:
                PlayerManager.getInstance().seekBy(DurationFormatter.getForwardStep(), false);
                break;
            case R.id.drive_mode_backward:
                PlayerManager.getInstance().seekBy(DurationFormatter.getBackwardStep(), false);
                break;
            case R.id.drive_mode_favorite:
                // The heart animation plays only when toggleFavorite returns true. The selected
                // state is not changed here; it is updated the next time onMusicChanged runs.
                if (PlayerManager.getInstance().toggleFavorite(music)) {
                    FavoriteAnimator.getInstance().animate(view);
                }
                break;
            case R.id.drive_mode_play_pause:
                PlayerManager.getInstance().playPause();
                break;
            case R.id.drive_mode:
                // Each tap moves to the mode returned by getNextMode, and the new icon is shown
                // through the onPlayModeChanged callback, not here.
                PlayerManager.getInstance().setPlayMode(PlayModeIcons.getNextMode());
                break;
            case R.id.drive_mode_previous:
                PlayerManager.getInstance().playPrevious();
                break;
            case R.id.drive_mode_next:
                PlayerManager.getInstance().playNext();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        playPauseView.setSelected(playing);
    }

    @Override
    public void onMusicChanged(Music music) {
        // Compares against the track shown before. The progress bar and elapsed time are reset to
        // zero only for a different track, so a repeat call for the same track keeps the current
        // position.
        boolean sameMusic = MusicUtil.isEqual(this.music, music);
        this.music = music;
        titleView.setText(music.getTitle());
        artistView.setText(music.getArtist());
        favoriteView.setSelected(music.isFavorite());
        if (!sameMusic) {
            progressBar.setProgress(0);
            currentTimeView.setText(DurationFormatter.formatDuration(0L));
        }
        totalTimeView.setText(DurationFormatter.formatDuration(music.getDuration()));
        // The bar's range equals the track duration, so progress values from updateProgress and
        // seeks share its units. The bar accepts input only when the track id is not -1.
        progressBar.setMax(music.getDuration());
        progressBar.setEnabled(music.getId() != -1);
    }

    @Override
    public void updateProgress(int progress) {
        currentTimeView.setText(DurationFormatter.formatDuration(progress));
        // While the user holds the bar, only the elapsed-time text follows the player, so the
        // thumb is not pulled away from the finger during a drag.
        if (!progressBar.isPressed()) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    protected Theme getTheme() {
        // Built on the first call only. A light base theme is swapped for the copyAs result; any
        // other theme is used as it is.
        if (skinStyle == null) {
            Theme style = super.getTheme();
            skinStyle = style.isLightTheme() ? ((DefaultColorTheme) style).copyAs(2,false) : style;
        }
        return skinStyle;
    }

    @Override
    public boolean applyThemeTag(Theme style, Object bindKey, View view) {
        if ("seekBar".equals(bindKey)) {
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbColor(style.getThemeColor());
            seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(style.isLightTheme() ? 0x26000000 : 0x80FFFFFF, style.getThemeColor(), 20));
            return true;

        } else if ("playPauseButton".equals(bindKey)) {
            // Pressed state uses the icon colour at alpha 204 of 255, about 80 percent opacity;
            // the normal state uses the full icon colour.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createPressedStateList(style.getIconColor(), ColorUtils.setAlphaComponent(style.getIconColor(), 204)));
            return true;

        } else if ("favorite".equals(bindKey)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedColorList(style.getIconColor(), 0xFFFF5A5A));
            ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(0, style.getPressedColor()));
            return true;

        } else if ("controlButton".equals(bindKey)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.getIconColor()));
            ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(0, style.getPressedColor()));
            return true;

        } else if ("previousView".equals(bindKey) || "nextView".equals(bindKey)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(style.getIconColor()));
            ViewUtils.setBackground(view, DrawableUtils.createSelectorDrawable(style.isLightTheme() ? 0x1A000000 : 0x1AFFFFFF, style.getPressedColor()));
            return true;
        }

        // Returns true for each key handled above; other keys go to the base class.
        return super.applyThemeTag(style, bindKey, view);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, so setProgress calls made by updateProgress and syncProgress do
        // not feed back into the player. Each change during a drag causes a seek.
        if (fromUser) {
            PlayerManager.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onPlayModeChanged() {
        modeView.setImageResource(PlayModeIcons.getIconRes(PlayerManager.getInstance().getPlayMode()));
    }

    /**
     * Sets the thumb to the player's current position. It is used after a drag, because
     * updateProgress skipped the bar while it was pressed.
     */
    private void syncProgress() {
        int progress = PlayerManager.getInstance().getCurrentPosition();
        progressBar.setProgress(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Posted so the resync runs after the touch release has been handled and the bar is no
        // longer pressed.
        seekBar.post(this::syncProgress);
    }
}
