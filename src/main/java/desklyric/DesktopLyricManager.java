package desklyric;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.music.activity.base.MusicStateListener;
import com.prisario.music.entity.Music;
import com.prisario.music.view.ColorSelectView;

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
 * The desktop lyric: two lines floating over other apps, the current line of the playing song's
 * lyric and the next one. It needs the overlay permission; whether it is on is kept in
 * MusicPreference.isShowDesktopLyrics, its look (size, opacity, colours), its place on the screen
 * and its lock in MusicPreference's desk-lyric settings. Unlocked, it is dragged up and down and
 * keeps the place it is dropped at; locked, touches go through it. All calls belong on the main
 * thread.
 */
public final class DesktopLyricManager implements MusicStateListener, LyricCallback {

    /**
     * Hears the floating window being shown or removed.
     */
    public interface Listener {
        void onFloatWindowChanged(boolean show);
    }

    /**
     * The preset colour position that stands for the custom colours: the current line and the
     * other line then take the custom current and normal positions. Any other preset position (an
     * index of ColorSelectView.COLORS) gives the current line that colour and the other line white.
     */
    public static final int CUSTOM_COLORS = -1;

    private static DesktopLyricManager instance;

    private final Context context;
    private final List<Listener> listeners = new ArrayList<>();
    private LinearLayout lyricView;
    private TextView currentLine;
    private TextView nextLine;
    private WindowManager.LayoutParams params;
    private float dragStartY;
    private int dragStartPosition;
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
        lyricView = new LinearLayout(context);
        lyricView.setOrientation(LinearLayout.VERTICAL);
        currentLine = createLine();
        nextLine = createLine();
        lyricView.addView(currentLine);
        lyricView.addView(nextLine);
        lyricView.setOnTouchListener(this::onDrag);
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // A quarter down the screen, clear of the status bar and of most apps' toolbars, until
        // the user drags it elsewhere.
        params.gravity = Gravity.TOP;
        params.y = MusicPreference.getInstance().getDeskLrcPosition(context.getResources().getDisplayMetrics().heightPixels / 4);
        applySettings();
        windowManager().addView(lyricView, params);
        PlayerManager.getInstance().addListener(this);
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onFloatWindowChanged(true);
        }
    }

    private TextView createLine() {
        TextView line = new TextView(context);
        line.setShadowLayer(4f, 0f, 0f, Color.BLACK);
        line.setGravity(Gravity.CENTER);
        line.setSingleLine(true);
        return line;
    }

    /**
     * Applies the desk-lyric settings of MusicPreference to the window, after they were changed
     * where the lyric settings are offered.
     */
    public void updateSettings() {
        if (lyricView != null) {
            applySettings();
            windowManager().updateViewLayout(lyricView, params);
        }
    }

    private void applySettings() {
        MusicPreference preference = MusicPreference.getInstance();
        int[] colors = ColorSelectView.COLORS;
        int preset = preference.getDeskLrcPresetColorPosition();
        currentLine.setTextColor(preset == CUSTOM_COLORS ? colors[preference.getDeskLrcCustomCurrentColorPosition()] : colors[preset]);
        nextLine.setTextColor(preset == CUSTOM_COLORS ? colors[preference.getDeskLrcCustomNormalColorPosition()] : Color.WHITE);
        currentLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, preference.getDeskLrcSize());
        nextLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, preference.getDeskLrcSize());
        lyricView.setAlpha(preference.getDeskLrcAlpha());
        if (preference.isDeskLrcLock()) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        } else {
            params.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
    }

    /**
     * Moves the unlocked window with the finger and keeps the place it is dropped at.
     */
    private boolean onDrag(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getRawY();
                dragStartPosition = params.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                params.y = Math.max(0, dragStartPosition + Math.round(event.getRawY() - dragStartY));
                windowManager().updateViewLayout(lyricView, params);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                MusicPreference.getInstance().setDeskLrcPosition(params.y);
                return true;
            default:
                return false;
        }
    }

    private void hide() {
        if (lyricView == null) {
            return;
        }
        PlayerManager.getInstance().removeListener(this);
        windowManager().removeView(lyricView);
        lyricView = null;
        currentLine = null;
        nextLine = null;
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
            currentLine.setText(music == null ? null : music.getTitle());
            nextLine.setText(null);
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
        currentLine.setText(index >= 0 ? lyric.getLine(index) : music.getTitle());
        nextLine.setText(index >= 0 && index + 1 < lyric.size() ? lyric.getLine(index + 1) : null);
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
