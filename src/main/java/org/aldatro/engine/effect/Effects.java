package org.aldatro.engine.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Effects over the whole screen, drawn by J2Engine after the current screen each frame. play(n)
 * flashes the screen white, fading out over n frames.
 */
public final class Effects {

	private static int flashFrames, flashLeft;

	public static void play(int frames) {
		// A new play restarts the flash, even over one still fading.
		flashFrames = frames;
		flashLeft = frames;
	}

	public static void update() {
		if (flashLeft > 0) {
			flashLeft--;
		}
	}

	public static void draw(Canvas canvas, Paint paint) {
		if (flashLeft > 0) {
			paint.setColor(Color.WHITE);
			// For example, play(10) with 5 frames left gives alpha 127. play(0) or a negative
			// count draws nothing, so no division by zero happens.
			paint.setAlpha(255 * flashLeft / flashFrames);
			canvas.drawPaint(paint);
			paint.reset();
		}
	}
}
