/*
 * Drives the equalizer, effect and settings screens from MainActivity the way a user would, then
 * checks the results through the player, the preference store and pixels drawn into bitmaps. The
 * class's Config installs the CaptureRanges shadow for every test here, so the effect screen can
 * set up its Visualizer. Where the app keeps its audio objects in private fields, the tests reach
 * them by reflection: the loudness enhancer inside EqualizerManager and the static visualizer
 * inside VisualizerManager. Native graphics mode lets the drawing checks count real rendered
 * pixels.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.model.equalizer.RotatView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.effect.EffectView;
import com.prisario.music.view.viewpager.ViewPager;
import com.prisario.video.activity.VideoMainActivity;
import com.prisario.video.activity.VideoPlayActivity;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.id3.ID3v23Frame;
import org.jaudiotagger.tag.id3.ID3v23Tag;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTXXX;
import org.jaudiotagger.tag.wav.WavTag;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import app.dialog.FadeDurationDialog;
import app.dialog.ReplayGainPreampDialog;
import app.music.helper.MusicPreference;
import equalizer.EqualizerManager;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;

/** The equalizer's knobs, the effect screen's waveform and the playback settings they sit beside. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = EffectSettingsTest.CaptureRanges.class)
public class EffectSettingsTest extends AppTest {

    /** The capture sizes and rate a device's visualizer offers, which Robolectric leaves out. */
    @Implements(Visualizer.class)
    public static class CaptureRanges extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // The two entries are the smallest and largest capture sizes, both powers of two as
            // Visualizer.setCaptureSize requires.
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            // Visualizer reports capture rates in milliHertz, so this allows at most 20 captures a
            // second.
            return 20000;
        }
    }

    /**
     * Opens the equalizer from the side menu and checks that the preset cards paint their curves.
     * It then switches the equalizer box and turns the bass knob a quarter turn with raw touch
     * events.
     */
    @Test
    public void presetCardsDrawTheirCurvesAndAQuarterTurnOfTheBassKnobSetsTheBassBoost() throws Exception {
        MainActivity main = home(twoSongs());
        main.findViewById(R.id.menu_equalizer).performClick();
        ActivityEqualizer equalizer = started(ActivityEqualizer.class);
        // The preset cards draw their band levels as curves off the baseline.
        ViewGroup cards = equalizer.findViewById(R.id.equalizer_recycler);
        int offBaseline = 0;
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Each card's first child is taken as its curve view; the counts are summed over all
            // cards, so one card drawing off the middle line is enough to pass.
            offBaseline += offBaseline(((ViewGroup) cards.getChildAt(i)).getChildAt(0));
        }
        assertTrue(offBaseline > 0);
        equalizer.findViewById(R.id.equalizer_box).performClick();

        // From pointing left to pointing up: 90 of the knob's 240 degrees.
        RotatView bass = equalizer.findViewById(R.id.equalizer_bass_rotate);
        // r is a quarter of the knob's width, halfway from the centre to the edge; for a
        // 200-pixel-wide knob, cx is 100 and r is 50, so the press lands 50 pixels left of the
        // centre.
        float cx = bass.getWidth() / 2f, cy = bass.getHeight() / 2f, r = cx / 2;
        long now = SystemClock.uptimeMillis();
        bass.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cx - r, cy, 0));
        // The middle point, 0.7r along both axes, lies close to the circle on the up-left
        // diagonal, so the angle sweeps through that quadrant instead of jumping from left to up.
        bass.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, cx - r * 0.7f, cy - r * 0.7f, 0));
        bass.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, cx, cy - r, 0));
        // All four events share the down time now and step their event times by 20 ms, so they
        // form one gesture.
        bass.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, cx, cy - r, 0));
        // The expected boost is 90/240, about 0.375; the 0.02 tolerance covers the angle the
        // rounded touch points actually give.
        assertEquals(90 / 240f, EqualizerManager.getInstance().getBassBoost(), 0.02f);
    }

    /**
     * Plays Alpha, opens the effect screen from the play screen and switches the effect on. It
     * then checks that the stored effect type matches the pager page, and that a captured waveform
     * makes the shown effect view paint more pixels.
     */
    @Test
    public void theEffectScreenAppliesItsPageAndDrawsTheWaveform() throws Exception {
        File music = folder.newFolder("Music");
        PlaybackTest.songs(music, "Alpha");
        // RECORD_AUDIO is granted before the play screen opens, since Android's Visualizer needs
        // that permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MusicPlayActivity play = playScreen(home(music), 1, "Alpha");
        play.findViewById(R.id.music_play_control_effect).performClick();
        JYEffectActivity effects = started(JYEffectActivity.class);

        effects.findViewById(R.id.use_effect).performClick();
        assertTrue(MusicPreference.getInstance().isEffectEnable());
        int page = ((ViewPager) effects.findViewById(R.id.viewpager)).getCurrentItem();
        // The stored type is compared with the pager's current index, so the check holds whichever
        // page the pager opens on.
        assertEquals(page, MusicPreference.getInstance().getEffectType());

        EffectView ring = (EffectView) shownEffectView(effects.getWindow().getDecorView());
        // Pixel count before any capture; the count after the capture must exceed it.
        int atRest = inked(ring);
        // visualizer is a static field, hence field.get(null); Shadow.extract then returns the
        // CaptureRanges shadow Robolectric attached to that instance.
        Field field = audio.VisualizerManager.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        ShadowVisualizer capture = Shadow.extract((Visualizer) field.get(null));
        capture.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // Alternating 255 and 0 gives the widest possible swing between neighbouring 8-bit
                // samples, so a drawn waveform cannot look like the resting one.
                for (int i = 0; i < waveform.length; i++) {
                    waveform[i] = (byte) (i % 2 == 0 ? 255 : 0);
                }
                return Visualizer.SUCCESS;
            }
        });
        // triggerDataCapture hands the source's waveform to the listener the app registered on
        // this visualizer; the drawing right after it reads the updated view.
        capture.triggerDataCapture();
        assertTrue(inked(ring) > atRest);
    }

    /**
     * Turns on replay of the current song and sets a fade length in settings, then ends the
     * process. After a fresh home screen, it checks that clicking the playing song again starts it
     * over and that a pause lets playback run on while the sound fades.
     */
    @Test
    public void replaySongAndTheVolumeFadeChosenInTheSettingsHoldAfterARestart() throws Exception {
        File music = folder.newFolder("Music");
        File song = Songs.make(music, "alpha.wav", "Alpha", "Ann", "Light", 5);
        // MediaInfo gives ShadowMediaPlayer a 60-second length and no preparation delay for this
        // path, so playback can pass the 3.5-second marks awaited below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivitySetting settings = settings(home(music));
        ActivitySettingTest.row(settings, R.string.setting_replay_song).performClick();
        ActivitySettingTest.row(settings, R.string.setting_fade_duration).performClick();
        // dialog(...) returns null until the fade dialog is shown, so the wait polls it and the
        // same call then fetches its view.
        assertTrue(Device.waitFor(() -> dialog(settings, FadeDurationDialog.class) != null));
        View fade = dialog(settings, FadeDurationDialog.class);
        ((SeekBar) fade.findViewById(R.id.fade_duration_seek)).setProgress(4);
        fade.findViewById(R.id.dialog_confirm).performClick();
        // Everything below runs on a fresh home screen, so the two choices have to survive
        // endProcess to pass.
        endProcess();

        ActivityAlbumMusic tracks = PlaybackTest.openTracks(home(music), 1);
        PlayerManager player = PlayerManager.getInstance();
        PlaybackTest.row(tracks, "Alpha").performClick();
        // The second click waits until playback is past 3.5 s, so a position under 1 s afterwards
        // can only come from starting over.
        assertTrue(Device.waitFor(() -> player.isPlaying() && player.getCurrentPosition() > 3500));
        PlaybackTest.row(tracks, "Alpha").performClick();
        assertTrue(Device.waitFor(() -> player.isPlaying() && player.getCurrentPosition() < 1000));
        assertTrue(Device.waitFor(() -> player.getCurrentPosition() > 3500));
        // The sound fades out over 3 seconds before the player stops.
        player.pause();
        // Position at the moment of pausing; a player that stopped at once would stay here.
        int paused = player.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of looper time that adds more than 500 ms of playback shows the player kept
        // running during the fade.
        assertTrue(player.getCurrentPosition() > paused + 500);
    }

    /**
     * Slides the fade length to zero and confirms. The label must read 0 seconds and the volume
     * fade must end up switched off.
     */
    @Test
    public void theFadeSliderAtItsStartReadsNoSecondsAndSwitchesTheFadeOff() throws Exception {
        ActivitySetting settings = settings(home(twoSongs()));
        ActivitySettingTest.row(settings, R.string.setting_fade_duration).performClick();
        assertTrue(Device.waitFor(() -> dialog(settings, FadeDurationDialog.class) != null));
        View fade = dialog(settings, FadeDurationDialog.class);
        ((SeekBar) fade.findViewById(R.id.fade_duration_seek)).setProgress(0, true);
        assertEquals("0 " + settings.getString(R.string.seconds), ((TextView) fade.findViewById(R.id.fade_duration_text)).getText().toString());
        fade.findViewById(R.id.dialog_confirm).performClick();
        // 3000 is the fallback default, so reading 0 proves a zero was stored, not that the key is
        // missing.
        assertEquals(0, MusicPreference.getInstance().getInt("fade_duration", 3000));
        assertFalse(MusicPreference.getInstance().isVolumeFade());
    }

    /**
     * Tags Alpha with a ReplayGain gain, sets both preamp sliders, then plays Alpha, the untagged
     * Bravo and a video. After each one starts it reads the enhancer's gain.
     */
    @Test
    public void replayGainPreampRaisesTheLoudnessOnTopOfATracksTagGain() throws Exception {
        File music = folder.newFolder("Music");
        PlaybackTest.songs(music, "Alpha", "Bravo");
        // Alpha carries a ReplayGain track gain of -3 dB in an ID3 chunk.
        AudioFile alpha = AudioFileIO.read(new File(music, "alpha.wav"));
        // A user-defined TXXX frame carries the ReplayGain description and value; it goes into an
        // ID3 tag inside the WAV tag, and commit writes it back to alpha.wav.
        ID3v23Frame frame = new ID3v23Frame("TXXX");
        ((FrameBodyTXXX) frame.getBody()).setDescription("REPLAYGAIN_TRACK_GAIN");
        ((FrameBodyTXXX) frame.getBody()).setText("-3.00 dB");
        ID3v23Tag id3 = new ID3v23Tag();
        id3.setFrame(frame);
        ((WavTag) alpha.getTagOrCreateAndSetDefault()).setID3Tag(id3);
        alpha.commit();
        File holiday = new File(music, "holiday.mp4");
        // The video file holds 4096 zero bytes; ShadowMediaPlayer plays it from the 5-second
        // MediaInfo registered for its path.
        Files.write(holiday.toPath(), new byte[4096]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(holiday.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MainActivity main = home(music);
        ActivitySetting settings = settings(main);
        ActivitySettingTest.row(settings, R.string.setting_replay_gain).performClick();
        assertTrue(Device.waitFor(() -> dialog(settings, ReplayGainPreampDialog.class) != null));
        View preamp = dialog(settings, ReplayGainPreampDialog.class);
        SeekBar withTag = preamp.findViewById(R.id.with_tag_seek), withoutTag = preamp.findViewById(R.id.without_tag_seek);
        // With-tag slider at its maximum, without-tag slider at 7/10 of its maximum.
        withTag.setProgress(withTag.getMax());
        withoutTag.setProgress(withoutTag.getMax() * 7 / 10);
        preamp.findViewById(R.id.dialog_button_ok).performClick();

        // +15 dB on Alpha's -3 dB, and +6 dB for the untagged Bravo, above full scale.
        ActivityAlbumMusic tracks = PlaybackTest.openTracks(main, 2);
        PlaybackTest.row(tracks, "Alpha").performClick();
        // The target gain is in millibels: 1200 is 12 dB, the +15 dB preamp on top of Alpha's -3
        // dB tag.
        assertTrue(Device.waitFor(() -> loudness() == 1200));
        PlaybackTest.row(tracks, "Bravo").performClick();
        // Bravo has no tag, so only the without-tag preamp applies: 600 millibels, which is 6 dB.
        assertTrue(Device.waitFor(() -> loudness() == 600));

        // A video played after them keeps its own level.
        assertTrue(Device.waitFor(() -> click(main.findViewById(R.id.main_header_container), main.getString(R.string.videos))));
        VideoMainActivity videos = started(VideoMainActivity.class);
        assertTrue(Device.waitFor(() -> click(videos.findViewById(R.id.recyclerview), "holiday")));
        VideoPlayActivity video = started(VideoPlayActivity.class);
        // The position must pass 200 ms, so the video is really playing before the gain is read.
        assertTrue(Device.waitFor(() -> PlayerManager.getInstance().getCurrentPosition() > 200));
        assertEquals(0, loudness());
        video.finish();
    }

    /** The gain of the loudness enhancer on the player's session, in millibels; 0 while it is off. */
    private static int loudness() {
        // Reads the private loudnessEnhancer of the EqualizerManager singleton; a reflection
        // failure becomes an AssertionError, so the test fails and shows the cause.
        try {
            Field field = EqualizerManager.class.getDeclaredField("loudnessEnhancer");
            field.setAccessible(true);
            LoudnessEnhancer enhancer = (LoudnessEnhancer) field.get(EqualizerManager.getInstance());
            // getTargetGain returns millibels as a float; the cast drops any fraction.
            return enhancer.getEnabled() ? (int) enhancer.getTargetGain() : 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The effect view of the shown pager page. */
    private static View shownEffectView(View root) {
        // getGlobalVisibleRect returns false when no part of the view lies in the window's visible
        // area, so an EffectView laid out off screen is passed over. The search is depth-first and
        // the first match wins.
        if (root instanceof EffectView && root.isShown() && root.getGlobalVisibleRect(new android.graphics.Rect())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownEffectView(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // null when no view under root qualifies.
        return null;
    }

    /** How many pixels the curve view paints in its curve colour away from its middle line. */
    private static int offBaseline(View curve) {
        // The curve view must already have a nonzero width and height, because Bitmap.createBitmap
        // rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(curve.getWidth(), curve.getHeight(), Bitmap.Config.ARGB_8888);
        curve.draw(new Canvas(bitmap));
        int count = 0;
        for (int y = 0; y < curve.getHeight(); y++) {
            // The loop condition skips every row within 4 pixels of the middle line, so a flat
            // curve at rest counts nothing.
            for (int x = 0; Math.abs(y - curve.getHeight() / 2) > 4 && x < curve.getWidth(); x++) {
                // Only pixels exactly equal to the curve colour count, so blended edge pixels are
                // left out.
                count += bitmap.getPixel(x, y) == 0xFF279CFB ? 1 : 0;
            }
        }
        return count;
    }

    /** How many pixels the view paints. */
    private static int inked(View view) {
        // The new bitmap starts fully transparent, so any non-zero pixel after drawing was painted
        // by the view or its children.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[view.getWidth() * view.getHeight()];
        bitmap.getPixels(pixels, 0, view.getWidth(), 0, 0, view.getWidth(), view.getHeight());
        return (int) Arrays.stream(pixels).filter(p -> p != 0).count();
    }
}
