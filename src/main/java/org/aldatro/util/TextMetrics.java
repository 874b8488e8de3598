package org.aldatro.util;

import android.graphics.Paint;

/**
 * Text sizes with the paint's current text size and typeface.
 */
public final class TextMetrics {

	public static float measureWidth(String text, Paint paint) {
		return paint.measureText(text);
	}

	public static float measureHeight(Paint paint) {
		// ascent is negative, so the height is the full line. For example, ascent -15 and descent
		// 4 give 19.
		return paint.descent() - paint.ascent();
	}
}
