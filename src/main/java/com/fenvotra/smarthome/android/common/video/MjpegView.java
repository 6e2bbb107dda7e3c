package com.fenvotra.smarthome.android.common.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.fenvotra.smarthome.android.logs.Log;

import java.io.IOException;

/**
 * Shows the frames of an {@link MjpegInputStream}. A thread of its own reads the frames; the view
 * draws the newest one.
 */
public class MjpegView extends View {

	private static final String TAG = "MjpegView";

	/** The frame at its own size, centred */
	private static final int SIZE_STANDARD = 1;
	/** The frame as large as fits, keeping its proportions, centred */
	public static final int SIZE_BEST_FIT = 4;
	/** The frame stretched over the whole view */
	private static final int SIZE_FULLSCREEN = 8;

	private MjpegInputStream source;
	/** The thread reading the frames; a thread that is no longer this one stops */
	private volatile Thread playbackThread;
	private volatile Bitmap frame;
	private volatile int displayMode = SIZE_STANDARD;
	private volatile boolean showFps = false;
	private volatile String fpsText = "";

	private final Paint framePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint fpsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fpsBackPaint = new Paint();
	private final Rect destination = new Rect();

	public MjpegView(Context context) {
		super(context);
		fpsPaint.setColor(Color.WHITE);
		fpsPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
		fpsBackPaint.setColor(Color.BLACK);
	}

	/**
	 * Starts showing the frames of the stream, replacing the stream shown before.
	 */
	public void setSource(MjpegInputStream source) {
		stopPlayback();
		this.source = source;
		startPlayback();
	}

	/**
	 * 1 shows the frame at its own size, 4 as large as fits, 8 stretched over the view.
	 */
	public void setDisplayMode(int mode) {
		displayMode = mode;
		postInvalidate();
	}

	public void showFps(boolean show) {
		showFps = show;
		postInvalidate();
	}

	private void startPlayback() {
		if (source == null)
			return;

		final MjpegInputStream stream = source;
		playbackThread = new Thread(TAG) {
			public void run() {
				final Thread self = this;
				long second = System.currentTimeMillis();
				int frames = 0;
				try {
					while (playbackThread == self) {
						Bitmap bitmap = stream.readMjpegFrame();
						if (playbackThread != self)
							break;
						if (bitmap == null)
							continue;
						frame = bitmap;
						frames++;
						long now = System.currentTimeMillis();
						if (now - second >= 1000) {
							fpsText = frames + " fps";
							frames = 0;
							second = now;
						}
						postInvalidate();
					}
				} catch (IOException e) {
					if (playbackThread == self)
						Log.e(TAG, "Stream stopped: " + e.getMessage());
				}
				try {
					stream.close();
				} catch (IOException e) {
					// Nothing left to release
				}
			}
		};
		playbackThread.start();
	}

	/**
	 * Stops reading and closes the stream. The last frame stays on the view.
	 */
	public void stopPlayback() {
		Thread thread = playbackThread;
		playbackThread = null;
		if (thread != null)
			thread.interrupt();
		if (source != null) {
			try {
				// Unblocks a thread waiting for the next frame
				source.close();
			} catch (IOException e) {
				// Nothing left to release
			}
			source = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Bitmap bitmap = frame;
		if (bitmap == null)
			return;

		int width = getWidth();
		int height = getHeight();
		int frameWidth = bitmap.getWidth();
		int frameHeight = bitmap.getHeight();

		if (displayMode == SIZE_FULLSCREEN) {
			destination.set(0, 0, width, height);
		} else {
			if (displayMode == SIZE_BEST_FIT && frameWidth > 0 && frameHeight > 0) {
				float scale = Math.min((float) width / frameWidth, (float) height / frameHeight);
				frameWidth = Math.round(frameWidth * scale);
				frameHeight = Math.round(frameHeight * scale);
			}
			int left = (width - frameWidth) / 2;
			int top = (height - frameHeight) / 2;
			destination.set(left, top, left + frameWidth, top + frameHeight);
		}
		canvas.drawBitmap(bitmap, null, destination, framePaint);

		if (showFps) {
			String text = fpsText;
			float textWidth = fpsPaint.measureText(text);
			float textHeight = fpsPaint.getTextSize();
			float pad = textHeight / 3;
			float x = destination.right - textWidth - 2 * pad;
			float y = destination.top;
			canvas.drawRect(x, y, x + textWidth + 2 * pad, y + textHeight + 2 * pad, fpsBackPaint);
			canvas.drawText(text, x + pad, y + pad + textHeight - fpsPaint.descent(), fpsPaint);
		}
	}

}
