package transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transform of the play screen's cover pager: the page in the middle is shown at full size,
 * and pages shrink to MIN_SCALE and fade to MIN_ALPHA as they slide one page width away.
 */
public class PageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the centred page, -1 one page to the left and 1 one page to the right.
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }

    /**
     * Puts a page back to its untransformed look, for pages left half-moved by a scroll that
     * was cut short.
     */
    public void reset(View page) {
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setAlpha(1f);
    }
}
