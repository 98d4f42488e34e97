package image;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.request.RequestOptions;
import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

/**
 * What to show for a media item: for a video a frame of the file, for an audio item its chosen
 * cover or the picture embedded in the file, with the Glide options to load it with.
 */
public class ImageRequest {

    private final MediaItem item;
    private RequestOptions options = new RequestOptions();

    public ImageRequest(MediaItem item) {
        this.item = item;
    }

    public ImageRequest setOptions(RequestOptions options) {
        this.options = options;
        return this;
    }

    public RequestOptions getOptions() {
        return options;
    }

    /**
     * The Glide model for the item, or null when it has no file.
     */
    Object getModel() {
        if (item == null || item.getPath() == null) {
            return null;
        }
        if (item.isVideo()) {
            return Uri.fromFile(new File(item.getPath()));
        }
        if (!TextUtils.isEmpty(item.getAlbumNetPath())) {
            return new File(item.getAlbumNetPath());
        }
        return new GlideUtils.EmbeddedArtwork(item.getPath());
    }
}
