package org.aldatro.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * An off-screen surface to draw into, e.g. the logical screen that J2Engine stretches to the device.
 */
public final class ScreenBuffer {

	private final Bitmap bitmap;

	private final Canvas canvas;

	public ScreenBuffer(int width, int height) {
		// ARGB_8888 takes 4 bytes a pixel, so a 640x384 buffer holds 983040 bytes.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	/** Makes it fully transparent. */
	public void clear() {
		bitmap.eraseColor(0);
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
