package org.aldatro.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Draws bitmaps the J2ME way: a region of the bitmap, turned by one of the eight transforms
 * (0 none, 1 mirror+rot180, 2 mirror, 3 rot180, 4 mirror+rot270, 5 rot90, 6 rot270, 7 mirror+rot90)
 * and placed by an anchor (1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 16 TOP, 32 BOTTOM; 0 = TOP|LEFT).
 */
public final class BitmapRenderer {

	/**
	 * The matrix and values array are shared by every call, which is why the full draw is
	 * synchronized.
	 */
	private static final Matrix matrix = new Matrix();

	private static final float[] values = new float[9];

	/**
	 * Places the whole bitmap with its top-left corner at x,y. There is no anchor or transform.
	 */
	public static void draw(Bitmap image, Canvas canvas, Paint paint, int x, int y) {
		canvas.drawBitmap(image, x, y, paint);
	}

	/**
	 * Draws the width x height region at srcX,srcY so that its anchor point lies at x,y.
	 */
	public static synchronized void draw(Bitmap image, Canvas canvas, Paint paint, float srcX, float srcY, int width,
			int height, float x, float y, int anchor, int transform) {
		// The region point u,v lands at a*u + b*v + c, d*u + e*v + f (before the anchor shift).
		float a = 1, b = 0, c = 0, d = 0, e = 1, f = 0;
		// An unknown transform leaves the identity, the same as 0.
		switch (transform) {
			case 1:
				e = -1; f = height;
				break;
			case 2:
				a = -1; c = width;
				break;
			case 3:
				a = -1; c = width; e = -1; f = height;
				break;
			case 4:
				a = 0; b = 1; d = 1; e = 0;
				break;
			case 5:
				a = 0; b = -1; c = height; d = 1; e = 0;
				break;
			case 6:
				a = 0; b = 1; d = -1; e = 0; f = width;
				break;
			case 7:
				a = 0; b = -1; c = height; d = -1; e = 0; f = width;
				break;
		}
		// a is 0 only for transforms 4 to 7, which swap the sides. For example, a 30x10 region
		// covers 10x30.
		int drawWidth = a == 0 ? height : width;
		int drawHeight = a == 0 ? width : height;
		// HCENTER wins over RIGHT. LEFT, or no horizontal bit, leaves x unchanged.
		if ((anchor & 1) != 0) {
			x -= drawWidth / 2f;
		} else if ((anchor & 8) != 0) {
			x -= drawWidth;
		}
		// VCENTER wins over BOTTOM. TOP, or no vertical bit, leaves y unchanged.
		if ((anchor & 2) != 0) {
			y -= drawHeight / 2f;
		} else if ((anchor & 32) != 0) {
			y -= drawHeight;
		}
		values[0] = a;
		values[1] = b;
		// The transformed srcX,srcY is subtracted so that the region lands at x,y. For example,
		// with transform 0, srcX 40 and x 100 give 60, so bitmap column 40 is drawn at 100.
		values[2] = c + x - a * srcX - b * srcY;
		values[3] = d;
		values[4] = e;
		values[5] = f + y - d * srcX - e * srcY;
		values[6] = 0;
		values[7] = 0;
		values[8] = 1;
		matrix.setValues(values);
		// save and restore keep the clip from reaching later draws on this canvas.
		canvas.save();
		// The clip hides the rest of the bitmap outside the region.
		canvas.clipRect(x, y, x + drawWidth, y + drawHeight);
		canvas.drawBitmap(image, matrix, paint);
		canvas.restore();
	}
}
