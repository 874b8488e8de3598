/*
 * Float x/y coordinate of one path point, parsed from integer text.
 */
package game.level;

public final class Point {
	public float x;
	public float y;
}
