/*
 * AnimatedButton whose touch handlers all run the inherited handling and then return true whatever
 * super returned, including enter and leave, which in AnimatedButton return false when the button
 * is disabled.
 */
package org.aldatro.sprite2;

import android.view.MotionEvent;

public class TouchConsumer extends AnimatedButton {
	protected String label = "";

	@Override
	protected final boolean dispatchTouchDown(MotionEvent event) {
		super.dispatchTouchDown(event);
		return true;
	}

	@Override
	protected final boolean dispatchTouchMove(MotionEvent event) {
		super.dispatchTouchMove(event);
		return true;
	}

	@Override
	protected final boolean dispatchTouchUp(MotionEvent event) {
		super.dispatchTouchUp(event);
		return true;
	}

	@Override
	protected final boolean dispatchTouchEnter(MotionEvent event) {
		super.dispatchTouchEnter(event);
		return true;
	}

	@Override
	protected final boolean dispatchTouchLeave(MotionEvent event) {
		super.dispatchTouchLeave(event);
		return true;
	}
}
