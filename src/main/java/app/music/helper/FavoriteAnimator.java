package app.music.helper;

import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * The short "pop" played on a favourite button when a track is added to or removed from the
 * favourites.
 */
public final class FavoriteAnimator {
    private static final FavoriteAnimator INSTANCE = new FavoriteAnimator();

    private FavoriteAnimator() {
    }

    public static FavoriteAnimator getInstance() {
        return INSTANCE;
    }

    /**
     * Shrinks view a little and springs it back to its size.
     */
    public void animate(View view) {
        view.animate().cancel();
        view.setScaleX(0.6f);
        view.setScaleY(0.6f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new OvershootInterpolator(3f)).start();
    }
}
