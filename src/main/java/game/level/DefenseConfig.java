/*
 * Defense settings from a scene's def or fixed tag: box count, shared box hp and max hp, and one
 * Box per position.
 */
package game.level;

public final class DefenseConfig {
	/**
	 * Scene sets this to the same count it uses to size boxes, so after loading it equals
	 * boxes.length.
	 */
	private int boxCount;
	private int boxHp;
	private int boxMaxHp;
	public Box[] boxes;

    public final int getBoxCount() {
        return boxCount;
    }

    public final void setBoxCount(int boxCount) {
        this.boxCount = boxCount;
    }

    public final int getBoxHp() {
        return boxHp;
    }

    public final void setBoxHp(int boxHp) {
        this.boxHp = boxHp;
    }

    public final int getBoxMaxHp() {
        return boxMaxHp;
    }

    public final void setBoxMaxHp(int boxMaxHp) {
        this.boxMaxHp = boxMaxHp;
    }
}
