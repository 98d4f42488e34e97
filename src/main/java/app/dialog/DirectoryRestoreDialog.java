/*
 * For one Music item, offers either a further removal step or a restore, with a message that
 * depends on whether the item's state is 1. The Music arrives as a Parcelable argument and is read
 * in onCreateView. Delete dismisses this dialog and opens a BaseDialog in mode 1 with the music
 * and the current music set. Restore dismisses and updates storage on ThreadPool, then notifies
 * the player. A deleting flag keeps a second tap from starting either action twice.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.MusicSetUtil;
import theme.Theme;
import executor.ThreadPool;
import base.BaseDetailDialog;
import model.DialogData;
import data.MusicManager;
import player.PlayerManager;
import util.DensityUtils;
import util.DrawableUtils;
import util.FileUtils;
import util.ViewUtils;

public class DirectoryRestoreDialog extends BaseDetailDialog implements View.OnClickListener {
    private Music music;
    /**
     * Set on the first delete or restore tap and never cleared, so any later tap on either button
     * returns at once.
     */
    private boolean deleting;

    public static DirectoryRestoreDialog newInstance(Music music) {
        DirectoryRestoreDialog dialog = new DirectoryRestoreDialog();
        Bundle buddle = new Bundle();
        buddle.putParcelable("Music", music);
        dialog.setArguments(buddle);

        return dialog;
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object tag, View view) {
        Drawable drawable;
        if ("directoryButton".equals(tag)) {
            drawable = DrawableUtils.createRoundDrawable(theme.getThemeColor(), 0x22FFFFFF, DensityUtils.dp2px(view.getContext(), 48.0F));
        }
        else if ("dialogClose".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.isLightTheme() ? 0x80000000 : 0x80FFFFFF));
            drawable = DrawableUtils.createSelectorDrawable(Color.TRANSPARENT, theme.getPressedColor());
        }
        else {
            return super.applyThemeTag(theme, tag, view);
        }
        ViewUtils.setBackground(view, drawable);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_directory_delete) {
            if (deleting)
                return;

            deleting = true;
            // The follow-up dialog is shown after dismiss, through this dialog's activity field.
            dismiss();
            showDirectoryDialog();
        }
        else if (v.getId() == R.id.dialog_directory_restore) {
            if (deleting)
                return;

            deleting = true;
            dismiss();
            restoreDirectory();
        }
        else if (v.getId() == R.id.dialog_close) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Bundle must be the one set by newInstance; the Music is read again each time the
        // view is created.
        music = getArguments().getParcelable("Music");
        View view = inflater.inflate(R.layout.dialog_directory_restore, null);
        TextView title = view.findViewById(R.id.dialog_title);
        title.setText(new File(music.getPath()).getName());
        TextView message = view.findViewById(R.id.dialog_message);
        // For any state other than 1 the delete button is wired; for state 1 it is hidden, so only
        // restore and close remain, and the message switches to match.
        if (music.getState() != 1) {
            message.setText(R.string.directory_delete_tip);
            view.findViewById(R.id.dialog_directory_delete).setOnClickListener(this);
        }
        else {
            message.setText(R.string.directory_hidden_tip);
            view.findViewById(R.id.dialog_directory_delete).setVisibility(View.GONE);
        }
        view.findViewById(R.id.dialog_directory_restore).setOnClickListener(this);
        view.findViewById(R.id.dialog_close).setOnClickListener(this);
        return view;
    }

    private void showDirectoryDialog() {
        // Mode 1 is the id BaseDialog hands to DialogController.create; the data travels through
        // ArgumentCache, not the Bundle.
        BaseDialog dialog = BaseDialog.newInstanceWithData(1,
                new DialogData().setMusic(music).setMusicSet(MusicSetUtil.getCurrentSet(activity)));
        dialog.show(activity.getSupportFragmentManager(), null);
    }

    private void restoreDirectory() {
        // The storage work runs on ThreadPool, off the calling thread, and reads the music field
        // after this dialog has been dismissed.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // For a state other than 1 the item is set to state 1 with delete time 0 and
                // saved. For state 1 the parent folder is unhidden, passed as a MusicSet whose
                // path is the music's parent path.
                if (music.getState() != 1) {
                    music.setState(1);
                    music.setDeleteTime(0);
                    MusicManager.getInstance().updateMusic(music, false);
                }
                else {
                    MusicSet directory = new MusicSet(-14);
                    directory.setPath(FileUtils.getParentPath(music.getPath()));
                    MusicManager.getInstance().setFolderHidden(directory, false);
                }
                // Runs after either branch, so the player is told about both kinds of change.
                PlayerManager.getInstance().notifyDataChanged();
            }
        });
    }
}
