package org.aldatro.sound;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Music from a raw resource; the caller sets looping and starts it.
 */
public final class SoundLoader {

    public static MediaPlayer load(Context context, int resId) {
        // MediaPlayer.create returns null if the resource can't be played. Callers must check
        // before setting looping.
        return MediaPlayer.create(context, resId);
    }
}
