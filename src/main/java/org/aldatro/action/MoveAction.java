/*
 * Moves a target node on each axis by that axis's own Interpolation mode. Fixed pins the axis to a
 * coordinate, Offset adds a constant every step whatever the time, and Linearity moves at a speed
 * in units per second, clamped at a limit. onStart derives that speed from the current position,
 * applyStep advances it, and onEnd snaps the node onto the limit.
 */
package org.aldatro.action;

import org.aldatro.node.Node;

public final class MoveAction extends Action {
	protected float fixedX, fixedY, offsetX, offsetY;
	protected float speedX, speedY = 0, limitX, limitY;
	protected boolean hasLimitX, hasLimitY;

	public final void setFixedY(float position) {
		fixedY = position;
		yMode = Interpolation.Fixed;
	}

	@Override
	protected final void onStart( Node target) {
		switch (xMode) {
		case Fixed:
			target.setX(fixedX);
			break;
		// E.g. from x 100 to a limit of 400 over 300 ms gives speedX 1000, so a 16 ms step moves
		// 16 units.
		case Linearity:
			if (hasLimitX) {
				// units per second, so the limit is reached after duration ms
				speedX = (limitX - target.getX()) / duration * 1000;
			}
			break;
		}
		switch (yMode) {
			case Fixed:
				target.setY(fixedY);
				break;
			case Linearity:
				if (hasLimitY) {
					speedY = (limitY - target.getY()) / duration * 1000;
				}
				break;
			}
	}

	@Override
	protected final void applyStep( Node target, long timeStep) {
		float currx = target.getX();
		float curry = target.getY();
		float newx = currx;
		float newy = curry;

		switch (xMode) {
		case Fixed:
			newx = fixedX;
			break;
		case Offset:
			newx = currx + offsetX;
			break;
		case Linearity:
			newx = newx + speedX * timeStep / 1000;
			if ( (hasLimitX && speedX > 0 && newx > limitX) || (speedX < 0 && newx < limitX) ) {
				newx = limitX;
			}
			break;
		}
		switch (yMode) {
		case Fixed:
			newy = fixedY;
			break;
		case Offset:
			newy = curry + offsetY;
			break;
		case Linearity:
			newy = newy + speedY * timeStep / 1000;
			if ( (hasLimitY && speedY > 0 && newy > limitY) || (speedY < 0 && newy < limitY) ) {
				newy = limitY;
			}
			break;
		}
		// Positions are cast to int each step, so fractional progress below one unit is dropped at
		// every step.
		target.setX( (int)newx);
		target.setY( (int)newy);
	}

	public final void linearToY(float targetY) {
		limitY = targetY;
		yMode = Interpolation.Linearity;
		this.duration = 300;
		hasLimitY = true;
	}

	@Override
	protected final void onEnd( Node target) {
		switch (xMode) {
		case Linearity:
			if (hasLimitX) {
				target.setX( (int)limitX);
			}
			break;
		}
		switch (yMode) {
		case Linearity:
			if (hasLimitY) {
				target.setY( (int)limitY);
			}
			break;
		}
	}
}
