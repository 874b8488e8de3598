/*
 * Node that fills its on-screen rectangle with its colour, switching to overrideColor while
 * highlighted; touch enter sets highlighted and touch leave clears it.
 */
package org.aldatro.sprite2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.aldatro.node.Node;

public abstract class ColorSprite extends Node {
	public boolean highlighted;
	int overrideColor = -1;
	
	@Override
	protected final void drawBackground(Canvas canvas) {
		int color;
		
		if(highlighted) {
			// While highlighted, an overrideColor other than -1 replaces getColor(); the default of
			// -1 keeps getColor().
			if (overrideColor != -1){
				color = overrideColor;
			} else {
				color = getColor();
			}
		}  else {
			color = getColor();
		}
		
		
		// -1 means no fill; as -1 is also opaque white in ARGB, that colour is never drawn here.
		if (color != -1) {
			paint.reset();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			paint.setAlpha(getAlpha());
			canvas.drawRect(state.screenLeft, state.screenTop, state.screenLeft + state.width, state.screenTop + state.height, paint);
		}
	}

	@Override
	protected boolean dispatchTouchUp(MotionEvent event) {
		super.dispatchTouchUp(event);
		return false;
	}

	@Override
	protected boolean dispatchTouchEnter(MotionEvent event) {
		super.dispatchTouchEnter(event);
		highlighted = true;
		return false;
	}

	@Override
	protected boolean dispatchTouchLeave(MotionEvent event) {
		super.dispatchTouchLeave(event);
		highlighted = false;
		return false;
	}
}
