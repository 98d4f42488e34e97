/*
 * Trims a song into a new audio clip. `start` checks the file format and passes the Music in a
 * bundle. `onPostInit` prepares a `ClipPlayer` for preview, then decodes the audio on a shared
 * executor into `AudioData`, which `SoundWaveView` draws. Editing controls stay disabled until
 * that decoding succeeds. The wave view's clip bounds are the reference state: callbacks from the
 * wave view, the two time inputs and the buttons copy them into the inputs, the length label and
 * the player's play range. Saving checks the range, may warn about the duration-exclusion
 * preference and asks for a file name. It then writes the clip and adds it to the music library in
 * a background task, closing the screen on success.
 */
package com.prisario.music.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.soundclip.SoundWaveView;
import com.prisario.music.model.soundclip.TimeEditText;
import com.lb.library.AndroidUtil;

import commondialog.DialogFactory;
import commondialog.DialogHelper;

import theme.Theme;
import theme.ThemeManager;

import audio.AudioData;
import audio.AudioEditorPlayInterceptor;
import audio.ClipPlayer;
import touch.FastForwardTouchListener;

import audio.ClipWriter;
import audio.FileClipWriter;
import audio.MediaStoreClipWriter;

import app.theme.TagThemeApplier;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.DialogBuilders;
import app.music.helper.DialogUtil;
import app.music.helper.MusicPreference;
import app.music.helper.StorageUtil;
import app.music.helper.TimeFormatUtil;
import app.music.helper.ToolbarStyler;

import data.MusicManager;

import player.PlayerManager;

import util.ColorUtil;
import util.DensityUtils;
import util.DrawableUtils;
import util.EditTextUtil;
import util.FileUtils;
import util.KeyboardUtil;
import util.MusicUtil;
import util.StatusBarUtil;
import util.ToastUtils;
import util.ViewUtils;

/**
 * Acts as the listener for the preview player, the wave view, view clicks, the two fast-forward
 * buttons and the two time inputs, so all of those callbacks land in this one object.
 */
public class ActivityAudioEditor extends BaseActivity implements ClipPlayer.Listener, SoundWaveView.OnClipChangedListener, View.OnClickListener, FastForwardTouchListener.OnFastForwardListener, TimeEditText.OnInputTimeChangedListener {

    private Toolbar toolbar;
    private TextView lengthText;
    private ImageView playButton;
    private TimeEditText startTimeInput, endTimeInput;
    private SoundWaveView waveView;
    /**
     * Stays null until `onPostInit` builds it, which is why the lifecycle methods at the end check
     * for null before using it.
     */
    private ClipPlayer player;
    /**
     * A cached thread pool created in `onPostInit`. Both the decode task and the save task run on
     * it.
     */
    private Executor executor;
    /**
     * Read from the launching intent's bundle, or `Music.getDefault()` when the bundle holds none.
     */
    private Music music;
    private ImageView startPlusButton, startMinusButton, endPlusButton, endMinusButton;
    private ImageView zoomInButton, zoomOutButton;
    private TextView startLabel, endLabel;
    private ImageView previousButton, nextButton;

    /**
     * The zoom buttons are left out here because `updateZoomButtons` sets them from the wave
     * view's zoom limits. The play button's enabled state is read back by the save menu item and
     * by the rotation restore to tell whether audio is loaded and no save is running.
     */
    private void setControlsEnabled(boolean enabled) {
        previousButton.setEnabled(enabled);
        nextButton.setEnabled(enabled);
        startLabel.setEnabled(enabled);
        endLabel.setEnabled(enabled);
        waveView.setEnabled(enabled);
        playButton.setEnabled(enabled);
        startPlusButton.setEnabled(enabled);
        startMinusButton.setEnabled(enabled);
        endPlusButton.setEnabled(enabled);
        endMinusButton.setEnabled(enabled);
        startTimeInput.setEnabled(enabled);
        endTimeInput.setEnabled(enabled);
    }

    /**
     * Shown by `trySaveClip` when the start frame is not before the end frame, or when the clip
     * lasts 39 or less.
     */
    private void showErrorDialog() {
        DialogFactory.DialogConfig dialog = DialogBuilders.createConfig(this);
        dialog.title = getString(R.string.error);
        dialog.message = getString(R.string.song_clip_error);
        dialog.positiveText = getString(R.string.ok);
        DialogFactory.show(this, dialog);
    }

    /**
     * 加载音频文件流
     */
    private class LoadSoundFileTask extends AsyncTask<Music, Void, AudioData> {
        @Override
        protected AudioData doInBackground(Music... params) {
            // Decodes the whole song off the UI thread. A null result means decoding failed and is
            // handled in `onPostExecute`.
            return AudioData.create(params[0]);
        }

        @Override
        protected void onPostExecute(AudioData audioData) {
            // Returns without touching any view if the wave view was never bound.
            if (waveView == null) {
                return;
            }
            if (audioData != null) {
                waveView.setSoundFile(audioData);
                updateZoomButtons();
                setControlsEnabled(true);
                // Both inputs get the decoded duration as their upper limit, so typed times cannot
                // run past the end of the audio.
                startTimeInput.setMaxTime(waveView.getDuration());
                endTimeInput.setMaxTime(waveView.getDuration());
            } else {
                // On failure the controls stay disabled, so the save menu item does nothing
                // because the play button is not enabled.
                ToastUtils.show(getApplicationContext(), R.string.audio_editor_error);
            }
        }
    }

    /**
     * 保存歌曲裁剪信息
     */
    private class SaveClipTask extends AsyncTask<String, Void, Boolean> {

        /**
         * The frame range and duration are filled in by `trySaveClip` from the wave view just
         * before the task is started.
         */
        int startFrame;
        int endFrame;
        private AudioData soundFile;
        int duration;

        public SaveClipTask(AudioData soundFile) {
            this.soundFile = soundFile;
        }

        /**
         * 根据原歌曲信息，生成裁剪后的歌曲信息
         */
        private Music getClipMusic(File cutFile, Music music) {
            // Copies album, artist, year, genre and album id from the source song. The title comes
            // from the output file name, and the size, modification time and path come from the
            // output file itself.
            Music clip = new Music();
            clip.setTitle(FileUtils.getFileName(cutFile.getAbsolutePath()));
            clip.setAlbum(music.getAlbum());
            clip.setArtist(music.getArtist());
            clip.setYear(music.getYear());
            clip.setGenre(music.getGenre());
            clip.setAlbumId(music.getAlbumId());
            clip.setDuration(duration);
            clip.setSize(cutFile.length());
            clip.setDateModified(cutFile.lastModified());
            clip.setPath(cutFile.getAbsolutePath());
            return clip;
        }

        @Override
        protected Boolean doInBackground(String... paths) {

            // Writes at least one frame. For example, `startFrame` 500 and `endFrame` 500 give a
            // length of 1 rather than 0 or a negative count.
            int len = endFrame - startFrame;
            if (len <= 0) {
                len = 1;
            }
            boolean result = false;
            File outFile = new File(paths[0]);

            try {
                Music clip = getClipMusic(outFile, music);
                // From API level 30 the clip goes through a `MediaStore` writer that also receives
                // the decoded format. Earlier versions use a writer built only from the clip
                // entry.
                ClipWriter writer = Build.VERSION.SDK_INT >= 30 ? new MediaStoreClipWriter(clip, soundFile.getFormat()) : new FileClipWriter(clip);
                if (soundFile.write(writer, startFrame, len)) {
                    // The library insert runs only after a successful write. A return of -1 from
                    // `insertMusic` is counted as failure.
                    result = MusicManager.getInstance().insertMusic(clip) != -1;
                }
            } catch (Exception e) {
                // Any exception from building, writing or inserting leaves `result` false, so the
                // cleanup below still runs.
                e.printStackTrace();
            }

            if (!result) {
                // On every failed path the output file is deleted so no half-written clip is left
                // in the editor directory.
                FileUtils.delete(outFile);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The controls are re-enabled on both success and failure, matching the disabling in
            // `onPreExecute`.
            if (waveView != null) {
                setControlsEnabled(true);
            }
            ToastUtils.show(getApplicationContext(),
                    result ? R.string.audio_editor_succeed : R.string.audio_editor_failed);
            if (result) {
                // After a successful save, the player is told the music list changed so the new
                // clip can appear, and the editor closes.
                PlayerManager.getInstance().notifyMusicListChanged();
                AndroidUtil.end(ActivityAudioEditor.this);
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background write, so the clip range cannot be
            // edited while it is being saved.
            setControlsEnabled(false);
        }

        public void setEndFrame(int endFrame) {
            this.endFrame = endFrame;
        }

        public void setStartFrame(int startFrame) {
            this.startFrame = startFrame;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

    }

    /**
     * Asks for the clip's file name and starts `saveClipTask` with the full output path. Invalid
     * names keep the dialog open.
     */
    private void showSaveDialog(final SaveClipTask saveClipTask) {
        final EditText input = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().applyTag(input, TagThemeApplier.instance, "TAG_DIALOG_EDIT_TEXT");
        // Limits the typed name to 120 characters.
        EditTextUtil.setMaxLength(input, 120);
        KeyboardUtil.showKeyboard(input, this);
        // The source file's extension, taken with its dot, is kept for the clip, so the user types
        // only the base name.
        String extension = FileUtils.getExtension(music.getPath(), true);
        // Prefills a name built by `FileUtils.getUniquePath` from the song title in the editor
        // directory, so the suggestion does not collide with an existing file.
        input.setText(FileUtils.getFileName(FileUtils.getUniquePath(StorageUtil.getEditorDirectory() + music.getTitle() + extension,
                getString(R.string.audio_editor_extension))));
        // Selects the whole suggested name so that typing replaces it.
        Selection.selectAll(input.getText());
        final DialogFactory.DialogConfig dialog = DialogBuilders.createConfig(this);
        DialogInterface.OnClickListener saveClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String name = EditTextUtil.getText(input, false);
                // A blank name shows a toast and returns without dismissing, so the user can
                // correct it.
                if (MusicUtil.isBlank(name)) {
                    ToastUtils.show(getApplicationContext(), R.string.equalizer_edit_input_error);
                    return;
                }
                String newPath = StorageUtil.getEditorDirectory() + name + extension;
                // An existing path is refused in the same way, because writing would replace a
                // file the user did not pick.
                if (FileUtils.exists(newPath)) {
                    ToastUtils.show(getApplicationContext(), R.string.name_exist);
                    return;
                }
                // The task receives the full path as `paths[0]`. The dialog is dismissed only
                // after the task has been started.
                saveClipTask.executeOnExecutor(executor, newPath);
                DialogHelper.dismiss(ActivityAudioEditor.this, dialog);
            }
        };
        DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DialogHelper.dismiss(ActivityAudioEditor.this, dialog);
            }
        };
        dialog.title = getString(R.string.save);
        dialog.contentView = input;
        dialog.softInputMode = 37;
        dialog.positiveText = getString(R.string.save).toUpperCase();
        dialog.positiveListener = saveClickListener;
        dialog.negativeText = getString(R.string.cancel).toUpperCase();
        dialog.negativeListener = cancelClickListener;
        // Runs on every dismissal, whether from save or cancel, so the keyboard opened above is
        // always hidden.
        dialog.dismissListener = new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtil.hideKeyboard(input, ActivityAudioEditor.this);
            }
        };
        DialogFactory.show(this, dialog);
    }

    /**
     * 片段短于排除时长时显示警告弹窗
     */
    private void showShortClipWarning(final SaveClipTask saveClipTask, final boolean test) {
        // Both answers lead to the name dialog. Only the positive answer with `test` set turns off
        // the exclude-by-duration preference first.
        final DialogFactory.DialogConfig dialog = DialogBuilders.createConfig(this);
        DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // `trySaveClip` passes `test` as true, so agreeing here switches the preference
                // off.
                if (test) MusicPreference.getInstance().setExcludeMusicByDuration(false);
                showSaveDialog(saveClipTask);
                DialogHelper.dismiss(ActivityAudioEditor.this, dialog);
            }
        };
        DialogInterface.OnClickListener noClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                showSaveDialog(saveClipTask);
                DialogHelper.dismiss(ActivityAudioEditor.this, dialog);
            }
        };
        dialog.title = getString(R.string.audio_editor_title);
        dialog.message = getString(R.string.audio_editor_warning);
        dialog.positiveText = getString(android.R.string.yes).toUpperCase();
        dialog.positiveListener = yesClickListener;
        dialog.negativeText = getString(android.R.string.no).toUpperCase();
        dialog.negativeListener = noClickListener;
        DialogFactory.show(this, dialog);
    }


    /**
     * Entry point for other screens. The extension is taken without its dot for the support check,
     * and the user sees a toast instead of the editor when the format is unsupported.
     */
    public static void start(Context mContext, Music music) {
        String extension = FileUtils.getExtension(music.getPath(), false);
        if (!AudioData.isSupported(extension)) {
            ToastUtils.show(mContext, mContext.getString(R.string.format_not_support, extension));
            return;
        }
        Intent intent = new Intent(mContext, ActivityAudioEditor.class);
        Bundle bundle = new Bundle();
        // Stored under "music" inside the "music_bundle" extra, which are the same keys
        // `onPostInit` reads back.
        bundle.putParcelable("music", music);
        intent.putExtra("music_bundle", bundle);
        mContext.startActivity(intent);
    }

    /**
     * 更新缩小放大按钮的可用/不可用状态
     */
    private void updateZoomButtons() {
        // Enables each zoom button only while the wave view can still zoom in that direction. It
        // is called after loading, after each zoom step and after rotation.
        zoomOutButton.setEnabled(waveView.canZoomOut());
        zoomInButton.setEnabled(waveView.canZoomIn());
    }

    /**
     * 尝试保存裁剪的片段
     */
    private void trySaveClip(SaveClipTask saveClipTask) {
        // A time typed into a focused input is committed first, so that value reaches the wave
        // view before the range is read.
        if (startTimeInput.isFocused()) {
            startTimeInput.commitInput();
        } else if (endTimeInput.isFocused()) {
            endTimeInput.commitInput();
        }
        // The frames are read again here even though the menu handler already set them, because
        // the commit above may have moved the clip bounds.
        saveClipTask.setStartFrame(waveView.getStartFrame());
        saveClipTask.setEndFrame(waveView.getEndFrame());
        saveClipTask.setDuration(waveView.getClipDuration());
        // For example, a clip duration of 39 is rejected and 40 passes, as does any range whose
        // start frame is not before its end frame.
        if (saveClipTask.startFrame >= saveClipTask.endFrame || saveClipTask.duration <= 39) {
            showErrorDialog();
            return;
        }
        int duration = saveClipTask.duration;
        boolean test = MusicPreference.getInstance().isExcludeMusicByDuration();
        // The warning appears only when the exclude-by-duration preference is on and the clip is
        // shorter than its threshold. Otherwise the name dialog opens directly.
        if (duration < MusicPreference.getInstance().getExcludeMusicDuration() && test) {
            showShortClipWarning(saveClipTask, true);
        } else {
            showSaveDialog(saveClipTask);
        }
    }

    @Override
    protected int getLayoutId() {
        // `isLandscape` comes from the base activity and selects between two layouts.
        if (isLandscape) return R.layout.activity_audio_editor_land;
        return R.layout.activity_audio_editor;
    }

    @Override
    @SuppressLint("ResourceType")
    protected void initView(View paramView, Bundle savedInstanceState) {
        // Pauses the main player and installs an interceptor, so the app's main playback does not
        // compete with the preview.
        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().pause();
        }
        PlayerManager.getInstance().setPlayInterceptor(new AudioEditorPlayInterceptor());
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // `initView` also runs after rotation. Clearing first keeps the menu from holding the
        // editor items twice.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_audio_editor);
        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuitem) {
                        if (R.id.menu_save == menuitem.getItemId()) {
                            // The preview stops before saving. The enabled play button stands for
                            // loaded audio with no save in progress.
                            player.pause();
                            if (playButton.isEnabled()) {
                                SaveClipTask saveClipTask = new SaveClipTask(waveView.getSoundFile());
                                saveClipTask.setStartFrame(waveView.getStartFrame());
                                saveClipTask.setEndFrame(waveView.getEndFrame());
                                saveClipTask.setDuration(waveView.getClipDuration());
                                trySaveClip(saveClipTask);
                            }
                        }
                        return true;
                    }
                });
        ToolbarStyler.applyStyle(toolbar);
        waveView = (SoundWaveView) findViewById(R.id.audio_editor_wave);
        lengthText = (TextView) findViewById(R.id.audio_editor_length);
        startTimeInput = (TimeEditText) findViewById(R.id.audio_editor_start_time);
        endTimeInput = (TimeEditText) findViewById(R.id.audio_editor_end_time);

        playButton = (ImageView) findViewById(R.id.audio_editor_play);

        startPlusButton = (ImageView) findViewById(R.id.audio_editor_start_plus);
        startMinusButton = (ImageView) findViewById(R.id.audio_editor_start_minus);
        endPlusButton = (ImageView) findViewById(R.id.audio_editor_end_plus);
        endMinusButton = (ImageView) findViewById(R.id.audio_editor_end_minus);
        zoomInButton = (ImageView) findViewById(R.id.audio_editor_zoom_in);
        zoomOutButton = (ImageView) findViewById(R.id.audio_editor_zoom_out);
        startLabel = (TextView) findViewById(R.id.audio_editor_start);
        endLabel = (TextView) findViewById(R.id.audio_editor_end);
        previousButton = (ImageView) findViewById(R.id.audio_editor_previous);
        nextButton = (ImageView) findViewById(R.id.audio_editor_next);
        startPlusButton.setOnClickListener(this);
        startMinusButton.setOnClickListener(this);
        endPlusButton.setOnClickListener(this);
        endMinusButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        startLabel.setOnClickListener(this);
        endLabel.setOnClickListener(this);
        // Each arrow gets its own touch listener, and holding either one repeatedly calls
        // `onFastForward` with that view.
        previousButton.setOnTouchListener(new FastForwardTouchListener(this));
        nextButton.setOnTouchListener(new FastForwardTouchListener(this));
        // Uses a colour state list so that the zoom buttons look different while disabled.
        ImageViewCompat.setImageTintList(zoomInButton, getResources().getColorStateList(R.drawable.selector_image_disable));
        ImageViewCompat.setImageTintList(zoomOutButton, getResources().getColorStateList(R.drawable.selector_image_disable));
        startTimeInput.setOnInputTimeChangedListener(this);
        endTimeInput.setOnInputTimeChangedListener(this);
        waveView.setOnClipChangedListener(this);
        // A two-state drawable. `setSelected` in `onPlayStateChanged` switches it between the play
        // and pause icons.
        playButton.setImageDrawable(ColorUtil.createSelectedDrawable(this, new int[]{R.drawable.vector_trim_play, R.drawable.vector_trim_pause,}));
        // Everything stays disabled until `LoadSoundFileTask` delivers decoded audio.
        setControlsEnabled(false);
        // Runs only on first creation. The rotation path passes a non-null bundle.
        if (savedInstanceState == null) DialogUtil.showIfNeeded(this, false);
    }

    @Override
    protected boolean handleOrientationChange() {
        // Returning true makes this activity handle rotation itself through
        // `onScreenOrientationChanged` instead of being recreated.
        return true;
    }

    @Override
    protected void onPostInit() {
        super.onPostInit();
        Bundle bundle = getIntent().getBundleExtra("music_bundle");
        if (bundle != null) music = bundle.getParcelable("music");
        if (music == null) {
            music = Music.getDefault();
        }
        // Created before any task is started. It is not recreated on rotation, because only the
        // base `onPostInit` runs there.
        executor = Executors.newCachedThreadPool();
        boolean load = false;
        if (music != null) {
            toolbar.setTitle(music.getTitle());
            player = new ClipPlayer(music);
            player.setListener(this);
            // `load` records whether the player prepared.
            if ((load = player.prepare())) {
                // A song with no stored duration takes it from the prepared player. If the
                // duration is still 0, decoding is skipped and the load counts as failed.
                if (music.getDuration() == 0) music.setDuration(player.getDuration());
                if (music.getDuration() != 0) {
                    new LoadSoundFileTask().executeOnExecutor(executor, music);
                } else {
                    load = false;
                }
            }
        }
        // Covers both a player that failed to prepare and an unknown duration.
        if (!load) {
            ToastUtils.show(getApplicationContext(), R.string.audio_editor_error);
        }
    }

    /**
     * 恢复音频波形的部分状态
     */
    @Override
    protected void onScreenOrientationChanged(boolean recreated) {
        super.onScreenOrientationChanged(recreated);
        // Keeps the old views before the content is rebuilt, because their state is copied onto
        // the new views afterwards.
        SoundWaveView waveView = this.waveView;
        ImageView playButton = this.playButton;
        TimeEditText startTimeInput = this.startTimeInput;
        TimeEditText endTimeInput = this.endTimeInput;
        // recreate views
        setContentView(createContentView());
        // A non-null bundle stops initView from showing the DialogUtil prompt again after
        // rotation.
        initView(rootView, new Bundle());
        // Only the base onPostInit runs here, so the player is not rebuilt and the audio is not
        // decoded a second time after rotation.
        super.onPostInit();
        if (music != null) {
            toolbar.setTitle(music.getTitle());
        }
        // The old views are read through these locals, and the new ones through the fields that
        // `initView` has just reassigned.
        if (null != waveView) {
            // restore views state
            this.startTimeInput.setMinTime(startTimeInput.getMinTime());
            this.startTimeInput.setMaxTime(startTimeInput.getMaxTime());
            this.endTimeInput.setMinTime(endTimeInput.getMinTime());
            this.endTimeInput.setMaxTime(endTimeInput.getMaxTime());
            // The new controls are enabled only if the old play button was, so a rotation before
            // loading or during a save keeps them disabled.
            setControlsEnabled(playButton.isEnabled());
            this.playButton.setSelected(playButton.isSelected());
            // Copies the wave view's own editing state from the old view before the zoom buttons
            // are recomputed from it.
            this.waveView.setEditorState(waveView);
            updateZoomButtons();
        }
    }

    @Override
    public void onInputTimeChanged(TimeEditText editText, String input, int time) {
        if (startTimeInput == editText) {
            if (time > waveView.getClipRightMilliseconds()) {
                time = waveView.getClipRightMilliseconds();
                editText.setText(TimeFormatUtil.formatTime(time));
            }
            waveView.setClipLeft(time, false);
            player.setPlayStart(time);
        } else if (endTimeInput == editText) {
            // 输入为空或早于开始时间时回退到开始时间
            if (TextUtils.isEmpty(input) || time < waveView.getClipLeftMilliseconds()) {
                time = waveView.getClipLeftMilliseconds();
                editText.setText(TimeFormatUtil.formatTime(time));
            }
            waveView.setClipRight(time);
            player.setPlayEnd(time);
        }
        int clipDuration = waveView.getClipRightMilliseconds() - waveView.getClipLeftMilliseconds();
        // The length label never shows less than the wave view's minimum range time, even when the
        // computed difference is smaller.
        lengthText.setText(TimeFormatUtil.formatTime(Math.max(waveView.getMinRangeTime(), clipDuration)));
    }

    /**
     * 增减开始时间
     */
    @Override
    public void onClipLeftChanged(int startTimeValue) {
        // Negative values are shown and sent to the player as 0. The length is computed from this
        // new start, not from a value read back.
        startTimeValue = startTimeValue < 0 ? 0 : startTimeValue;
        startTimeInput.setText(TimeFormatUtil.formatTime(startTimeValue));
        player.setPlayStart(startTimeValue);
        int clipDuration = (waveView.getClipRightMilliseconds() - startTimeValue);
        lengthText.setText(TimeFormatUtil.formatTime(Math.max(waveView.getMinRangeTime(), clipDuration)));
    }

    /**
     * 增减结束时间
     */
    @Override
    public void onClipRightChanged(int endTimeValue) {
        // Negative values are clamped to 0, and the length is measured from the current clip
        // start.
        endTimeValue = endTimeValue < 0 ? 0 : endTimeValue;
        endTimeInput.setText(TimeFormatUtil.formatTime(endTimeValue));
        player.setPlayEnd(endTimeValue);
        int clipDuration = (endTimeValue - waveView.getClipLeftMilliseconds());
        lengthText.setText(TimeFormatUtil.formatTime(Math.max(waveView.getMinRangeTime(), clipDuration)));
    }


    @Override
    public void onSeekStateChanged(boolean seek) {
        // Dragging on the wave view pauses the preview.
        if (seek) player.pause();
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // When playback stops, the play range is reset to the clip bounds, because `onSeekTo` may
        // have widened it to a region outside the clip.
        if (!isPlaying) {
            int start = waveView.getClipLeftMilliseconds();
            int end = waveView.getClipRightMilliseconds();
            player.setPlayStart(start);
            player.setPlayEnd(end);
        } else {
            // Pauses the main player again when preview playback starts.
            PlayerManager.getInstance().pause();
        }
        playButton.setSelected(isPlaying);
        waveView.setSeek(isPlaying);
    }

    @Override
    public void onSeekTo(int seekToPostion) {
        int start = waveView.getClipLeftMilliseconds();
        int end = waveView.getClipRightMilliseconds();
        if (seekToPostion < start) { // 开始之前
            player.setPlayStart(0);
            player.setPlayEnd(start);
        } else if (seekToPostion < end) { // 开始与结束间
            player.setPlayStart(start);
            player.setPlayEnd(end);
        } else { // 结束之后
            player.setPlayStart(end);
            player.setPlayEnd(Integer.MAX_VALUE);
        }
        player.seekTo(seekToPostion);
    }

    @Override
    public void onProgressChanged(int position) {
        waveView.setProgress(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_editor_start_plus:
                // The buttons move a bound by 10 and clamp it. For example, with the start at
                // 19995 and the end at 20000, plus gives 20000. The value passed on is read back
                // from the wave view, so any adjustment the view makes is what gets shown.
                int start = Math.min(waveView.getClipRightMilliseconds(), (waveView.getClipLeftMilliseconds() + 10));
                waveView.setClipLeft(start, false);
                onClipLeftChanged(waveView.getClipLeftMilliseconds());
                break;
            case R.id.audio_editor_start_minus:
                start = Math.max(0, (waveView.getClipLeftMilliseconds() - 10));
                waveView.setClipLeft(start, false);
                onClipLeftChanged(waveView.getClipLeftMilliseconds());
                break;
            case R.id.audio_editor_end_plus:
                // The end can go no further than the song's duration, and end minus stops at the
                // clip start.
                int end = Math.min(waveView.getDuration(), waveView.getClipRightMilliseconds() + 10);
                waveView.setClipRight(end);
                onClipRightChanged(waveView.getClipRightMilliseconds());
                break;
            case R.id.audio_editor_end_minus:
                end = Math.max(waveView.getClipLeftMilliseconds(), (waveView.getClipRightMilliseconds() - 10));
                waveView.setClipRight(end);
                onClipRightChanged(waveView.getClipRightMilliseconds());
                break;
            case R.id.audio_editor_play:
                player.togglePlay();
                break;
            case R.id.audio_editor_zoom_out:
                waveView.zoomOut();
                updateZoomButtons();
                break;
            case R.id.audio_editor_zoom_in:
                waveView.zoomIn();
                updateZoomButtons();
                break;
            case R.id.audio_editor_start:
                // Tapping a label sets that bound to the current playback position. It works only
                // while the preview is playing, and a negative position is ignored without a
                // message.
                if (!player.isPlaying()) {
                    ToastUtils.show(this, R.string.audio_editor_no_playing);
                    break;
                }
                start = player.getCurrentPosition();
                if (start >= 0) {
                    // The new start must lie before the current clip end, otherwise an error toast
                    // is shown.
                    if (start < waveView.getClipRightMilliseconds()) {
                        waveView.setClipLeft(start, false);
                        player.setPlayStart(start);
                        player.setPlayEnd(waveView.getClipRightMilliseconds());
                        startTimeInput.setText(TimeFormatUtil.formatTime(start));
                        lengthText.setText(TimeFormatUtil.formatTime(waveView.getClipDuration()));
                    } else {
                        ToastUtils.show(this, R.string.audio_editor_start_error);
                    }
                }
                break;
            case R.id.audio_editor_end:
                if (!player.isPlaying()) {
                    ToastUtils.show(this, R.string.audio_editor_no_playing);
                    break;
                }
                end = player.getCurrentPosition();
                if (end >= 0) {
                    // The new end must lie after the current clip start.
                    if (end > waveView.getClipLeftMilliseconds()) {
                        waveView.setClipRight(end);
                        player.setPlayEnd(end);
                        endTimeInput.setText(TimeFormatUtil.formatTime(end));
                        lengthText.setText(TimeFormatUtil.formatTime(waveView.getClipDuration()));
                    } else {
                        ToastUtils.show(this, R.string.audio_editor_end_error);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFastForward(View v) {
        // Rewinding and fast-forwarding work only while the preview is playing. Otherwise the user
        // gets a toast.
        if (v == previousButton) {
            if (player.isPlaying()) player.rewind();
            else ToastUtils.show(this, R.string.audio_editor_no_playing);
        } else if (v == nextButton) {
            if (player.isPlaying()) player.fastForward();
            else ToastUtils.show(this, R.string.audio_editor_no_playing);
        }
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object object, View paramView) {
        // Styles the views tagged "soundWaveView", "editor_button" and "zoom_button" and returns
        // true for them. Any other tag returns false.
        if ("soundWaveView".equals(object)) {
            SoundWaveView soundWaveView = (SoundWaveView) paramView;
            soundWaveView.setBaseLineColor(theme.getThemeColor());
            soundWaveView.setOverlayColor(0x33000000);
            soundWaveView.setOverlaySelectColor(0);
            return true;
        }
        if ("editor_button".equals(object)) {
            int width = DensityUtils.dp2px(paramView.getContext(), 1.5f);
            Drawable drawable = DrawableUtils.createStrokeDrawable(DensityUtils.dp2px(paramView.getContext(), 4),
                    width, -1, 0x33ffffff);
            ViewUtils.setBackground(paramView, drawable);
            return true;
        }
        if ("zoom_button".equals(object)) {
            Drawable drawable = DrawableUtils.createSelectorDrawable(0, 0x4dffffff);
            ViewUtils.setBackground(paramView, drawable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean isLightStatusBar(Theme theme) {
        return false;
    }

    @Override
    protected int getStatusBarColor(Theme theme) {
        return theme.getThemeColor();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The preview is paused both here and in `onPause`, whichever runs.
        if (player != null && player.isPlaying()) player.pause();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()) player.pause();
    }

    @Override
    protected void onDestroy() {
        // The player is null when no song was available in onPostInit.
        if (player != null) player.release();
        // The player is released before the base class tears down the activity.
        super.onDestroy();
    }

}
