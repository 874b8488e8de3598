/*
 * Battle mode, difficulty and enemy type ids from a scene's sceneInfo tag.
 */
package game.level;

public final class SceneInfo {
	public int battleMode;
	public int battleDifficulty;
	public int enemyTypeCount;
	public int[] enemyIds;
}
