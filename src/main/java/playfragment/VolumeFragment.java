/*
 * Volume panel whose slider, label and mute button mirror the music volume that VolumeManager
 * holds. The slider, the mute button and adjustVolume each change the volume through the manager
 * and then redraw all three views with showVolume.
 */
package playfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import controller.ControllerFragment;
import media.bassbooster.audioplayer.musicplayer.R;
import player.VolumeManager;

/**
 * Volume panel of the play screen: a slider over the media volume, its value and a mute button.
 * While it is open the volume keys move the slider.
 */
public class VolumeFragment extends ControllerFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private SeekBar volumeSeek;
    private TextView volumeText;
    private ImageView muteButton;

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_volume;
    }

    @Override
    protected void onPanelCreated(View view, Bundle savedInstanceState) {
        volumeSeek = view.findViewById(R.id.volume_seek);
        volumeText = view.findViewById(R.id.volume_text);
        muteButton = view.findViewById(R.id.volume_mute);
        // The slider's range is the device's own steps, so its progress is the volume itself (with
        // a maximum of 15, progress runs 0 to 15).
        volumeSeek.setMax(VolumeManager.getInstance().getMaxVolume());
        volumeSeek.setOnSeekBarChangeListener(this);
        muteButton.setOnClickListener(this);
        showVolume(VolumeManager.getInstance().getVolume());
    }

    private void showVolume(int volume) {
        volumeSeek.setProgress(volume);
        volumeText.setText(String.valueOf(volume));
        muteButton.setSelected(volume == 0);
    }

    /**
     * One volume step up or down, as the volume keys do while the panel is open.
     */
    public void adjustVolume(boolean up) {
        int volume = VolumeManager.getInstance().getVolume() + (up ? 1 : -1);
        // Stepping down from 0 gives -1, which is clamped back to 0.
        volume = Math.max(0, Math.min(VolumeManager.getInstance().getMaxVolume(), volume));
        VolumeManager.getInstance().setVolume(volume);
        // The views are null until onPanelCreated has run, but the volume still changes.
        if (volumeSeek != null) {
            showVolume(volume);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // showVolume's own setProgress fires this callback with fromUser false, so skipping those
        // calls keeps the volume from being set twice.
        if (fromUser) {
            VolumeManager.getInstance().setVolume(progress);
            showVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        // A volume above 0 means mute; at 0 it means unmute, which brings back the level from
        // before muting, or 1.
        boolean mute = VolumeManager.getInstance().getVolume() > 0;
        VolumeManager.getInstance().setMute(mute);
        // The volume is read again because the manager chooses the unmuted level.
        showVolume(VolumeManager.getInstance().getVolume());
    }
}
