/*
 * Shows one line of text in an overlay window added through WindowManager while the settings say
 * it is on. Each public setter writes into the shared settings object and then calls saveAndApply,
 * which stores the settings and adds, restyles or removes the window. While the window is up, the
 * manager listens to the player: onMusicChanged starts a lyric search for a new song, onLoadResult
 * keeps the parsed lyric, and updateProgress picks the line for the play position. hide clears
 * lyricView, music and lyric together, so a null lyricView means nothing is shown and no player
 * listener is registered.
 */
package lyric;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.music.activity.base.MusicStateListener;
import com.prisario.music.entity.Music;

import lyricmodel.LyricInfo;
import lyricsearch.LyricSearcher;
import player.PlayerManager;
import util.AppHolder;

/**
 * The status-bar lyric: one line floating at the top of the screen, over other apps, that shows
 * the playing song's current lyric line or its title. It needs the overlay permission. Every
 * change is saved at once and shown at once while the line is up. All calls belong on the main
 * thread.
 */
public final class StatusBarLyricsManager implements MusicStateListener, LyricCallback {
    /**
     * The font size setting maps linearly onto this range: 0 gives 8sp, 0.5 gives 14sp and 1 gives
     * 20sp.
     */
    private static final float MIN_FONT_SIZE_SP = 8f;
    private static final float MAX_FONT_SIZE_SP = 20f;

    /**
     * Created lazily without locking, which holds only because every call comes from the main
     * thread.
     */
    private static StatusBarLyricsManager instance;

    /**
     * The application context, so the overlay does not depend on any screen; isSameContext
     * compares against this exact object.
     */
    private final Context context;
    private final SharedPreferences preferences;
    private final StatusBarLyricsSettings settings;
    private TextView lyricView;
    private Music music;
    /**
     * The parsed lyric of music; null until a search result arrives, and also null when nothing
     * was found.
     */
    private Lyric lyric;

    private StatusBarLyricsManager() {
        context = AppHolder.getInstance().getApplication();
        preferences = context.getSharedPreferences("status_bar_lyrics", Context.MODE_PRIVATE);
        settings = new StatusBarLyricsSettings(preferences);
    }

    public static StatusBarLyricsManager getInstance() {
        if (instance == null) {
            instance = new StatusBarLyricsManager();
        }
        return instance;
    }

    /** The live settings: they change as the setters of this manager are called. */
    public StatusBarLyricsSettings getSettings() {
        return settings;
    }

    /** Turns the line on or off; without the overlay permission it stays off. */
    public void setEnabled(boolean enabled) {
        // A refused request is stored as off, so the saved preference never reads on while the
        // permission is missing.
        if (enabled && !Settings.canDrawOverlays(context)) {
            enabled = false;
        }
        settings.setEnabled(enabled);
        saveAndApply();
    }

    public void setClickable(boolean clickable) {
        settings.setClickable(clickable);
        saveAndApply();
    }

    public void setGravity(int gravity) {
        settings.setGravity(gravity);
        saveAndApply();
    }

    public void setContent(int content) {
        settings.setContent(content);
        saveAndApply();
        // saveAndApply only restyles the view, so the text is redrawn here to show the new content
        // choice at once instead of at the next progress update.
        showText();
    }

    public void setX(float x) {
        settings.setX(x);
        saveAndApply();
    }

    public void setY(float y) {
        settings.setY(y);
        saveAndApply();
    }

    public void setWidth(float width) {
        settings.setWidth(width);
        saveAndApply();
    }

    public void setFontSize(float fontSize) {
        settings.setFontSize(fontSize);
        saveAndApply();
    }

    public void setAlpha(float alpha) {
        settings.setAlpha(alpha);
        saveAndApply();
    }

    public void setColor(int color) {
        settings.setColor(color);
        saveAndApply();
    }

    /** Puts every setting but the on/off switch back to its first-use value. */
    public void reset() {
        settings.reset();
        saveAndApply();
        showText();
    }

    private void saveAndApply() {
        // Saving comes first, so the stored values stay current even when nothing is shown.
        settings.save(preferences);
        if (settings.isEnabled()) {
            if (lyricView == null) {
                show();
            } else {
                // The layout is rebuilt after restyling because createLayoutParams measures the
                // line's height at the new font size.
                applyTextStyle();
                windowManager().updateViewLayout(lyricView, createLayoutParams());
            }
        } else {
            hide();
        }
    }

    private void show() {
        lyricView = new TextView(context);
        lyricView.setSingleLine(true);
        lyricView.setOnClickListener(this::onLyricClick);
        // The text style must be set before createLayoutParams, since its measured height depends
        // on the font size.
        applyTextStyle();
        windowManager().addView(lyricView, createLayoutParams());
        PlayerManager.getInstance().addListener(this);
        // Runs onMusicChanged for the current song, which starts the search and shows the title
        // right away.
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
    }

    private void hide() {
        if (lyricView == null) {
            return;
        }
        // The listener is removed first, so no later progress callback touches a view that has
        // left the window.
        PlayerManager.getInstance().removeListener(this);
        windowManager().removeView(lyricView);
        lyricView = null;
        lyric = null;
        // With music cleared, the next show treats the playing song as new and searches again;
        // isLoadable rejects results still in flight.
        music = null;
    }

    private void applyTextStyle() {
        float size = MIN_FONT_SIZE_SP + (MAX_FONT_SIZE_SP - MIN_FONT_SIZE_SP) * settings.getFontSize();
        lyricView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        lyricView.setTextColor(settings.getColor());
        lyricView.setAlpha(settings.getAlpha());
        lyricView.setGravity(settings.getGravity());
    }

    /** The line's box: x and y place it within the room the screen leaves beside and below it. */
    private WindowManager.LayoutParams createLayoutParams() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Never narrower than 1 pixel. For example, a 1080 px wide screen with width 0.6 gives 648
        // px.
        int width = Math.max(1, Math.round(metrics.widthPixels * settings.getWidth()));
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (!settings.isClickable()) {
            flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width,
                WindowManager.LayoutParams.WRAP_CONTENT, type, flags, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        // x is a fraction of the free room beside the line: (1080 - 648) * 0.5 = 216 centres it.
        params.x = Math.round((metrics.widthPixels - width) * settings.getX());
        // The line is measured at its exact width with unbounded height; with that height, y = 1
        // puts its bottom edge at the bottom of the screen.
        lyricView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        params.y = Math.round((metrics.heightPixels - lyricView.getMeasuredHeight()) * settings.getY());
        return params;
    }

    private void onLyricClick(View view) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** Shows the line the settings ask for at the current play position. */
    private void showText() {
        if (lyricView == null) {
            return;
        }
        updateProgress(PlayerManager.getInstance().getCurrentPosition());
    }

    @Override
    public void onMusicChanged(Music music) {
        // The same song keeps its lyric, so no second search runs.
        boolean sameSong = music != null && music.equals(this.music);
        this.music = music;
        if (!sameSong) {
            lyric = null;
            if (music != null && music.getPath() != null) {
                // A file chosen for the song is tried before an .lrc file in the song's folder.
                LyricSearcher.getInstance().search(new LyricRequest(music), LyricSearcher.SOURCE_CHOSEN | LyricSearcher.SOURCE_FOLDER, this);
            }
        }
        showText();
    }

    @Override
    public void updateProgress(int position) {
        if (lyricView == null) {
            return;
        }
        if (music == null) {
            lyricView.setText(null);
            return;
        }
        // An index of -1 makes the title show: when content is title, when no lyric is loaded yet,
        // when the lyric is plain, or when indexAt finds no line.
        int index = -1;
        if (settings.getContent() == StatusBarLyricsSettings.CONTENT_LYRIC && lyric != null && lyric.isTimed()) {
            // Widening to long before adding the song's lyric offset keeps the sum from
            // overflowing int.
            index = lyric.indexAt((long) position + music.getLyricOffset());
        }
        lyricView.setText(index >= 0 ? lyric.getLine(index) : music.getTitle());
    }

    @Override
    public void onLoadStart(LyricRequest request) {
        // The title stays on show until the lyric is there.
    }

    @Override
    public boolean isLoadable(LyricRequest request) {
        // A result for a song no longer playing, or after the line was removed, is late.
        return lyricView != null && request.getMusic().equals(music);
    }

    @Override
    public void onLoadResult(LyricRequest request, LyricInfo info) {
        // info is never null, but a TYPE_NOT_FOUND result carries a null lyric, which leaves the
        // title on show.
        lyric = info.getLyric();
        showText();
    }

    @Override
    public boolean isSameContext(Context context) {
        return this.context == context;
    }
}
