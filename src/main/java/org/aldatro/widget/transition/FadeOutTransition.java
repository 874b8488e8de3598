package org.aldatro.widget.transition;

import android.graphics.Canvas;

import org.aldatro.engine.J2Engine;
import org.aldatro.widget.Widget;

/**
 * 渐隐效果
 */
public final class FadeOutTransition extends Transition {

	public FadeOutTransition(Widget incomingView) {

		super(incomingView, J2Engine.getInstance().getCurrentScreen());
	}

	@Override
	protected final void drawForeground(Canvas canvas) {

		// The outgoing widget is drawn into the shared buffer and laid over the incoming one with
		// falling alpha. 255 drops by 25 per frame, so finish runs on the eleventh frame.
		super.drawForeground(canvas);
		incoming.prepareDraw(canvas);
		buffer.clear();
		outgoing.prepareDraw(buffer.getCanvas());
		paint.setAlpha(overlayAlpha);
		canvas.drawBitmap(buffer.getBitmap(), 0, 0, paint);
		
		overlayAlpha -= 25;
		if (overlayAlpha < 0) {
			overlayAlpha = 0;
			finish();
		}
	}

	@Override
	protected final void onAttach() {

		super.onAttach();
		overlayAlpha = 255;
		// The buffer is static and shared by all transitions, so it must be cleared before each
		// use.
		buffer.clear();
	}

	int overlayAlpha;
}
