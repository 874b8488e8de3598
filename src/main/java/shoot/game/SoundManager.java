/*
 * Plays the game's audio through three channels: a SoundPlayer pool for short effects loaded into
 * slots 0–10, one looping MediaPlayer for background music, and three non-looping MediaPlayers for
 * the bomb and stop sounds. audioOn gates starting both the music and the MediaPlayer effects,
 * while effectsEnabled is passed on to the pool. loadEffects and loadSfxPlayers must run before
 * the methods that use sfxPool or the players, because those methods use them without null checks.
 * bgMusic is created lazily by playMenuMusic or playSceneMusic and reused after that.
 */
package shoot.game;

import android.media.MediaPlayer;

import org.aldatro.engine.J2Engine;
import org.aldatro.sound.SoundLoader;
import org.aldatro.sound.SoundPlayer;

import yc.hsjsshoot.appsms.R;

public final class SoundManager {
    /**
     * Set together with audioOn but only returned by isMusicEnabled; the play methods here check
     * audioOn instead.
     */
    public static boolean musicEnabled;
    static boolean effectsEnabled;
    static boolean audioOn;
    public static SoundPlayer sfxPool;
    public static MediaPlayer bgMusic;
    public static MediaPlayer[] sfxPlayers;
    public static boolean[] sfxPlaying;
    /**
     * One track per world, indexed by GameProgress.stage.
     */
    public static final int[] sceneTracks = {R.raw.sound_scene0, R.raw.sound_scene1, R.raw.sound_scene2, R.raw.sound_scene3};
    /**
     * Player slot i loads bombSounds[i]; slots 1 and 2 share a resource but have separate players,
     * so each can sound on its own.
     */
    public static final int[] bombSounds = {R.raw.sound_bigbomb, R.raw.sound_stop, R.raw.sound_stop};

    /**
     * Rewinds before starting, and does nothing while the player is already playing, so a repeat
     * call does not cut off the current sound.
     */
    public static void playSfx(int index) {
        if (!sfxPlayers[index].isPlaying() && audioOn) {
            sfxPlayers[index].seekTo(0);
            sfxPlayers[index].start();
            sfxPlaying[index] = true;
        }
    }

    /**
     * Turning audio on restarts the music from the beginning instead of resuming where it was
     * paused.
     */
    public static void setAudioOn(boolean on) {
        audioOn = on;
        musicEnabled = on;
        if (bgMusic != null) {
            if (audioOn) {
                if (!bgMusic.isPlaying()) {
                    bgMusic.seekTo(0);
                    bgMusic.start();
                }
            } else if (bgMusic.isPlaying()) {
                bgMusic.pause();
            }
        }
    }

    public static boolean isAudioOn() {
        return audioOn;
    }

    /**
     * Applies the current audioOn setting to the music without changing any flag, again restarting
     * from the start when it has to begin playing.
     */
    public static void resumeMusic() {
        if (bgMusic != null) {
            if (audioOn) {
                if (!bgMusic.isPlaying()) {
                    bgMusic.seekTo(0);
                    bgMusic.start();
                }
            } else if (bgMusic.isPlaying()) {
                bgMusic.pause();
            }
        }
    }

    /**
     * Unlike playSfx this does not rewind, so a player halted by pauseSfx or pauseAll continues
     * from where it stopped.
     */
    public static void startSfx(int index) {
        if (!sfxPlayers[index].isPlaying() && audioOn) {
            sfxPlayers[index].start();
        }
    }

    public static void setEffectsEnabled(boolean enabled) {
        effectsEnabled = enabled;
        sfxPool.setEnabled(enabled);
    }

    public static void pauseAll() {
        if (bgMusic != null && bgMusic.isPlaying()) {
            bgMusic.pause();
        }
        if (sfxPlayers != null) {
            for (int i = 0; i < sfxPlayers.length; i++) {
                if (sfxPlayers[i] != null && sfxPlayers[i].isPlaying()) {
                    sfxPlayers[i].pause();
                }
            }
        }
    }

    // Switches music, audio and effects together
    public static void setAllSoundEnabled(boolean enabled) {
        musicEnabled = enabled;
        audioOn = enabled;
        effectsEnabled = enabled;
        sfxPool.setEnabled(effectsEnabled);
        if (bgMusic != null) {
            if (audioOn) {
                bgMusic.start();
            } else {
                bgMusic.pause();
            }
        }
    }

    public static boolean isEffectsEnabled() {
        return effectsEnabled;
    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    public static void loadEffects() {
        sfxPool = new SoundPlayer();
        sfxPool.loadSound(R.raw.sound_hit, 0);
        sfxPool.loadSound(R.raw.sound_reload, 1);
        sfxPool.loadSound(R.raw.sound_lose, 2);
        sfxPool.loadSound(R.raw.sound_win, 3);
        sfxPool.loadSound(R.raw.sound_die, 4);
        sfxPool.loadSound(R.raw.sound_die2, 5);
        sfxPool.loadSound(R.raw.sound_shoot, 6);
        sfxPool.loadSound(R.raw.sound_stop, 7);
        sfxPool.loadSound(R.raw.sound_bigbomb, 8);
        sfxPool.loadSound(R.raw.sound_star, 9);
        sfxPool.loadSound(R.raw.sound_button, 10);
    }

    public static void playMenuMusic() {
        // An existing bgMusic is reused as is, so if a scene track is already loaded it keeps
        // playing instead of the menu track.
        if (bgMusic == null) {
            bgMusic = SoundLoader.load(J2Engine.getInstance().getContext(), R.raw.sound_menu);
            bgMusic.setLooping(true);
        }
        if (!bgMusic.isPlaying() && audioOn) {
            bgMusic.start();
        }
    }

    public static void playSceneMusic() {
        // The track is picked from the stage only when bgMusic is first created; changing stage
        // later does not change the track while bgMusic exists.
        if (bgMusic == null) {
            bgMusic = SoundLoader.load(J2Engine.getInstance().getContext(), sceneTracks[GameProgress.stage]);
            bgMusic.setLooping(true);
        }
        if (!bgMusic.isPlaying() && audioOn) {
            bgMusic.seekTo(0);
            bgMusic.start();
        }
    }

    public static void loadSfxPlayers() {
        // Three players, matching the three entries of bombSounds.
        sfxPlayers = new MediaPlayer[3];
        sfxPlaying = new boolean[3];
        for (int i = 0; i < sfxPlayers.length; i++) {
            sfxPlayers[i] = SoundLoader.load(J2Engine.getInstance().getContext(), bombSounds[i]);
            sfxPlayers[i].setLooping(false);
        }
    }

    /**
     * Entries are set to null after release, so pauseAll and pauseSfx skip them, but
     * loadSfxPlayers must run again before playSfx or startSfx is used.
     */
    public static void releaseSfx() {
        if (sfxPlayers != null) {
            for (int i = 0; i < sfxPlayers.length; i++) {
                if (sfxPlayers[i] != null) {
                    sfxPlayers[i].stop();
                    sfxPlayers[i].release();
                    sfxPlayers[i] = null;
                }
            }
        }
    }

    public static void pauseSfx() {
        if (sfxPlayers != null) {
            for (int i = 0; i < sfxPlayers.length; i++) {
                if (sfxPlayers[i] != null && sfxPlayers[i].isPlaying()) {
                    sfxPlayers[i].pause();
                }
            }
        }
    }
}
