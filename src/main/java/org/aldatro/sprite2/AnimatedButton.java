/*
 * A button that draws the current Sprite of its Animator, centred in its box, and toggles a
 * checked state on touch. Touch enter flips checked, or forces it true after forceCheck, and
 * switches to the pressed frame. Touch leave either reports the result through checkedSignal or
 * uncheckedSignal, when reset is enabled, or goes back to the default frame. reset clears the
 * checked state from outside, again only when reset is enabled.
 */
package org.aldatro.sprite2;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.aldatro.event.EventDispatcher;
import org.aldatro.engine.J2Engine;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite.Sprite;

public class AnimatedButton extends ColorSprite {
	static ColorMatrix grayscaleMatrix;
	static ColorMatrixColorFilter grayscaleFilter;

	/**
	 * Assigned in the later static block; class initialisation runs both blocks before any
	 * instance initialiser reads them.
	 */
	public static final int finishedId, checkedId, uncheckedId;

	static {
		grayscaleMatrix = new ColorMatrix();
		grayscaleMatrix.setSaturation(0f);
		grayscaleFilter = new ColorMatrixColorFilter(grayscaleMatrix);
	}

	int fixedFrame;
	boolean drawFixedFrame;
	protected boolean checked, enabled = true, forceChecked, resettable;
	private Sprite defaultFrame, pressedFrame;
	public Animator animator = new Animator();
	public final EventDispatcher animationDoneSignal, checkedSignal, uncheckedSignal;

	{
		animator.start();
		animationDoneSignal = new EventDispatcher(finishedId);
		checkedSignal = new EventDispatcher(checkedId);
		uncheckedSignal = new EventDispatcher(uncheckedId);
	}

	static {
		finishedId = J2Engine.hashOf("aldatro.uisprite.finished");
		checkedId = J2Engine.hashOf("engine.spriteButton.checked");
		uncheckedId = J2Engine.hashOf("engine.spriteButton.uncheck");
	}

	public final void forceCheck() {
		forceChecked = true;
	}

	/**
	 * Dispatches uncheckedSignal even if the button was not checked.
	 */
	public final void reset() {
		if (resettable) {
			uncheckedSignal.dispatch(this);
			checked = false;
			highlighted = false;
			if (pressedFrame != null) {
				animator.setSprite(defaultFrame);
			}
		}
	}

	/**
	 * Grows the requested box to at least the sprite's size, never shrinking it: l 0, r 20 with a
	 * 48-wide sprite gives right edge 48. Without a sprite the box is left as requested.
	 */
	@Override
	protected final RectF computeBounds(float l, float t, float r, float b) {
		Rect rect;
		if (animator != null && animator.getSprite() != null) {
			rect = animator.getSprite().getBounds();
		} else { 
			rect = new Rect(0,0,0,0);
		}
		
		int width = rect.right - rect.left;
		int height = rect.bottom - rect.top;

		float actualWidth = r - l;
		float actualHeight = b - t;

		return super.computeBounds(l, t, actualWidth < width ? l + width : r, actualHeight < height ?
				t + height : b);
	}

	public final void setDefaultFrame(Sprite sprite) {
		defaultFrame = sprite;
		animator.setSprite(defaultFrame);

		if (isLayoutInvalid()) {
			layout();
		}
	}

	/**
	 * isLooping false sets play-once on the animator.
	 */
	public final void setDefaultFrameAndLoop(Sprite sprite, boolean isLooping) {
		setDefaultFrame(sprite);
		animator.setPlayOnce(!isLooping);
	}

	public final boolean isChecked() {
		return checked;
	}

	public final void setPressedFrame(Sprite sprite) {
		pressedFrame = sprite;

		if (highlighted) {
			animator.setSprite(pressedFrame);
		}
		if (isLayoutInvalid()) {
			layout();
		}
	}

	public final void enableReset() {
		resettable = true;
	}

	@Override
	protected final void drawForeground(Canvas canvas) {
		super.drawForeground(canvas);
		paint.reset();
		if (!enabled && focusable) {
			paint.setColorFilter(grayscaleFilter);
		}
		if (clickable) {
			paint.setColorFilter(grayscaleFilter);
		}
		// A fixed frame is drawn with the fill paint, so the grayscale filter set above is not
		// applied to it.
		if (drawFixedFrame) {
			animator.getSprite().drawFrame(canvas, state.fillPaint, fixedFrame, getScreenLeft() + getWidth() / 2.0f,
					getScreenTop() + getHeight() / 2.0f);
		} else {
			animator.draw(canvas, paint, getScreenLeft() + getWidth() / 2.0f, getScreenTop() + getHeight() / 2.0f);
			// Dispatches on every draw while the animator reports finished, not just once.
			if (animator.isFinished()) {
				animationDoneSignal.dispatch(this);
			}
		}
	}

	@Override
	public final void setTouchable(boolean touchable) {
		this.enabled = touchable;
		super.setTouchable(touchable);
	}

	@Override
	protected boolean dispatchTouchEnter(MotionEvent event) {
		if (!enabled) {
			return false;
		}

		checked = !checked;

		if (forceChecked) {
			checked = true;
		}

		if (pressedFrame != null) {
			animator.setSprite(pressedFrame);
		}

		return super.dispatchTouchEnter(event);
	}

	@Override
	protected boolean dispatchTouchLeave(MotionEvent event) {
		if (!enabled) {
			return false;
		}

		// With reset enabled, a checked button keeps its pressed frame after leave; without it the
		// default frame returns on each leave.
		if (resettable) {
			highlighted = checked;
			if (checked) {
				checkedSignal.dispatch(this);
			} else {
				uncheckedSignal.dispatch(this);
				if (pressedFrame != null) {
					animator.setSprite(defaultFrame);
				}
			}
		} else {
			if (pressedFrame != null) {
				animator.setSprite(defaultFrame);
			}
		}

		return super.dispatchTouchLeave(event);
	}

	@Override
	protected final void onRelease() {
		super.onRelease();
	}

	@Override
	public final boolean isTouchable() {
		return enabled;
	}

}
