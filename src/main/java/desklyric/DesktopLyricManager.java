package desklyric;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.music.activity.base.MusicStateListener;
import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import app.music.helper.MusicPreference;

import lyric.Lyric;
import lyric.LyricCallback;
import lyric.LyricRequest;

import lyricmodel.LyricInfo;

import lyricsearch.LyricSearcher;

import permission.OverlayPermission;

import player.PlayerManager;

import util.AppHolder;

/**
 * The desktop lyric: a line of text floating over other apps that shows the current line of the
 * playing song's lyric. It needs the overlay permission; whether it is on is kept in
 * MusicPreference.isShowDesktopLyrics. All calls belong on the main thread.
 */
public final class DesktopLyricManager implements MusicStateListener, LyricCallback {

    /**
     * Hears the floating window being shown or removed.
     */
    public interface Listener {
        void onFloatWindowChanged(boolean show);
    }

    private static DesktopLyricManager instance;

    private final Context context;
    private final List<Listener> listeners = new ArrayList<>();
    private TextView lyricView;
    private Music music;
    private Lyric lyric;

    private DesktopLyricManager() {
        context = AppHolder.getInstance().getApplication();
    }

    public static DesktopLyricManager getInstance() {
        if (instance == null) {
            instance = new DesktopLyricManager();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Turns the desktop lyric on or off and remembers the choice. Turning it on without the
     * overlay permission keeps it off.
     */
    public void setEnabled(boolean enabled) {
        if (enabled && !OverlayPermission.hasPermission(context)) {
            enabled = false;
        }
        MusicPreference.getInstance().setShowDesktopLyrics(enabled);
        if (enabled) {
            show();
        } else {
            hide();
        }
    }

    private void show() {
        if (lyricView != null) {
            return;
        }
        lyricView = new TextView(context);
        lyricView.setTextSize(TypedValue.COMPLEX_UNIT_SP, MusicPreference.getInstance().getLyricTextSize());
        lyricView.setTextColor(Color.WHITE);
        lyricView.setShadowLayer(4f, 0f, 0f, Color.BLACK);
        lyricView.setGravity(Gravity.CENTER);
        lyricView.setSingleLine(true);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // A quarter down the screen, clear of the status bar and of most apps' toolbars.
        params.gravity = Gravity.TOP;
        params.y = context.getResources().getDisplayMetrics().heightPixels / 4;
        windowManager().addView(lyricView, params);
        PlayerManager.getInstance().addListener(this);
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onFloatWindowChanged(true);
        }
    }

    private void hide() {
        if (lyricView == null) {
            return;
        }
        PlayerManager.getInstance().removeListener(this);
        windowManager().removeView(lyricView);
        lyricView = null;
        lyric = null;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onFloatWindowChanged(false);
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void onMusicChanged(Music music) {
        boolean sameSong = music != null && music.equals(this.music);
        this.music = music;
        if (sameSong && lyric != null) {
            // Only the song's data changed (for example its lyric offset): the line is shown again.
            updateProgress(PlayerManager.getInstance().getCurrentPosition());
            return;
        }
        lyric = null;
        if (lyricView != null) {
            lyricView.setText(music == null ? null : music.getTitle());
        }
        if (music != null && music.getPath() != null) {
            LyricSearcher.getInstance().search(new LyricRequest(music), LyricSearcher.SOURCE_CHOSEN | LyricSearcher.SOURCE_FOLDER, this);
        }
    }

    @Override
    public void updateProgress(int position) {
        if (lyricView == null || lyric == null || music == null) {
            return;
        }
        int index = lyric.isTimed() ? lyric.indexAt((long) position + music.getLyricOffset()) : -1;
        lyricView.setText(index >= 0 ? lyric.getLine(index) : music.getTitle());
    }

    @Override
    public void onLoadStart(LyricRequest request) {
    }

    @Override
    public boolean isLoadable(LyricRequest request) {
        // A result for a song that is no longer playing, or after the window was removed, is late.
        return lyricView != null && request.getMusic().equals(music);
    }

    @Override
    public void onLoadResult(LyricRequest request, LyricInfo info) {
        lyric = info.getLyric();
        updateProgress(PlayerManager.getInstance().getCurrentPosition());
    }

    @Override
    public boolean isSameContext(Context context) {
        return this.context == context;
    }
}
