/*
 * Node that draws one line of text over ColorSprite's fill, using pressedColor while highlighted
 * and textColor otherwise, anchored by align. Its box grows to fit the measured text.
 */
package org.aldatro.sprite2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.aldatro.util.TextMetrics;

public final class TextSprite extends ColorSprite {
	int textColor, textSize, pressedColor;
	Typeface typeface = Typeface.DEFAULT;
	String text;
	Align align = Paint.Align.CENTER;

	@Override
	protected final RectF computeBounds(float l, float t, float r, float b) {
		// Measured with the paint as last set, so text size and typeface apply from the last draw
		// or resetTextSize, not from the fields alone.
		int textWidth = (int) (this.text == null ? 0 : TextMetrics.measureWidth(this.text, paint));
		int textHeight = (int) (this.text == null ? 0 :  TextMetrics.measureHeight(paint));

		float width = r - l;
		float height = b - t;

		return super.computeBounds(l, t, width < textWidth ? l + textWidth : r, height < textHeight ? t + textHeight
				: b);
	}

	public final void setDefaultColor() {
		textColor = Color.YELLOW;
	}

	public final void setAlign(Align align) {
		this.align = align;
	}

	/**
	 * Lays out again on every call, even for the same text.
	 */
	public final void setText(String text) {
		this.text = text;
		layout();
	}

	public final void resetTextSize() {
		textSize = 22;
		this.paint.setTextSize(22);
		layout();
	}

	@Override
	protected final void drawForeground(Canvas canvas) {
		super.drawForeground(canvas);

		if (this.text != null) {
			// textColor starts at 0, fully transparent, until set; the alpha set next replaces the
			// colour's own alpha.
			if (highlighted) {
				paint.setColor(pressedColor);
			} else {
				paint.setColor(textColor);
			}
			paint.setAntiAlias(true);
			paint.setAlpha(getAlpha());
			paint.setTypeface(typeface);
			paint.setTextSize(textSize);
			// Baseline centred by text height: screenTop 0, height 60, text height 20 gives y 40.
			float y = state.screenTop + (state.height + TextMetrics.measureHeight(paint)) / 2.0f;

			switch (align) {
				case CENTER:
					paint.setTextAlign(Align.CENTER);
					canvas.drawText(text, state.screenLeft + state.width / 2.0f , y, paint);
					break;
				case LEFT:
					paint.setTextAlign(Align.LEFT);
					canvas.drawText(text, state.screenLeft, y, paint);
					break;
				case RIGHT:
					paint.setTextAlign(Align.RIGHT);
					canvas.drawText(text, state.screenLeft + state.width, y, paint);					
				break;
			}

		}

	}
}
