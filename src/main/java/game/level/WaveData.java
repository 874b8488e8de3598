/*
 * Per-wave parallel arrays from a scene's wave tag, each waveCount long.
 */
package game.level;

public final class WaveData {
	public int waveCount;
	public float[] waveDif;
	public int[] waveEnemyCount;
	public int[] waveEnemyTimeSpace;
	public int[] waveTimeSpace;
}
