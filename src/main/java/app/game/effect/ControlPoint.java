/*
 * Holds one x and y position on a sampled trail path.
 */
package app.game.effect;

public final class ControlPoint {
	float pointX,pointY;
	public ControlPoint() {
	}
}
