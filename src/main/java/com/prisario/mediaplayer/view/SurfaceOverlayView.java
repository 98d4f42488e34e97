package com.prisario.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * A see-through layer over the video that turns touches into player gestures: a tap, a double
 * tap (with its side), a horizontal drag (seeking), a vertical drag on the left or right half
 * (brightness or volume) and a pinch (zoom). Each drag is reported from its start as a fraction of
 * the view's size.
 */
public class SurfaceOverlayView extends View {

    /** Receives the gestures. */
    public interface GestureListener {
        void onSingleTap();

        /** side is -1 for the left third of the view, 1 for the right third, 0 for the middle. */
        void onDoubleTap(int side);

        /** A horizontal drag started at x (px). */
        void onSeekStart(float x);

        /** The horizontal drag now spans fraction of the width (negative to the left), finger at x. */
        void onSeekMove(float fraction, float x);

        /** A vertical drag on the left (brightness) or right half moved by fraction of the height (up is positive). */
        void onVerticalDrag(boolean leftHalf, float fraction);

        /** A pinch changed the zoom by factor since its last report. */
        void onScale(float factor);

        /** The finger left the screen after a drag or pinch. */
        void onGestureEnd();
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_SEEK = 1;
    private static final int MODE_VERTICAL = 2;
    private static final int MODE_SCALE = 3;

    private GestureListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    private boolean leftHalf;

    public SurfaceOverlayView(Context context) {
        this(context, null);
    }

    public SurfaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    float third = getWidth() / 3f;
                    listener.onDoubleTap(e.getX() < third ? -1 : e.getX() > 2 * third ? 1 : 0);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return onDrag(e2);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mode = MODE_SCALE;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (listener != null) {
                    listener.onScale(detector.getScaleFactor());
                }
                return true;
            }
        });
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    private boolean onDrag(MotionEvent event) {
        if (listener == null || getWidth() == 0 || getHeight() == 0 || mode == MODE_SCALE) {
            return false;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (mode == MODE_NONE) {
            // The first clear direction decides what the whole drag does.
            mode = Math.abs(dx) > Math.abs(dy) ? MODE_SEEK : MODE_VERTICAL;
            leftHalf = downX < getWidth() / 2f;
            if (mode == MODE_SEEK) {
                listener.onSeekStart(downX);
            }
        }
        if (mode == MODE_SEEK) {
            listener.onSeekMove(dx / getWidth(), event.getX());
        } else {
            listener.onVerticalDrag(leftHalf, -dy / getHeight());
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            mode = MODE_NONE;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mode != MODE_NONE && listener != null) {
                listener.onGestureEnd();
            }
            mode = MODE_NONE;
        }
        return true;
    }
}
