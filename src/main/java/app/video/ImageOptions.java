package app.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.prisario.mediaplayer.entity.MediaSet;

import util.AppHolder;
import util.DensityUtils;

/**
 * Glide options for the pictures of media items (video frames and covers), and the media set a
 * screen shows.
 */
public final class ImageOptions {
    /** Placeholder colour while a picture loads or when there is none. */
    private static final int PLACEHOLDER_COLOR = 0xFF2B2B2B;
    /** Extra name under which a screen may be given the media set it shows. */
    public static final String KEY_MEDIA_SET = "KEY_MEDIA_SET";

    /**
     * Square cover pictures: cropped to fill, cached in full, with the placeholder colour.
     */
    public static final RequestOptions COVER = new RequestOptions()
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(new ColorDrawable(PLACEHOLDER_COLOR))
            .error(new ColorDrawable(PLACEHOLDER_COLOR));

    private ImageOptions() {
    }

    /**
     * Options for a media item's picture in a list: cropped to fill the view. audio items keep
     * their cover; video items show a frame. With rounded the corners are rounded by 4 dp.
     */
    public static RequestOptions create(boolean audio, boolean rounded) {
        RequestOptions options = new RequestOptions()
                .placeholder(new ColorDrawable(PLACEHOLDER_COLOR))
                .error(new ColorDrawable(PLACEHOLDER_COLOR))
                .diskCacheStrategy(audio ? DiskCacheStrategy.ALL : DiskCacheStrategy.RESOURCE);
        if (!audio) {
            // The frame one second in avoids the black first frame many videos start with.
            options = options.frame(1000L * 1000L);
        }
        if (rounded) {
            int radius = DensityUtils.dp2px(AppHolder.getInstance().getApplication(), 4f);
            return options.transform(new CenterCrop(), new RoundedCorners(radius));
        }
        return options.centerCrop();
    }

    /**
     * The media set a screen shows: the one passed in its intent under KEY_MEDIA_SET, otherwise
     * every item of mediaType (0 audio, 1 video), the set -1.
     */
    public static MediaSet getMediaSet(Context context, int mediaType) {
        if (context instanceof Activity && ((Activity) context).getIntent() != null) {
            MediaSet set = ((Activity) context).getIntent().getParcelableExtra(KEY_MEDIA_SET);
            if (set != null) {
                return set;
            }
        }
        return new MediaSet(-1);
    }
}
