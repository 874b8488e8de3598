/*
 * Enemy routes from a scene's path tag; points[i][j] is point j of path i.
 */
package game.level;

public final class PathData {
	public int pathCount;
	public int pointCount;
	public Point[][] points;
}
