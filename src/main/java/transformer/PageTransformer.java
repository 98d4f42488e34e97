package transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transform of the play screen's cover pager, one of the page effects of the settings (the
 * index stored by PageEffectDialog): 0 default (pages shrink to MIN_SCALE and fade to MIN_ALPHA as
 * they slide away), 1 depth, 2 zoom out, 3 cube out, 4 cube in, 5 rotate down, 6 rotate up,
 * 7 accordion, 8 flip horizontal, 9 flip vertical, 10 stack, 11 tablet, 12 foreground to
 * background, 13 background to foreground.
 */
public class PageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    private final int effect;

    public PageTransformer(int effect) {
        this.effect = effect;
    }

    @Override
    public void transformPage(View page, float position) {
        // position is 0 for the centred page, -1 one page to the left and 1 one page to the right.
        float p = Math.max(-1f, Math.min(1f, position));
        float distance = Math.abs(p);
        int width = page.getWidth();
        int height = page.getHeight();
        reset(page);
        switch (effect) {
            case 1:
                // The page on the right waits behind the current one and grows as it comes.
                if (p > 0) {
                    page.setTranslationX(-width * p);
                    scale(page, 0.75f + 0.25f * (1 - p));
                    page.setAlpha(1 - p);
                }
                break;
            case 2:
                scale(page, Math.max(MIN_SCALE, 1 - distance));
                page.setAlpha(1 - (1 - MIN_ALPHA) * distance);
                break;
            case 3:
            case 4:
                // Out turns the pages like the outside of a cube, in like its inside.
                page.setPivotX(p < 0 == (effect == 3) ? width : 0);
                page.setRotationY((effect == 3 ? 90f : -90f) * p);
                break;
            case 5:
            case 6:
                page.setPivotY(effect == 5 ? height : 0);
                page.setRotation((effect == 5 ? 15f : -15f) * p);
                break;
            case 7:
                page.setPivotX(p < 0 ? 0 : width);
                page.setScaleX(1 - distance);
                break;
            case 8:
            case 9:
                page.setTranslationX(-width * p);
                if (effect == 8) {
                    page.setRotationY(180f * p);
                } else {
                    page.setRotationX(180f * p);
                }
                page.setAlpha(distance < 0.5f ? 1 : 0);
                break;
            case 10:
                // The next page slides out from under the current one.
                if (p > 0) {
                    page.setTranslationX(-width * p);
                }
                break;
            case 11:
                page.setRotationY(-30f * p);
                break;
            case 12:
                page.setPivotX(p < 0 ? 0 : width);
                scale(page, p < 0 ? 1 : 1 - distance);
                break;
            case 13:
                page.setPivotX(p < 0 ? width : 0);
                scale(page, p < 0 ? 1 - distance : 1);
                break;
            default:
                scale(page, 1f - (1f - MIN_SCALE) * distance);
                page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
                break;
        }
    }

    private static void scale(View page, float scale) {
        page.setScaleX(scale);
        page.setScaleY(scale);
    }

    /**
     * Puts a page back to its untransformed look, for pages left half-moved by a scroll that
     * was cut short.
     */
    public void reset(View page) {
        scale(page, 1f);
        page.setAlpha(1f);
        page.setTranslationX(0f);
        page.setRotation(0f);
        page.setRotationX(0f);
        page.setRotationY(0f);
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
    }
}
