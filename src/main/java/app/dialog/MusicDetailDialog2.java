/*
 * Shows a bottom menu for one track within a set. newInstance packs the track and set into the
 * argument bundle, and readArguments restores them by the same keys. setupHeader replaces the base
 * title with a custom row: the title opens the tag editor, the heart toggles favorite in place,
 * and the detail icon swaps this menu for MusicDetailDialog. buildMenuItems fixes the entries and
 * their order. onMenuItemClick dismisses, then either acts at once through the player or an
 * activity, or opens a follow-up dialog.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.base.activity.BaseDialog;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityEditTags;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.AppStoreUtil;
import app.music.helper.FavoriteAnimator;

import player.PlayerManager;

import app.video.ClickThrottle;
import util.ColorUtil;

import theme.Theme;

import base.BaseMenuDialog;
import base.BaseMenuHelper;

import model.DialogData;

public class MusicDetailDialog2 extends BaseMenuDialog {

    /**
     * Decides the last menu entry: set ids -11, -2 or any positive id get Remove, and every other
     * id gets Delete.
     */
    private MusicSet musicSet;
    private Music music;

    /**
     * The keys "music" and "set" must match those in readArguments, or both fields come back null.
     */
    public static MusicDetailDialog2 newInstance(Music music, MusicSet musicSet) {
        MusicDetailDialog2 dialog = new MusicDetailDialog2();
        Bundle arguments = new Bundle();
        arguments.putParcelable("music", music);
        arguments.putParcelable("set", musicSet);
        dialog.setArguments(arguments);
        return dialog;
    }

    private void onEditTagsClick(View v) {
        // Acts only when ClickThrottle.allowClick() returns true.
        if (ClickThrottle.allowClick()) {
            ActivityEditTags.openMusic(activity, music);
            dismiss();
        }
    }

    /**
     * The selected state is read from music.isFavorite() after the toggle, so the icon shows
     * whatever state the toggle left on the object, not a locally flipped value.
     */
    private void onFavoriteClick(ImageView imageView, View v) {
        if (ClickThrottle.allowClick()) {
            FavoriteAnimator.getInstance().animate(imageView);
            PlayerManager.getInstance().toggleFavorite(music);
            imageView.setSelected(music.isFavorite());
        }
    }

    /**
     * This menu is dismissed first, so the detail dialog is shown on getHostFragmentManager()
     * rather than on this dialog.
     */
    private void onDetailClick(View v) {
        dismiss();
        MusicDetailDialog.newInstance(music).show(getHostFragmentManager(), null);
    }

    @Override
    protected List<BaseMenuHelper.MenuItem2> buildMenuItems() {
        // The list order is the display order. Only the last entry varies: a set with id 5 gets
        // Remove, while ids 0 or -1 get Delete.
        List<BaseMenuHelper.MenuItem2> list = new ArrayList<>();
        list.add(BaseMenuHelper.MenuItem2.create(R.string.play_next_2, R.drawable.ic_menu_next_play));
        list.add(BaseMenuHelper.MenuItem2.create(R.string.add_to, R.drawable.ic_menu_add));
        list.add(BaseMenuHelper.MenuItem2.create(R.string.operation_enqueue, R.drawable.ic_menu_enqueue));
        list.add(BaseMenuHelper.MenuItem2.create(R.string.dlg_ringtone_2, R.drawable.ic_menu_ringtone));
        list.add(BaseMenuHelper.MenuItem2.create(R.string.audio_editor_title, R.drawable.ic_audio_editor));
        list.add(BaseMenuHelper.MenuItem2.create(R.string.dlg_manage_artwork, R.drawable.ic_menu_artwork));
        list.add(BaseMenuHelper.MenuItem2.create(R.string.dlg_share_music, R.drawable.ic_menu_share));
        if (musicSet.getId() == -11 || musicSet.getId() == -2 || musicSet.getId() > 0) {
            list.add(BaseMenuHelper.MenuItem2.create(R.string.remove, R.drawable.ic_menu_remove));
        } else {
            list.add(BaseMenuHelper.MenuItem2.create(R.string.delete, R.drawable.ic_menu_delete));
        }
        return list;
    }

    @Override
    protected void onMenuItemClick(BaseMenuHelper.MenuItem2 item) {
        // The simple name BaseDialog refers to the imported base class, so the same-package dialog
        // factory below must be written fully qualified.
        BaseDialog baseDialog;
        dismiss();
        // Items are matched by title resource, so every title in buildMenuItems must be unique and
        // must appear here. Direct actions return, while follow-up dialogs break to the shared
        // show call. The default case returns so that an unassigned baseDialog is never shown.
        switch (item.getTitleRes()) {
            case R.string.add_to:
                ActivityPlaylistSelect.startWithMusic(activity, music);
                return;
            case R.string.audio_editor_title:
                ActivityAudioEditor.start(activity, music);
                return;
            case R.string.delete:
                baseDialog = app.dialog.BaseDialog.newInstanceWithData(1, new DialogData().setMusic(music));
                break;
            case R.string.dlg_manage_artwork:
                baseDialog = ManageArtworkDialog.newInstance(ArtworkRequest.fromMusic(music));
                break;
            case R.string.dlg_ringtone_2:
                baseDialog = app.dialog.BaseDialog.newInstanceWithData(6, new DialogData().setMusic(music));
                break;
            case R.string.dlg_share_music:
                AppStoreUtil.shareMusic(activity, music);
                return;
            case R.string.operation_enqueue:
                PlayerManager.getInstance().enqueue(music);
                return;
            case R.string.play_next_2:
                PlayerManager.getInstance().playNext(music);
                return;
            case R.string.remove:
                // Remove passes the set as well as the track, because it acts on this set; delete
                // and ringtone pass only the track.
                baseDialog = app.dialog.BaseDialog.newInstanceWithData(2, new DialogData().setMusic(music).setMusicSet(musicSet));
                break;
            default:
                return;
        }
        baseDialog.show(getHostFragmentManager(), null);
    }

    @Override
    public void readArguments(Bundle bundle) {
        // Casts without checks: a missing key leaves the field null, which setupHeader and
        // buildMenuItems then dereference.
        this.musicSet = (MusicSet) bundle.getParcelable("set");
        this.music = (Music) bundle.getParcelable("music");
    }

    @Override
    protected void setupHeader(View titleView, TextView textView, ImageView titleIcon) {
        // Assumes titleView is a ViewGroup. Its children are cleared and the custom title layout
        // is attached into it, and all later lookups search that inflated layout.
        ViewGroup viewGroup = (ViewGroup) titleView;
        viewGroup.removeAllViews();
        LayoutInflater.from(titleView.getContext()).inflate(R.layout.dialog_music_detail_title, viewGroup, true);
        this.titleText = titleView.findViewById(R.id.bottom_menu_title);
        this.titleText.setOnClickListener(v -> onEditTagsClick(v));
        this.titleText.setText(this.music.getTitle());
        ImageView imageView = titleView.findViewById(R.id.bottom_menu_title_icon);
        // A two-state drawable, normal and selected, so setSelected alone switches the heart
        // between its icons.
        imageView.setImageDrawable(ColorUtil.createSelectedDrawable(titleView.getContext(), new int[]{R.drawable.ic_menu_favorite, R.drawable.ic_menu_favorite_selected}));
        imageView.setSelected(this.music.isFavorite());
        imageView.setOnClickListener(v -> onFavoriteClick(imageView, v));
        ImageView imageView2 = titleView.findViewById(R.id.bottom_menu_title_icon_2);
        imageView2.setImageResource(R.drawable.ic_menu_song_detail);
        imageView2.setOnClickListener(v -> onDetailClick(v));
    }

    @Override
    public boolean applyThemeTag(Theme theme, Object obj, View view) {
        if ("dialogFavorite".equals(obj)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createSelectedColorList(theme.getIconColor(), -42406));
        } else if (!"dialogTitleIcon".equals(obj)) {
            return super.applyThemeTag(theme, obj, view);
        } else {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getIconColor()));
        }
        return true;
    }
}
