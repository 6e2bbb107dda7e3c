package com.fenvotra.smarthome.android.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import com.fenvotra.smarthome.android.SmartHomeTouchMain;

/**
 * Image helpers for the widgets.
 */
public class ImageUtils {

	private static ImageUtils instance;

	private ImageUtils() {
	}

	public static synchronized ImageUtils getInstance() {
		if (instance == null) {
			instance = new ImageUtils();
		}
		return instance;
	}

	/**
	 * @return a gray copy of the drawable resource, shown for devices that are off when there
	 * is no "off" picture of their own
	 */
	public static Bitmap toGrayscale(int drawableId) {
		Drawable drawable = SmartHomeTouchMain.getInstance().getResources().getDrawable(drawableId, null).mutate();
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());

		Bitmap grayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(grayscale);
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return grayscale;
	}

	/**
	 * The user cannot change any picture parameter in this version, so there is nothing to fill.
	 */
	public void fillUserCustomImageParams() {
	}

}
