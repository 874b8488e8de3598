/*
 * Robot hit points and maximum hit points; Scene creates this only when the scene XML has a fixed
 * tag.
 */
package game.level;

public final class RobotData {
	private int robotHp;
	private int robotMaxHp;

    public final int getRobotHp() {
        return robotHp;
    }

    public final void setRobotHp(int robotHp) {
        this.robotHp = robotHp;
    }

    public final int getRobotMaxHp() {
        return robotMaxHp;
    }

    public final void setRobotMaxHp(int robotMaxHp) {
        this.robotMaxHp = robotMaxHp;
    }
}
