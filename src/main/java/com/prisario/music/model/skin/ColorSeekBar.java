/*
 * Horizontal seek bar that draws a progress drawable as its track and a thumb drawable placed by
 * progress relative to max. A touch-down jumps to the touched point unless it hits the thumb's
 * column, and moves then shift progress by the horizontal distance dragged. Each progress change
 * recomputes the track and thumb rectangles in layoutTracks before redrawing, and a SeekListener
 * receives start, change and stop calls.
 */
package com.prisario.music.model.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lb.library.DrawableStates;

import media.bassbooster.audioplayer.musicplayer.R;

public class ColorSeekBar extends View {

	// interface to listen a seek event
	public interface SeekListener {

		void onStartTracking(ColorSeekBar seekBar);

		void onProgressChanged(ColorSeekBar seekBar, int progress, boolean fromUser);

		void onStopTracking(ColorSeekBar seekBar);
	}

	private Drawable thumb, progressDrawable;
	private int max = 100, progress = 0;

	private Rect trackRect = new Rect(), thumbRect = new Rect();
	private PointF lastTouch = new PointF();
	private SeekListener seekListener;

	private int trackHeight = 0;

	public ColorSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by index within the SeekBar styleable: 0 max, 1 progress, 2 thumb, 3
		// progress drawable, 4 track height. A track height of 0 is later replaced by a quarter of
		// the view height.
		TypedArray typedArray = this.getResources().obtainAttributes(attrs, R.styleable.SeekBar);
		thumb = typedArray.getDrawable(2);
		progressDrawable = typedArray.getDrawable(3);
		progress = typedArray.getInt(1, progress);
		trackHeight = typedArray.getDimensionPixelOffset(4, trackHeight);
		max = typedArray.getInt(0, max);
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawProgress(canvas);
		drawThumb(canvas);
	}

	private void drawProgress(Canvas canvas) {
		if (progressDrawable != null) {
			progressDrawable.setBounds(trackRect);
			progressDrawable.draw(canvas);
		}
	}

	private void drawThumb(Canvas canvas) {
		if (thumb != null) {
			thumb.setBounds(thumbRect);
			thumb.draw(canvas);
		}
	}

	public int getColor() {
		return Color.WHITE;
	}

	private void setProgressInternal(int progress, boolean fromUser) {
		if (progress < 0)
			progress = 0;

		if (progress > max)
			progress = max;

		// Values are clamped to 0..max first. User moves that land on the current value are
		// dropped without notice, while programmatic calls always relayout and notify with
		// fromUser false.
		if (!fromUser || this.progress != progress) {
			this.progress = progress;
			layoutTracks(getWidth(), getHeight());
			invalidate();
			if (seekListener != null)
				seekListener.onProgressChanged(this, progress, fromUser);
		}
	}

	public void setMax(int max) {
		// A max below 1 falls back to 100, which keeps the later divisions by max nonzero.
		// Progress is cut down to the new max without notifying the listener.
		if (max < 1)
			max = 100;

		if(this.max != max) {
			this.max = max;
			if (this.progress > max)
				this.progress = max;
			layoutTracks(getWidth(), getHeight());
			invalidate();
		}
	}

	public void setProgress(int progress) {
		setProgressInternal(progress, false);
	}

	public int getProgress() {
		return progress;
	}

	public int getMax() {
		return this.max;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!isEnabled())
			return false;

		// Any action besides down or move, including up and cancel, releases the pressed state and
		// ends tracking; the event is always consumed while enabled.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			setPressed(true);
			seekToTouch(e.getX(), e.getY());
			if (seekListener != null)
				seekListener.onStartTracking(this);
			lastTouch.set(e.getX(), e.getY());
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// lastTouch only advances when a whole step was applied, so slow drags accumulate.
			// With max 100 over a 500px track, a 3px move changes nothing, but after 5px in total
			// progress rises by 1.
			if (moveByDelta(e.getX() - lastTouch.x, e.getY() - lastTouch.y))
				lastTouch.set(e.getX(), e.getY());
		} else {
			setPressed(false);
			if (seekListener != null)
				seekListener.onStopTracking(this);
		}

		return true;
	}

	@Override
	public void setPressed(boolean pressed) {
		int[] state = pressed ? DrawableStates.pressedState : DrawableStates.normalState;
		if (this.thumb != null)
			this.thumb.setState(state);
		invalidate();
	}

	private void seekToTouch(float x, float y) {
		// Only the thumb's x range is checked, so pressing above or below it in that column starts
		// a drag without jumping.
		if (x >= this.thumbRect.left && x <= this.thumbRect.right) // touch on the thumb
			return;

		// Maps x proportionally across the track: x 260 on a track from 10 to 510 with max 100
		// gives (250/500)*100 = 50.
		setProgressInternal((int) (((x - this.trackRect.left) / this.trackRect.width()) * this.max), true);
	}

	private boolean moveByDelta(float x, float y) {
		int delta = (int)(this.max * x / this.trackRect.width());
		if (delta != 0) {
			setProgressInternal(this.progress + delta, true);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		layoutTracks(w, h);
	}

	private void layoutTracks(int width, int height) {
		// Skipped until the view has a real size, since setProgress may run before the first
		// layout.
		if (width == 0 || height == 0)
			return;

		if (this.trackHeight == 0)
			this.trackHeight = height / 4;

		this.trackRect.set(0, 0, width - getPaddingLeft() - getPaddingRight(), this.trackHeight);
		this.trackRect.offsetTo(getPaddingLeft(), (height - this.trackHeight) / 2);

		// The thumb is a square as tall as the height inside the vertical padding, centered
		// vertically.
		this.thumbRect.set(0, 0, height - getPaddingTop() - getPaddingBottom(), height - getPaddingTop() - getPaddingBottom());
		// The thumb's left edge slides over the track width minus the thumb width, so the thumb
		// stays inside the track. A 500px track, 40px thumb and progress 50 of 100 put it 230px
		// past the track's left edge.
		this.thumbRect.offsetTo((int)(this.trackRect.left + ((this.trackRect.width() - this.thumbRect.width()) * progress) / ((float) this.max)), (height - this.thumbRect.height()) / 2);
	}

	public void setThumb(Drawable thumb) {
		this.thumb = thumb;
		invalidate();
	}

	/**
	 * Only stores the drawable and redraws; its bounds are set at draw time from trackRect.
	 */
	public void setProgressDrawabld(Drawable progressDrawabld) {
		this.progressDrawable = progressDrawabld;
		invalidate();
	}

	public void setOnSeekBarChangeListener(SeekListener seekListener) {
		this.seekListener = seekListener;
	}
}
