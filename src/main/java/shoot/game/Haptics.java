package shoot.game;

/**
 * Despite the name, a tap or hit plays sound effect n of SoundManager.sfxPool (as loaded in
 * SoundManager.loadEffects: 0 hit, 4 die, 6 shoot, 10 button ...); nothing vibrates.
 */
public final class Haptics {
    public static void vibrate(int n) {
        SoundManager.sfxPool.play(n);
    }
}
