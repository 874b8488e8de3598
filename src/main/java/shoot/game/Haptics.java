package shoot.game;

/**
 * A tap or hit plays sound effect index of SoundManager.sfxPool (as loaded in
 * SoundManager.loadEffects: 0 hit, 4 die, 6 shoot, 10 button ...); nothing vibrates.
 */
public final class Haptics {
    public static void playSound(int index) {
        SoundManager.sfxPool.play(index);
    }
}
