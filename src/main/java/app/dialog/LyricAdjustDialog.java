/*
 * Shows a bottom sheet that moves the current track's lyric timing in 100 ms steps, or resets it
 * to zero. Each button passes a small mutator to adjustOffset. adjustOffset checks that a track is
 * available, applies the change to the Music object, refreshes the title and posts a
 * MusicChangedEvent. Saving through MusicManager is queued on DelayedTaskRunner 1.5 s later, under
 * a key built from the track id. The title text needs the labels that createContentView loads, and
 * before that updateOffsetText does nothing.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.music.entity.Music;

import theme.Theme;

import base.BaseBottomDialog;

import touch.RepeatTouchListener;

import event.MusicChangedEvent;

import task.DelayedTaskRunner;

import media.bassbooster.audioplayer.musicplayer.R;

import data.MusicManager;

import player.PlayerManager;

import util.DrawableUtils;
import util.ResultCallback;
import util.ToastUtils;
import util.ViewUtils;

import androidx.core.graphics.drawable.DrawableCompat;

public class LyricAdjustDialog extends BaseBottomDialog implements View.OnClickListener, RepeatTouchListener.OnRepeatListener {

    private TextView titleView;

    public static LyricAdjustDialog newInstance() {
        return new LyricAdjustDialog();
    }

    /**
     * Returns false when the offset is already zero. That stops adjustOffset before it refreshes
     * the text, posts an event or schedules a save.
     */
    private static boolean resetOffset(Music music) {
        if (music.getLyricOffset() != 0) {
            music.setLyricOffset(0);
            return true;
        }
        return false;
    }

    /**
     * Offsets are in milliseconds, since updateOffsetText divides by 1000. For example, 0 becomes
     * -100, shown as "-0.1s". It always returns true, so every repeat step is shown and saved.
     */
    private static boolean rewindOffset(Music music) {
        music.setLyricOffset(music.getLyricOffset() - 100);
        return true;
    }

    private static boolean advanceOffset(Music music) {
        music.setLyricOffset(music.getLyricOffset() + 100);
        return true;
    }

    private static void applyLyricOffset(int musicId, int lyricOffset) {
        MusicManager.getInstance().setLyricOffset(musicId, lyricOffset);
    }

    /**
     * The callback changes the current Music and returns whether anything changed. Only a true
     * result leads to the text update, the event and the delayed save.
     */
    private void adjustOffset(ResultCallback<Music> callback) {
        Music music = PlayerManager.getInstance().getCurrentMusic();
        // With no usable track it only shows a toast, and the callback never runs.
        if (!music.isAvailable()) {
            ToastUtils.show(activity, R.string.no_music_playing);
            return;
        }
        if (!callback.onResult(music)) {
            return;
        }
        updateOffsetText(music.getLyricOffset());
        PlayerManager.getInstance().postEvent(new MusicChangedEvent(music));

        // Id and offset are copied into locals, so the delayed task saves the value from this step
        // even if the Music object changes again before the task runs.
        int id = music.getId();
        int offset = music.getLyricOffset();
        DelayedTaskRunner.postDelayed("lyric_offset_" + id, () -> applyLyricOffset(id, offset), 1500L);
    }

    private String progressLabel;
    private String normalLabel;

    /**
     * Zero shows the normal label. Other values are shown in seconds: 1500 gives "+1.5s" and -200
     * gives "-0.2s". Negatives already carry their minus sign, so only positives get a "+" added.
     */
    private void updateOffsetText(int lyricOffset) {
        if (titleView != null) {
            if (lyricOffset == 0) {
                titleView.setText(progressLabel + " : " + normalLabel);
            } else if (lyricOffset < 0) {
                titleView.setText(progressLabel + " : " + lyricOffset / 1000F + "s");
            } else {
                titleView.setText(progressLabel + " : +" + lyricOffset / 1000F + "s");
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_lyric_adjust, null);
        progressLabel = activity.getString(R.string.lrc_progress);
        normalLabel = activity.getString(R.string.lrc_time_normal);
        titleView = view.findViewById(R.id.lyric_adjust_title);
        view.findViewById(R.id.lrc_time_undo).setOnClickListener(this);
        view.findViewById(R.id.lyric_adjust_close).setOnClickListener(this);
        // Both step buttons report through onFastForward via RepeatTouchListener at 100L, while
        // onClick handles only undo and close.
        view.findViewById(R.id.lrc_time_back).setOnTouchListener(new RepeatTouchListener(100L, this));
        view.findViewById(R.id.lrc_time_forward).setOnTouchListener(new RepeatTouchListener(100L, this));
        // Fills the title with the current track's offset right away. This works only because
        // titleView and both labels are already set above.
        onMusicChanged(PlayerManager.getInstance().getCurrentMusic());
        return view;
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        // The cast and index 1 (the top drawable in getCompoundDrawables) assume every view with
        // this tag is an AppCompatTextView with a top drawable. That drawable is tinted with the
        // text colour.
        if ("dialogLyricButton".equals(tag)) {
            AppCompatTextView textView = (AppCompatTextView) view;
            Drawable[] compoundDrawables = textView.getCompoundDrawables();
            DrawableCompat.setTint(compoundDrawables[1], theme.getTextColor());
            textView.setTextColor(theme.getTextColor());
            ViewUtils.setBackground(textView, DrawableUtils.createRectDrawable(Color.TRANSPARENT, theme.getSecondaryTextColor()));
            return true;
        } else if ("dialogButton".equals(tag)) {
            // A view tagged dialogButton that is not a TextView is left unstyled but still
            // reported as handled, so the base class does not theme it.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
                ViewUtils.setBackground(view, DrawableUtils.createRectDrawable(Color.TRANSPARENT, theme.getSecondaryTextColor()));
            }
            return true;
        }
        return super.applyThemeTag(theme, tag, view);
    }

    @Override
    public void onMusicChanged(Music music) {
        super.onMusicChanged(music);
        updateOffsetText(music.getLyricOffset());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lrc_time_undo) {
            adjustOffset(LyricAdjustDialog::resetOffset);
        } else if (view.getId() == R.id.lyric_adjust_close) {
            dismiss();
        }
    }

    @Override
    public void onFastForward(View view) {
        if (view.getId() == R.id.lrc_time_back) {
            adjustOffset(LyricAdjustDialog::rewindOffset);
        } else if (view.getId() == R.id.lrc_time_forward) {
            adjustOffset(LyricAdjustDialog::advanceOffset);
        }
    }
}
