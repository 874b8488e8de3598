/*
 * Plays short sound effects through a SoundPool, mapping caller keys to the pool's sound ids.
 * loadSound must run for a key before play, and each play reads the current level from
 * VolumeControl.
 */
package org.aldatro.sound;

import android.media.SoundPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.aldatro.engine.J2Engine;

public final class SoundPlayer {
    boolean enabled = true;
    int volume;
    private HashMap soundIds;
    private SoundPool soundPool;

    public SoundPlayer() {
        // At most two streams play at once, and stream type 3 is AudioManager.STREAM_MUSIC.
        this.soundPool = new SoundPool(2, 3, 0);
        this.soundIds = new HashMap();
        J2Engine.getInstance().getContext().getSystemService("audio");
    }

    public final void play(final int key) {
        if (this.enabled) {
            this.volume = VolumeControl.getVolume();
            // Unboxing the map entry throws a NullPointerException for a key that was never
            // loaded. Priority is 1, loop 0 plays once, and rate 1.0 is normal speed.
            this.soundPool.play((Integer) this.soundIds.get(key), this.volume, this.volume, 1, 0, 1.0f);
        }
    }

    public final void loadSound(final int resId, final int key) {
        // Loading the same key again replaces its id in the map.
        this.soundIds.put(key, this.soundPool.load(J2Engine.getInstance().getContext(), resId, 1));
    }

    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
        // Only disabling stops anything; re-enabling just lets later play calls through.
        if (!enabled) {
            final Iterator<Map.Entry> iterator = ((Set<Map.Entry>) this.soundIds.entrySet()).iterator();
            while (iterator.hasNext()) {
                this.soundPool.stop((Integer) iterator.next().getValue());
            }
        }
    }
}
