package com.prisario.music.view.square;

import android.view.View;

/**
 * Size rules for views that keep a fixed shape. A SizeMeasurer turns the measure specs a view is
 * given into the specs it measures itself with.
 */
public final class SquareHelper {

    private SquareHelper() {
    }

    /**
     * Turns incoming width and height measure specs into the specs to measure with.
     */
    public interface SizeMeasurer {
        int[] measure(int widthMeasureSpec, int heightMeasureSpec);
    }

    /**
     * A ratio rule: mode 0 keeps the width and makes the height width * ratio; any other mode
     * keeps the height and makes the width height * ratio.
     */
    public static Square create(int mode, float ratio) {
        return new Square(mode, ratio);
    }

    /**
     * Ratio rule made by create.
     */
    public static final class Square implements SizeMeasurer {
        private final int mode;
        private final float ratio;

        Square(int mode, float ratio) {
            this.mode = mode;
            this.ratio = ratio;
        }

        @Override
        public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
            if (mode == 0) {
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                return new int[]{View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec((int) (width * ratio), View.MeasureSpec.EXACTLY)};
            }
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            return new int[]{View.MeasureSpec.makeMeasureSpec((int) (height * ratio), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
        }
    }
}
