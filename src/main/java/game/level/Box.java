/*
 * Mutable integer x/y position of one defense box, filled by Scene from the box{i}X and box{i}Y
 * attributes.
 */
package game.level;

public final class Box {
	private int x;
	private int y;

    public final int getX() {
        return x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int y) {
        this.y = y;
    }
}
