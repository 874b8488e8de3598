package org.aldatro.sound;

/**
 * Volume of the sound effects, 0..1 as SoundPool takes it. Effects play at full volume; the device
 * keys set the stream volume (J2Engine.onKey).
 */
final class VolumeControl {

    static int getVolume() {
        // An int result allows only 0 or 1, so effects play at full volume.
        return 1;
    }
}
