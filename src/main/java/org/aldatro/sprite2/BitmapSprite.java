/*
 * Node that draws one Bitmap centred in its box, over ColorSprite's fill, and keeps the box at
 * least as large as the bitmap.
 */
package org.aldatro.sprite2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

public class BitmapSprite extends ColorSprite {
	Bitmap bitmap;

	@Override
	protected final RectF computeBounds(float l, float t, float r, float b) {
		int bitmapWidth = bitmap == null ? 0 : bitmap.getWidth();
		int bitmapHeight = bitmap == null ? 0 : bitmap.getHeight();

		float width = r - l;
		float height = b - t;

		// E.g. l 10, r 40 with an 80-wide bitmap gives a right edge of 90; a box already wider is
		// kept.
		return super.computeBounds(l, t, width < bitmapWidth ? l + bitmapWidth : r, height < bitmapHeight ? t
				+ bitmapHeight : b);
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (isLayoutInvalid()) {
			layout();
		}
	}
	

	@Override
	protected void drawForeground(Canvas canvas) {
		super.drawForeground(canvas);

		paint.reset();

		if (bitmap != null) {
			// Alpha follows the node, set after reset clears the paint.
			paint.setAlpha(getAlpha());
			canvas.drawBitmap(bitmap, state.screenLeft + (state.width - bitmap.getWidth()) / 2.0f, state.screenTop
					+ (state.height - bitmap.getHeight()) / 2.0f, paint);
		}
	}

	@Override
	protected final void onRelease() {
		super.onRelease();
	}
}
