/*
 * Draws an equalizer knob: a disc, nine graduation dots fanned from -120 to 120 degrees around the
 * centre, and a pointer rotated to the current angle. onSizeChanged sizes and places the
 * drawables. onTouchEvent turns each drag step into a signed angle with computeAngle and adds it,
 * and onDraw rotates the canvas about the centre to paint dots and pointer. drawableStateChanged
 * passes the view state to the drawables, adding a selected state for the lit dots.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import media.bassbooster.audioplayer.musicplayer.R;

/**
 * A knob turned by dragging. The angle stays in [-120, 120] degrees and is reported as a fraction
 * of that range; the listener also hears when a touch starts and ends.
 */
public class RotatView extends View {

    /**
     * Rotation in degrees applied to the pointer and compared against the dot angles; -120 lights
     * no dot.
     */
    private int angle;
    private Drawable circleThumb;
    private Drawable dot;
    private Drawable circleThumbPressed;
    private Drawable dotLight;
    private Drawable indicator;
    private boolean pressed;
    /**
     * Last touch point, truncated to ints, from which the next move's turn is measured.
     */
    private Point lastTouch;
    float centerX;
    float centerY;
    private OnRotateChangedListener rotateListener;
    // 控制圆片padding
    private int thumbSpacing = 14;

    /**
     * Returns the signed angle in whole degrees from the first point to the second as seen from
     * the centre, positive for a clockwise turn on screen. -180 marks a point on the centre; a
     * true half-turn gives +180, since the cross product is then 0.
     */
    public static int computeAngle(float centerX, float centerY, float firstX, float firstY, float secondX, float secondY) {
        float a = firstX - centerX;
        float b = firstY - centerY;
        float c = secondX - centerX;
        float d = secondY - centerY;
        float scale = (float) Math.sqrt(a * a + b * b) * (float) Math.sqrt(c * c + d * d);
        if (scale == 0) {
            return -180;
        } else {
            // If float rounding pushes this past 1, acos gives NaN and the int cast turns the
            // result into 0.
            float acosX = (a * c + b * d) / scale;
            float acosXval = (float) Math.acos(acosX);
            float result = (float) Math.toDegrees(acosXval);
            PointF firstPoint = new PointF(a, b);
            PointF secontPoint = new PointF(c, d);
            float Z = firstPoint.x * secontPoint.y - firstPoint.y * secontPoint.x;
            // For example, centre (0, 0), first (10, 0), second (0, 10): the dot product 0 gives
            // 90 and Z = 100 > 0, so the result is +90, a clockwise quarter turn.
            return (int) (Z < 0 ? -result : result);
        }
    }

    public RotatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        angle = -120;
        initDrawables();
    }

    private void initDrawables() {
        lastTouch = new Point();
        thumbSpacing = getResources().getDimensionPixelSize(R.dimen.equalizer_thumb_spacing);
        // Mutated so the tints of one knob leave the others alone.
        circleThumb = getResources().getDrawable(R.drawable.equalizer_circle_thumb).mutate();
        circleThumbPressed = getResources().getDrawable(R.drawable.equalizer_circle_thumb_pressed).mutate();
        dot = getResources().getDrawable(R.drawable.equalizer_dot).mutate();
        dotLight = getResources().getDrawable(R.drawable.equalizer_dot_light).mutate();
        indicator = getResources().getDrawable(R.drawable.equalizer_indicator).mutate();
    }

    /** Tints the lit dots. */
    public void setCircleProgressColor(int color) {
        dotLight.setTint(color);
        invalidate();
    }

    /** Tints the disc. */
    public void setCircleBackgroundColor(int color) {
        circleThumb.setTint(color);
        circleThumbPressed.setTint(color);
        invalidate();
    }

    /** Tints the pointer by the knob's state (enabled or not). */
    public void setIndicatorOverlayTintList(ColorStateList tint) {
        indicator.setTintList(tint);
        invalidate();
    }

    /**
     * Tints the dots: lit dots take the selected colour, the others the plain one, and all the
     * disabled one while the knob is off.
     */
    public void setMainGraduationTintList(ColorStateList tint) {
        dot.setTintList(tint);
        dotLight.setTintList(tint);
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] state = getDrawableState();
        // A copy with one extra slot leaves the view's own state array unchanged.
        int[] lit = Arrays.copyOf(state, state.length + 1);
        lit[state.length] = android.R.attr.state_selected;
        indicator.setState(state);
        dot.setState(state);
        dotLight.setState(lit);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable thumb = pressed ? circleThumbPressed : circleThumb;
        thumb.draw(canvas);
        // Nine dots at 30-degree steps; the dot drawable sits above the disc and the canvas
        // rotation carries it round the centre. With angle 45, the dots at -120 through 30 are
        // lit.
        for (int i = -120; i <= 120; i += 30) {
            canvas.save();
            canvas.rotate(i, centerX, centerY);
            Drawable drawable = dot;
            if (angle != -120 && i <= angle)
                drawable = dotLight;
            drawable.draw(canvas);
            canvas.restore();
        }
        canvas.save();
        canvas.rotate(angle, centerX, centerY);
        indicator.draw(canvas);
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2;
        centerY = h / 2;
        // The dot is a seventeenth of the short side, clamped to 6..30 px. For example, 340 x 340
        // with thumbSpacing 14 gives a dot of 20 and a disc diameter of 340 - 28 - 40 = 272.
        int dotSize = Math.min(Math.max(Math.min(w, h) / 17, 6), 30);
        int diameter = Math.min(w, h) - thumbSpacing * 2 - 2 * dotSize;
        circleThumb.setBounds(0, 0, diameter, diameter);
        dot.setBounds(0, 0, dotSize, dotSize);
        circleThumb.getBounds().offset((w - diameter) / 2, (h - diameter) / 2);
        // The dot is centred horizontally and placed so thumbSpacing separates its bottom from the
        // disc top; in the example its top is (340 - 272 - 40 - 28) / 2 = 0.
        dot.getBounds().offset((w - dotSize) / 2, (h - diameter - 2 * dotSize - 2 * thumbSpacing) / 2);
        circleThumbPressed.setBounds(circleThumb.copyBounds());
        indicator.setBounds(circleThumb.copyBounds());
        dotLight.setBounds(dot.copyBounds());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves a disabled knob's touches to other handlers.
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                if (rotateListener != null)
                    rotateListener.onRotateTouchChanged(this, true);
                lastTouch.x = (int) event.getX();
                lastTouch.y = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move adds the angle turned since the last event, unless a point sits on the
                // centre, and then clamps. The listener gets (angle + 120) / 240, so angle 0 maps to 0.5.
                int turned = computeAngle(centerX, centerY, lastTouch.x, lastTouch.y, event.getX(), event.getY());
                if (turned != -180)
                    angle += turned;
                angle = Math.min(120, Math.max(-120, angle));
                if (rotateListener != null)
                    rotateListener.onRotateChanged(this, ((float) (angle + 120)) / 240f);
                lastTouch.x = (int) event.getX();
                lastTouch.y = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                if (rotateListener != null)
                    rotateListener.onRotateTouchChanged(this, false);
                break;
            default:
                break;
        }
        invalidate();
        // Every event reaching an enabled knob is consumed, so the rest of the gesture keeps
        // arriving here.
        return true;
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        rotateListener = listener;
    }

    public void setProgress(double progress) {
        // The inverse of the listener mapping, without calling the listener: progress 0.5 gives
        // angle 0 and 0.75 gives 60.
        angle = (int) (240 * progress - 120);
        invalidate();
    }


    public interface OnRotateChangedListener {
        void onRotateChanged(RotatView view, float percent);

        void onRotateTouchChanged(RotatView view, boolean touching);
    }

}
