/*
 * Bitmap button with a checked state: touch enter flips pendingChecked, and on touch leave, when
 * fireOnRelease is set, highlighted takes that state and checkedSignal or uncheckedSignal fires.
 * While highlighted the checked bitmap is drawn instead of the normal one. When disabled every
 * touch handler returns false without calling super.
 */
package org.aldatro.sprite2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;

import org.aldatro.event.EventDispatcher;
import org.aldatro.engine.J2Engine;

public final class ToggleButton extends BitmapSprite {
	static ColorMatrix grayscaleMatrix;
	static ColorMatrixColorFilter grayscaleFilter;

	public static final int checkedId, uncheckedId;

	static {
		grayscaleMatrix = new ColorMatrix();
		grayscaleMatrix.setSaturation(0f);
		grayscaleFilter = new ColorMatrixColorFilter(grayscaleMatrix);
	}

	protected boolean enabled = true, fireOnRelease, pendingChecked;
	public final EventDispatcher checkedSignal = new EventDispatcher(checkedId);
	public final EventDispatcher uncheckedSignal = new EventDispatcher(uncheckedId);
	Bitmap checkedBitmap;
	
	static {
		checkedId = J2Engine.hashOf("engine.button.checked");
		uncheckedId = J2Engine.hashOf("engine.button.uncheck");
	}

	@Override
	protected final boolean dispatchTouchDown(MotionEvent event) {
		if (!enabled) {
			return false;
		}
		super.dispatchTouchDown(event);
		return true;
	}

	public final void setCheckedBitmap(Bitmap checkedBitmap) {
		this.checkedBitmap = checkedBitmap;
	}

	@Override
	protected final boolean dispatchTouchMove(MotionEvent event) {
		if (!enabled) {
			return false;
		}
		super.dispatchTouchMove(event);
		return true;
	}

	@Override
	protected final boolean dispatchTouchUp(MotionEvent event) {
		if (!enabled) {
			return false;
		}
		super.dispatchTouchUp(event);
		return true;
	}

	@Override
	protected final void drawForeground(Canvas canvas) {
		// Does not call super, so no background fill or BitmapSprite drawing happens and the
		// node's alpha is not applied.
		paint.reset();

		if (!highlighted) {
			if (bitmap != null) {
				// Grayscale applies only to the unchecked bitmap.
				if (!enabled && focusable) {
					paint.setColorFilter(grayscaleFilter);
				}
				// Half the bitmap size uses integer division, so a 41-wide bitmap is offset by 20.
				canvas.drawBitmap(bitmap, state.screenLeft + state.width / 2.f - bitmap.getWidth() / 2, state.screenTop
						+ state.height / 2.f - bitmap.getHeight() / 2, paint);
			}
		} else {
			if ( checkedBitmap != null ) {
				canvas.drawBitmap(checkedBitmap, state.screenLeft + state.width / 2.f - checkedBitmap.getWidth() / 2, state.screenTop
						+ state.height / 2.f - checkedBitmap.getHeight() / 2, paint);
			}
		}
	}

	@Override
	public final void setTouchable(boolean touchable) {
		this.enabled = touchable;
	}

	@Override
	protected final boolean dispatchTouchEnter(MotionEvent event) {
		if (!enabled) {
			return false;
		}

		pendingChecked = !pendingChecked;
		super.dispatchTouchEnter(event);

		return true;
	}

	@Override
	protected final boolean dispatchTouchLeave(MotionEvent event) {
		if (!enabled) {
			return false;
		}

		// super clears highlighted via ColorSprite, so it must run before highlighted is set from
		// pendingChecked or the new state would be lost. Without fireOnRelease, leave ends with
		// highlighted false and fires nothing.
		super.dispatchTouchLeave(event);

		if (this.fireOnRelease) {
			highlighted = pendingChecked;
			if (pendingChecked) {
				checkedSignal.dispatch(this);
			} else {
				uncheckedSignal.dispatch(this);
			}
		}
		
		return true;
	}

	@Override
	public final boolean isTouchable() {
		return enabled;
	}

}
