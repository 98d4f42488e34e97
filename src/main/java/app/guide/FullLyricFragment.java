/*
 * Shows the lyrics of the playing track in a full-screen LyricView, driven by a LyricPresenter in
 * full mode. onViewCreated must run first: it finds the view, builds the presenter, applies the
 * stored lyric settings and pushes the current play state, and the later callbacks use lyricView
 * and lyricPresenter without null checks. Track changes rebind the lyrics, progress ticks move the
 * current line, and bus events reapply settings or the lyric offset. The presenter is active only
 * between onResume and onPause.
 */
package app.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import lyric.LyricBinder;
import lyric.LyricPresenter;
import event.MusicChangedEvent;

import event.LyricSettingsEvent;

import media.bassbooster.audioplayer.musicplayer.R;

import player.PlayerManager;

import util.MusicUtil;

import app.music.helper.MusicPreference;

import theme.Theme;
import com.prisario.music.activity.base.BaseFragment;

public class FullLyricFragment extends BaseFragment {
    private LyricView lyricView;
    private LyricPresenter lyricPresenter;
    private Music currentMusic;

    private void onBackClicked(View view) {
        onBack();
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        // A view tagged "LyricView" gets the theme colour for the current line and a fixed value
        // for the other lines; returning true keeps the base class from handling that tag as well.
        if ("LyricView".equals(tag)) {
            LyricView lyricView = (LyricView) view;
            lyricView.setCurrentTextColor(theme.getThemeColor());
            lyricView.setNormalTextColor(-1711276033);
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }

    @Override
    public void onMusicChanged(Music music) {
        // Kept so that a later MusicChangedEvent can be matched against the track being shown.
        currentMusic = music;
        LyricBinder.bind(lyricView, music);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_full_lyric;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater layoutInflater, Bundle bundle) {
        view.findViewById(R.id.full_lyric_back).setOnClickListener(this::onBackClicked);
        lyricView = view.findViewById(R.id.full_lyric_view);
        lyricPresenter = new LyricPresenter(activity, lyricView);
        lyricPresenter.setFullMode(true);
        // A fixed flag set applies the stored preferences once at start-up, before any
        // LyricSettingsEvent arrives.
        applyLyricSettings(new LyricSettingsEvent(true, true, false, true, true));
        onPlayStateChanged(PlayerManager.getInstance().isPlaying());
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        lyricPresenter.setPlaying(playing);
    }

    @Override
    public void onEvent(Object message) {
        super.onEvent(message);
        if (message instanceof LyricSettingsEvent) {
            applyLyricSettings((LyricSettingsEvent) message);
        } else if (message instanceof MusicChangedEvent) {
            Music music = ((MusicChangedEvent) message).getMusic();
            // Only the offset is refreshed, and only when the event is for the track already
            // bound; switching to another track goes through onMusicChanged instead.
            if (MusicUtil.isEqual(currentMusic, music)) {
                lyricView.setTimeOffset(music.getLyricOffset());
            }
        }
    }

    /**
     * Each flag reapplies one preference to the view, and a false flag leaves that part as it is.
     * The null checks let this be called before onViewCreated has set the fields, in which case
     * nothing changes. Alignment falls back to 1 and style to 0 when those preferences are unset.
     */
    public void applyLyricSettings(LyricSettingsEvent event) {
        if (lyricView != null) {
            if (event.isTextSizeChanged()) {
                lyricView.setTextSize(MusicPreference.getInstance().getLyricTextSize());
            }
            if (event.isColorChanged()) {
                lyricView.setCurrentTextColor(MusicPreference.getInstance().getLyricColor());
            }
            if (event.isAlignChanged()) {
                int align = MusicPreference.getInstance().getInt("lyric_align", 1);
                lyricView.setTextAlign(align);
            }
            if (event.isStyleChanged()) {
                int lyricStyle = MusicPreference.getInstance().getInt("lyric_style", 0);
                lyricView.setTextTypeface(lyricStyle);
            }
        }
        if (lyricPresenter != null)
            lyricPresenter.applySettings(event);
    }

    @Override
    public void updateProgress(int time) {
        lyricView.setCurrentTime(time);
    }

    @Override
    public void onPause() {
        super.onPause();
        lyricPresenter.setActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        lyricPresenter.setActive(true);
        // Moves the view to the player's position at once instead of waiting for the next
        // updateProgress call.
        updateProgress(PlayerManager.getInstance().getCurrentPosition());
    }
}
