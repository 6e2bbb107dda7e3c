/*
 * Fits the camera picture into the view, turned by 90 degrees when shouldRotate is set, and lets
 * the user zoom and pan it. Touch events go first to the scale detector, which changes zoom and
 * pan around the point between the fingers; one-finger moves add to the pan. onDraw keeps the pan
 * within the picture's edges and draws through a matrix built from zoom and pan, the state the
 * gestures and drawing share.
 */
package com.fenvotra.smarthome.android.gui.customcomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.fenvotra.smarthome.android.common.video.JpegView;

/**
 * A camera picture (see {@link JpegView}) that fits the view and can be zoomed with two fingers
 * and moved with one while zoomed.
 */
public class ZoomableImageView extends JpegView {

	private static final float MAX_ZOOM = 5f;

	/** Turns the picture by 90 degrees, for cameras seen on a phone held upright */
	public boolean shouldRotate = false;

	/**
	 * Multiplies the scale that fits the picture; kept between 1 and MAX_ZOOM. The pan fields
	 * below are the picture centre's offset from the view centre, in view pixels.
	 */
	private float zoom = 1f;
	private float panX = 0f;
	private float panY = 0f;
	private float lastTouchX;
	private float lastTouchY;
	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view itself draws the picture at its own size, and onDraw places it through the
		// canvas.
		setScaleType(ScaleType.MATRIX);

		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
				// The factor actually applied after clamping: zoom 4 with a gesture factor of 1.5
				// gives 6, clamped to 5, so the factor is 1.25.
				float factor = newZoom / zoom;
				// Keep the point between the fingers where it is
				float focusX = detector.getFocusX() - getWidth() / 2f;
				float focusY = detector.getFocusY() - getHeight() / 2f;
				// Scales the focus point's distance from the picture centre: pan 0, focus 100,
				// factor 2 gives pan -100, so the picture point under the fingers stays at 100.
				panX = (panX - focusX) * factor + focusX;
				panY = (panY - focusY) * factor + focusY;
				zoom = newZoom;
				invalidate();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				rememberTouch(event);
				break;

			case MotionEvent.ACTION_MOVE:
				if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
					panX += event.getX() - lastTouchX;
					panY += event.getY() - lastTouchY;
					invalidate();
				}
				rememberTouch(event);
				break;
		}
		return true;
	}

	/**
	 * Remembers where the finger that stays down is, so moving it does not jump.
	 */
	private void rememberTouch(MotionEvent event) {
		int index = 0;
		// When the first finger lifts, the finger that stays down is index 1 in this event.
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0
				&& event.getPointerCount() > 1)
			index = 1;
		lastTouchX = event.getX(index);
		lastTouchY = event.getY(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			super.onDraw(canvas);
			return;
		}

		float width = getWidth();
		float height = getHeight();
		float imageWidth = drawable.getIntrinsicWidth();
		float imageHeight = drawable.getIntrinsicHeight();
		float shownWidth = shouldRotate ? imageHeight : imageWidth;
		float shownHeight = shouldRotate ? imageWidth : imageHeight;
		// With a 1000x500 view and a 640x480 picture, the scale is min(1.5625, 1.0417) = 1.0417
		// times zoom.
		float scale = Math.min(width / shownWidth, height / shownHeight) * zoom;

		// The picture may not be moved further than its edges
		float maxPanX = Math.max(0f, (shownWidth * scale - width) / 2f);
		float maxPanY = Math.max(0f, (shownHeight * scale - height) / 2f);
		// Clamped here, so zooming out also pulls back a pan that is too far; at zoom 1 the limit
		// is 0.
		panX = Math.max(-maxPanX, Math.min(maxPanX, panX));
		panY = Math.max(-maxPanY, Math.min(maxPanY, panY));

		drawMatrix.reset();
		// Centring the picture on the origin first makes the rotation and scale turn around its
		// middle.
		drawMatrix.postTranslate(-imageWidth / 2f, -imageHeight / 2f);
		if (shouldRotate)
			drawMatrix.postRotate(90);
		drawMatrix.postScale(scale, scale);
		drawMatrix.postTranslate(width / 2f + panX, height / 2f + panY);

		canvas.save();
		canvas.concat(drawMatrix);
		super.onDraw(canvas);
		canvas.restore();
	}

}
