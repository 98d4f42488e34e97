package app.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * Glide target for a track's cover: shows the loaded artwork, and the generic album picture when
 * the track has none or its artwork cannot be read.
 */
public class CoverImageTarget extends DrawableImageViewTarget {

    public CoverImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        view.setImageResource(R.drawable.th_album);
    }
}
