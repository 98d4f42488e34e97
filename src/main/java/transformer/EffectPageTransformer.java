package transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transform of the sound-effect pager: the neighbours of the middle page turn away from the
 * viewer like cards on a carousel, shrink a little and dim, so the chosen effect stands out.
 */
public class EffectPageTransformer implements ViewPager.PageTransformer {
    private static final float MAX_ROTATION = 25f;
    private static final float MIN_SCALE = 0.8f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the centred page, -1 one page to the left and 1 one page to the right.
        float clamped = Math.max(-1f, Math.min(1f, position));
        float distance = Math.abs(clamped);
        page.setPivotX(clamped < 0 ? page.getWidth() : 0f);
        page.setPivotY(page.getHeight() / 2f);
        page.setRotationY(-MAX_ROTATION * clamped);
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
