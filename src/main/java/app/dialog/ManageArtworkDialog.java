/*
 * Bottom dialog that lets the user pick new artwork for one song or one song set: the album's own
 * artwork, a gallery image, a web image search, or a reset to none. A gallery pick comes back
 * through handleActivityResult with request code 10 and starts a square crop under code 11. The
 * crop result, or a code 12 result that carries an imageUrl extra, is then applied. The host
 * activity receives these results, not this dialog, so onClick parks the request in ArgumentCache
 * under KEY_ARTWORK_REQUEST before leaving, and the result handler reads it back from there.
 * applyArtwork either posts an ArtworkUpdateEvent, or stores the path, notifies the player and
 * deletes the old artwork file if nothing else uses it.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.crop.ImageCrop;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.music.model.image.artwork.MusicArtworkRequest;
import com.prisario.music.model.image.artwork.MusicSetArtworkRequest;

import theme.Theme;

import base.BaseBottomDialog;

import event.ArtworkUpdateEvent;
import androidx.core.graphics.ColorUtils;
import executor.ThreadPool;
import image.GlideUtils;
import data.BackgroundRunner;
import data.MusicManager;
import player.PlayerManager;
import util.ArgumentCache;
import util.ColorUtil;
import util.DebugLog;
import util.DrawableUtils;
import util.FileUtils;
import util.ScreenUtil;
import util.ToastUtils;
import util.ViewUtils;

import java.io.File;
import java.util.ArrayList;

import media.bassbooster.audioplayer.musicplayer.R;

public class ManageArtworkDialog extends BaseBottomDialog implements View.OnClickListener {
    /**
     * Read from the arguments in createContentView; the casts to MusicArtworkRequest or
     * MusicSetArtworkRequest always follow an isMusic or isMusicSet check.
     */
    private ArtworkRequest artworkRequest;
    private View albumArtworkView;
    /**
     * Its selected state is toggled in onClick together with the request's apply-all flag, so the
     * two stay in step.
     */
    private ImageView applyAllCheckbox;
    /**
     * Album artwork found by the LOAD_ALBUM_ARTWORK task; while it is null the album artwork
     * option is never made visible or clickable.
     */
    private String artworkPath;

    /**
     * The request travels as a Parcelable in the fragment arguments, so it is rebuilt with the
     * fragment after recreation.
     */
    public static ManageArtworkDialog newInstance(ArtworkRequest request) {
        ManageArtworkDialog dlg = new ManageArtworkDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_ARTWORK_REQUEST", request);
        dlg.setArguments(bundle);
        return dlg;
    }

    /**
     * Static so the host activity can forward its results here even after this dialog has been
     * dismissed; other request codes and results other than RESULT_OK are ignored.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) { //select image
            // A gallery pick only starts the crop; nothing is applied until the code 11 result
            // arrives.
            if (resultCode == Activity.RESULT_OK && data != null)
                activity.runOnUiThread(() -> startCrop(activity, data));
        } else if (requestCode == 11) {  //crop image
            if (resultCode == Activity.RESULT_OK) {
                if (data == null)
                    return;
                // URI of the cropped file; its path is what gets stored as the artwork.
                Uri info = ImageCrop.getOutput(data);
                if (info == null)
                    return;
                // Request parked by onClick before the picker was opened; if none is found,
                // applyArtwork returns without doing anything.
                ArtworkRequest artworkRequest = (ArtworkRequest) ArgumentCache.get("KEY_ARTWORK_REQUEST", true);
                applyArtwork(artworkRequest, info.getPath());
            }
        } else if (requestCode == 12) {  //select image from net
            if (resultCode == Activity.RESULT_OK) {
                if (data == null)
                    return;
                // Code 12 results carry an image URL rather than a local file, and that string is
                // applied as the artwork path unchanged.
                String imageUrl = data.getStringExtra("imageUrl");
                if (imageUrl == null)
                    return;
                ArtworkRequest artworkRequest = (ArtworkRequest) ArgumentCache.get("KEY_ARTWORK_REQUEST", true);
                applyArtwork(artworkRequest, imageUrl);
            }
        }
    }

    /**
     * A null path means reset. Requests that need no save only post an ArtworkUpdateEvent through
     * PlayerManager; the others update stored data, which goes to BackgroundRunner when called on
     * the main thread and runs inline otherwise, so a caller already on a worker thread does not
     * queue a second task.
     */
    private static void applyArtwork(ArtworkRequest artworkRequest, String artworkPath) {
        if (artworkRequest == null)
            return;
        if (!artworkRequest.isSaveRequired()) {
            PlayerManager.getInstance().postEvent(new ArtworkUpdateEvent(artworkRequest, artworkPath));
        } else {
            // database work is moved off the main thread
            if (ThreadPool.isMainThread()) {
                BackgroundRunner.execute(() -> updateAlbumDataInBackground(artworkRequest, artworkPath));
            } else {
                updateAlbumData(artworkRequest, artworkPath);
            }
        }
    }

    /**
     * Crops the picked image to a 1:1 square no larger than the screen height on either side, e.g.
     * a 2340 px tall screen caps the output at 2340 x 2340; the output goes to a file from
     * GlideUtils.createCropFile and the result returns with code 11.
     */
    private static void startCrop(Activity activity, Intent data) {
        int height = ScreenUtil.getScreenHeight(activity);
        ImageCrop.Options options = new ImageCrop.Options();
        options.setStatusBarHeight(ScreenUtil.getStatusBarHeight(activity));
        ImageCrop.of(data.getData(), Uri.fromFile(GlideUtils.createCropFile(false))).withAspectRatio(1.0f, 1.0f).withMaxResultSize(height, height).withOptions(options).start(activity, 11);
    }


    /**
     * Same work as updateAlbumData; it serves as the body of the background task.
     */
    private static void updateAlbumDataInBackground(ArtworkRequest artworkRequest, String artworkPath) {
        updateAlbumData(artworkRequest, artworkPath);
    }

    /**
     * Reads the old path before storing the new one, so that after the update the old file can
     * still be checked and deleted.
     */
    private static void updateAlbumData(ArtworkRequest artworkRequest, String artworkPath) {
        if (DebugLog.enabled)
            Log.e("DialogManageArtwork", "updateAlbumData :" + artworkPath);
        String oldArtworkPath = artworkRequest.getArtworkPath();
        if (artworkRequest.isMusic()) {
            Music music = ((MusicArtworkRequest) artworkRequest).getMusic();
            MusicManager.getInstance().updateMusicArtwork(music, artworkPath);
            PlayerManager.getInstance().onMusicArtworkChanged(music.getId(), artworkPath);
        } else if (artworkRequest.isMusicSet()) {
            MusicSetArtworkRequest artworkRequest1 = (MusicSetArtworkRequest) artworkRequest;
            MusicSet musicSet = artworkRequest1.getMusicSet();
            MusicManager.getInstance().updateMusicSetArtwork(musicSet, artworkPath, artworkRequest1.isApplyAll());
            // With apply-all, every song of the set gets the same artwork, so the player receives
            // the set's whole song list; otherwise it only gets a general data-changed notice.
            if (artworkRequest1.isApplyAll()) {
                ArrayList<Music> list = MusicManager.getInstance().getMusicList(musicSet);
                PlayerManager.getInstance().onMusicListArtworkChanged(list, artworkPath);
            } else {
                PlayerManager.getInstance().notifyDataChanged();
            }
        }
        // The old file is deleted only when no song or set still uses it, since one artwork file
        // can be shared, for example after an apply-all.
        if (oldArtworkPath != null) {
            if (!MusicManager.getInstance().isArtworkInUse(oldArtworkPath))
                FileUtils.delete(new File(oldArtworkPath));
        }
    }

    /**
     * Wires the three source buttons and, for a single song, starts the album artwork lookup. For
     * sets that support apply-all, it shows that row with a label chosen by set id: -5 album, -4
     * artist, -8 genre; any other id keeps the layout's text.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null)
            artworkRequest = getArguments().getParcelable("KEY_ARTWORK_REQUEST");
        View view = inflater.inflate(R.layout.dialog_manager_artwork, null);
        view.findViewById(R.id.album_from_net).setOnClickListener(this);
        view.findViewById(R.id.album_from_gallery).setOnClickListener(this);
        view.findViewById(R.id.album_from_reset).setOnClickListener(this);
        albumArtworkView = view.findViewById(R.id.album_from_album_artwork);
        applyAllCheckbox = view.findViewById(R.id.apply_all_checkbox);
        if (artworkRequest.isMusic()) {
            startTask("LOAD_ALBUM_ARTWORK");
        } else if (artworkRequest.isMusicSet()) {
            MusicSetArtworkRequest setArtworkRequest = (MusicSetArtworkRequest) artworkRequest;
            if (setArtworkRequest.isApplyAllSupported()) {
                View applyAll = view.findViewById(R.id.album_apply_all);
                applyAll.setVisibility(View.VISIBLE);
                applyAll.setOnClickListener(this);
                TextView typeText = view.findViewById(R.id.album_apply_all_type);
                int type = setArtworkRequest.getMusicSet().getId();
                if (type == -5)
                    typeText.setText(R.string.album_apply_all_album);
                else if (type == -4)
                    typeText.setText(R.string.album_apply_all_artist);
                else if (type == -8)
                    typeText.setText(R.string.album_apply_all_genre);
            }
        }
        return view;
    }

    /**
     * The select box gets a tint list built from the theme color at half alpha (128 of 255) plus
     * the full theme color, and the tag counts as handled here. Clickable titles get a
     * pressed-color selector background but still fall through to the base theming.
     */
    @Override
    public boolean applyThemeTag(Theme theme, Object key, View item) {
        if ("dialogSelectBox".equals(key)) {
            int selectedColor = ColorUtils.setAlphaComponent(theme.getThemeColor(), 128);
            ImageViewCompat.setImageTintList((ImageView) item, ColorUtil.createSelectedColorList(selectedColor, theme.getThemeColor()));
            return true;
        } else if ("dialogTitle".equals(key)) {
            if (item.isClickable())
                ViewUtils.setBackground(item, DrawableUtils.createSelectorDrawable(0, theme.getPressedColor()));
        }
        return super.applyThemeTag(theme, key, item);
    }

    /**
     * Serves the LOAD_ALBUM_ARTWORK task started in createContentView by looking up artwork for
     * the song's album, with -5 as findArtwork's first argument; the path it returns, possibly
     * null, arrives at onDataLoaded.
     */
    @Override
    protected Object loadData(Object key) {
        if ("LOAD_ALBUM_ARTWORK".equals(key)) {
            MusicArtworkRequest request = (MusicArtworkRequest) artworkRequest;
            return MusicManager.getInstance().findArtwork(-5, request.getMusic().getAlbum());
        }
        return super.loadData(key);
    }

    /**
     * Only a found path makes the album artwork option visible and clickable, so clicking it can
     * never apply a null path, which would act as a reset.
     */
    @Override
    protected void onDataLoaded(Object key, Object data) {
        super.onDataLoaded(key, data);
        if ("LOAD_ALBUM_ARTWORK".equals(key)) {
            this.artworkPath = (String) data;
            if (artworkPath != null) {
                albumArtworkView.setVisibility(View.VISIBLE);
                albumArtworkView.setOnClickListener(this);
            }
        }
    }

    /**
     * The apply-all row only flips the checkbox and the request flag and keeps the dialog open;
     * every other button dismisses the dialog first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.album_apply_all) {
            boolean selected = !applyAllCheckbox.isSelected();
            applyAllCheckbox.setSelected(selected);
            if (artworkRequest.isMusicSet()) {
                MusicSetArtworkRequest setArtworkRequest = (MusicSetArtworkRequest) artworkRequest;
                setArtworkRequest.setApplyAll(selected);
            }
        } else {
            dismiss();
            if (v.getId() == R.id.album_from_reset) {
                // A null path clears the artwork.
                applyArtwork(artworkRequest, null);
            } else if (v.getId() == R.id.album_from_album_artwork) {
                applyArtwork(artworkRequest, artworkPath);
            } else {
                // Parked before leaving because the picker's result reaches the activity and then
                // handleActivityResult, not this dismissed dialog.
                ArgumentCache.put("KEY_ARTWORK_REQUEST", artworkRequest);
                if (v.getId() == R.id.album_from_net) {
                    try {
                        String url = artworkRequest.getSearchKeyword();
                        // Opens a web image search for the request's keyword in the browser; the
                        // keyword is URI-encoded so that spaces and symbols survive, e.g. "Blue
                        // Sky" becomes Blue%20Sky.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://www.google.com/search?site=imghp&tbm=isch&source=hp&q=%s&tbs=isz:l", Uri.encode(url))));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        DebugLog.error("DialogManageArtwork", e);
                        ToastUtils.show(activity, R.string.failed);
                    }
                } else if (v.getId() == R.id.album_from_gallery) {
                    try {
                        // Picks an image from shared storage; the result returns with code 10 and
                        // goes on to cropping.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        activity.startActivityForResult(intent, 10);
                    } catch (Exception e) {
                        DebugLog.error("DialogManageArtwork", e);
                        ToastUtils.show(activity, R.string.failed);
                    }
                }
            }
        }
    }

}
