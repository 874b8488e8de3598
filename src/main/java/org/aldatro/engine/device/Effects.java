/*
 * Device effects; vibrate(ms) runs the system vibrator for that many milliseconds.
 */
package org.aldatro.engine.device;

import android.content.Context;
import android.os.Vibrator;

import org.aldatro.engine.J2Engine;

/**
 * Effects of the device itself.
 */
public final class Effects {

	/**
	 * The vibrator is fetched from the engine's context on each call.
	 */
	public static void vibrate(int ms) {
		((Vibrator) J2Engine.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ms);
	}
}
