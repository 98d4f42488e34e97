package image;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;

/**
 * Loads covers and pictures into image views through Glide. Every call replaces whatever request
 * the view had, so recycled list rows never show an older row's picture.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    private static RequestManager with(ImageView view) {
        GlideUtils.registerEmbeddedLoader(view.getContext());
        return Glide.with(view);
    }

    /**
     * Shows a drawable resource, cancelling any load still running for the view. 0 clears it.
     */
    public static void loadResource(ImageView view, int resId) {
        if (resId == 0) {
            with(view).clear(view);
            view.setImageDrawable(null);
        } else {
            with(view).load(resId).into(view);
        }
    }

    /**
     * Cover of a music set: its chosen picture, else the library's cover of its album, else the
     * placeholder.
     */
    public static void loadMusicSetCover(ImageView view, MusicSet set, int placeholder) {
        Object model = null;
        if (!TextUtils.isEmpty(set.getAlbumNetPath())) {
            model = new File(set.getAlbumNetPath());
        } else if (set.getAlbumId() > 0) {
            model = GlideUtils.getAlbumArtUri(set.getAlbumId());
        }
        loadWithPlaceholder(view, model, placeholder);
    }

    /**
     * Cover of a track: its chosen picture or the one embedded in the file, then the library's
     * cover of its album, then the placeholder.
     */
    public static void loadMusicCover(ImageView view, Music music, int placeholder) {
        if (music == null || music.getPath() == null && music.getArtwork() == null) {
            loadResource(view, placeholder);
            return;
        }
        RequestManager manager = with(view);
        RequestBuilder<Drawable> fallback = manager.load(placeholder);
        Uri albumArt = GlideUtils.getAlbumArtUri(music.getAlbumId());
        if (albumArt != null) {
            fallback = manager.load(albumArt).error(fallback);
        }
        manager.load(GlideUtils.getArtworkModel(music)).placeholder(placeholder).error(fallback).into(view);
    }

    /**
     * A track's cover as a full-size backdrop, cropped to fill the view. Without a cover the view
     * is cleared.
     */
    public static void loadMusicImage(ImageView view, Music music) {
        RequestManager manager = with(view);
        if (music == null || music.getPath() == null && music.getArtwork() == null) {
            manager.clear(view);
            view.setImageDrawable(null);
            return;
        }
        RequestBuilder<Drawable> request = manager.load(GlideUtils.getArtworkModel(music)).centerCrop();
        Uri albumArt = GlideUtils.getAlbumArtUri(music.getAlbumId());
        if (albumArt != null) {
            request = request.error(manager.load(albumArt).centerCrop());
        }
        request.into(view);
    }

    /**
     * A picture from a file path, content Uri string or web address, with a placeholder.
     */
    public static void loadImage(ImageView view, String path, int placeholder) {
        loadWithPlaceholder(view, TextUtils.isEmpty(path) ? null : path, placeholder);
    }

    /**
     * Shows a media item's frame or cover as the request describes.
     */
    public static void load(ImageView view, ImageRequest request) {
        with(view).load(request.getModel()).apply(request.getOptions()).into(view);
    }

    private static void loadWithPlaceholder(ImageView view, Object model, int placeholder) {
        if (model == null) {
            loadResource(view, placeholder);
        } else {
            with(view).load(model).placeholder(placeholder).error(placeholder).into(view);
        }
    }
}
