/*
 * Dialog that shows a song's tags, path, duration, size, date, bit rate and sample rate, with
 * buttons to close it or open the tag editor. The song and an optional title arrive in the
 * arguments. When either stored rate is -1, both rates are read from the file by a background
 * runner, saved onto the song object and then shown on the main thread.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.entity.Music;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.Theme;

import base.BaseDetailDialog;

import data.AudioInfoReader;
import data.BackgroundRunner;

import player.DurationFormatter;

import util.DateUtils;
import util.MainThreadHandler;

public class MusicDetailDialog extends BaseDetailDialog implements View.OnClickListener {
    private Music music;

    /**
     * Kept as fields because the rates may be filled in after onCreateView returns, once the
     * background read completes.
     */
    private TextView bitRateView, sampleRateView;

    public static MusicDetailDialog newInstance(Music music) {
        return newInstanceWithTitle(music, null);
    }

    public static MusicDetailDialog newInstanceWithTitle(Music music, String title) {
        MusicDetailDialog dialog = new MusicDetailDialog();
        Bundle args = new Bundle();
        args.putParcelable("music", music);
        args.putString("title", title);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Values of zero or less show as unknown; bit rates under 1000 show in bps, higher ones in
     * whole kbps by integer division, e.g. 320500 shows as 320 kbps. Returns early if the views do
     * not exist yet.
     */
    @SuppressLint("SetTextI18n")
    private void showBitrateAndSampleRate(int bitrate, int sampleRate) {
        if (sampleRateView == null) {
            return;
        }
        if (sampleRate <= 0) {
            sampleRateView.setText("unknown");
        } else {
            sampleRateView.setText(sampleRate + " Hz");
        }
        if (bitrate <= 0) {
            bitRateView.setText("unknown");
        } else if (bitrate < 1000) {
            bitRateView.setText(bitrate + " bps");
        } else {
            bitRateView.setText(bitrate / 1000 + " kbps");
        }
    }

    /**
     * Content messages get dark grey text on light themes and translucent white on dark ones, and
     * the tag counts as handled.
     */
    @Override
    public boolean applyThemeTag(Theme theme, Object key, View item) {
        if ("dialogContentMessage".equals(key)) {
            if (item instanceof TextView) {
                ((TextView) item).setTextColor(theme.isLightTheme() ? 0xff303030 : 0xccffffff);
            }
            return true;
        }
        return super.applyThemeTag(theme, key, item);
    }

    /**
     * Edit closes this dialog before opening the tag editor for the same song.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_edit) {
            dismiss();
            ActivityEditTags.openMusic(activity, music);
        } else if (v.getId() == R.id.dialog_button_ok) {
            dismiss();
        }
    }

    /**
     * A title argument replaces the layout's title only when it is not null; sizes use the
     * platform file-size formatter and dates the yyyy-MM-dd HH:mm pattern.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title = null;
        if (getArguments() != null) {
            music = getArguments().getParcelable("music");
            title = getArguments().getString("title", null);
        }
        View view = inflater.inflate(R.layout.dialog_music_detail, container, false);
        if (title != null) ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_edit).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.music_edit_name)).setText(music.getTitle());
        ((TextView) view.findViewById(R.id.music_edit_album)).setText(music.getAlbum());
        ((TextView) view.findViewById(R.id.music_edit_artist)).setText(music.getArtist());
        ((TextView) view.findViewById(R.id.music_edit_genre)).setText(music.getGenre());
        ((TextView) view.findViewById(R.id.tv_music_detail_path)).setText(music.getPath());
        ((TextView) view.findViewById(R.id.tv_music_detail_duration)).setText(DurationFormatter.formatDuration(music.getDuration()));
        ((TextView) view.findViewById(R.id.tv_music_detail_size)).setText(Formatter.formatFileSize(getActivity(), music.getSize()));
        ((TextView) view.findViewById(R.id.tv_music_detail_date)).setText(DateUtils.format(music.getDate(), "yyyy-MM-dd HH:mm"));
        bitRateView = view.findViewById(R.id.tv_music_detail_bit);
        sampleRateView = view.findViewById(R.id.tv_music_detail_sample);
        // -1 marks a rate that was never read; if either one is missing, both are read again.
        if (music.getBitrate() == -1 || music.getSampleRate() == -1) {
            // read the missing values from the file off the main thread
            BackgroundRunner.execute(new Runnable() {
                @Override
                public void run() {
                    final int[] rates = AudioInfoReader.getInstance().readBitrateAndSampleRate(music);
                    // Stored on the song object, so opening this dialog again for the same object
                    // skips the file read.
                    music.setBitrate(rates[0]);
                    music.setSampleRate(rates[1]);
                    // Views may only be changed on the main thread, so the display step is posted
                    // back there.
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            showBitrateAndSampleRate(rates[0], rates[1]);
                        }
                    });
                }
            });
        } else {
            showBitrateAndSampleRate(music.getBitrate(), music.getSampleRate());
        }
        return view;
    }
}
