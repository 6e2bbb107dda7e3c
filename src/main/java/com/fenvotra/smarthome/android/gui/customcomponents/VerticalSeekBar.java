package com.fenvotra.smarthome.android.gui.customcomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar drawn and dragged vertically: the bottom is 0 and the top is the maximum. Its
 * listener gets this bar, so the actions can read the progress when the finger is lifted.
 */
public class VerticalSeekBar extends SeekBar {

	/**
	 * Told of the changes the user makes by touch.
	 */
	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * The horizontal bar underneath is laid out with width and height swapped.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	/**
	 * Moves the thumb too, which the horizontal bar would place along the wrong side.
	 */
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The screens sit in scroll views, which would otherwise take the vertical drag
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				setPressed(true);
				if (listener != null)
					listener.onStartTrackingTouch(this);
				trackTouch(event);
				break;

			case MotionEvent.ACTION_MOVE:
				trackTouch(event);
				break;

			case MotionEvent.ACTION_UP:
				trackTouch(event);
				setPressed(false);
				if (listener != null)
					listener.onStopTrackingTouch(this);
				break;

			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				if (listener != null)
					listener.onStopTrackingTouch(this);
				break;
		}
		return true;
	}

	/**
	 * Sets the progress from the touch height, counting from the bottom of the track.
	 */
	private void trackTouch(MotionEvent event) {
		int track = getHeight() - getPaddingLeft() - getPaddingRight();
		int max = getMax();
		int progress = 0;
		if (track > 0) {
			float fromBottom = getHeight() - event.getY() - getPaddingLeft();
			progress = Math.round(max * fromBottom / track);
		}
		progress = Math.max(0, Math.min(max, progress));

		if (progress != getProgress()) {
			setProgress(progress);
			if (listener != null)
				listener.onProgressChanged(this, progress, true);
		}
	}

}
