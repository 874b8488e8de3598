package org.aldatro.widget.transition;

import android.graphics.Canvas;

import org.aldatro.engine.J2Engine;
import org.aldatro.widget.Widget;

/**
 * 在两个不同的场景间切换时，在中间用一个颜色逐渐渐变
 */
public final class ColorFadeTransition extends Transition {
	
	public ColorFadeTransition(Widget incomingView, int color) {

		super(incomingView, J2Engine.getInstance().getCurrentScreen());
		overlayColor = color;
	}

	/**
	 * Phase 0 raises the overlay alpha by 35 per frame over the outgoing widget until it is
	 * opaque; phase 1 lowers it over the incoming widget. Starting from 0, the overlay reaches 255
	 * on the eighth frame.
	 */
	@Override
	protected final void drawForeground(Canvas canvas) {

		super.drawForeground(canvas);
		if (phase == 0) {
			overlayAlpha += 35;
			if (overlayAlpha >= 255) {
				overlayAlpha = 255;
				phase = 1;
			}
			outgoing.prepareDraw(canvas);
			paint.setColor(overlayColor);
			paint.setAlpha(overlayAlpha);
			// The rectangle starts at the engine's negative offsets, so the colour also covers the
			// area left of and above the logical origin.
			canvas.drawRect(J2Engine.getNegativeOffsetX(), J2Engine.getNegativeOffsetY(), J2Engine.getInstance().getLogicalWidth(),
					J2Engine.getInstance().getLogicalHeight(), paint);
		} else {
			incoming.prepareDraw(canvas);
			paint.setColor(overlayColor);
			paint.setAlpha(overlayAlpha);
			canvas.drawRect(J2Engine.getNegativeOffsetX(), J2Engine.getNegativeOffsetY(), J2Engine.getInstance().getLogicalWidth(),
					J2Engine.getInstance().getLogicalHeight(), paint);
			overlayAlpha -= 35;
			if (overlayAlpha < 0) {
				overlayAlpha = 0;
				finish();
			}
		}
	}

	@Override
	protected final void onAttach() {

		super.onAttach();
		// These are reset on every attach, so a reused transition replays from a transparent
		// overlay.
		overlayAlpha = 0;
		phase = 0;
	}

	int overlayAlpha;

	int overlayColor;

	int phase;
}
