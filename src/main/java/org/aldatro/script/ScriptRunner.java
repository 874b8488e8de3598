package org.aldatro.script;

import android.graphics.Bitmap;

import org.aldatro.sprite2.ScriptSprite;

/**
 * Runs the scripts of ScriptSprites in game state 2. The tree holds no scripts and no format for
 * them, so there is nothing to load or run: a script never starts, there is no result and no
 * focus indicator.
 */
public final class ScriptRunner {

	/**
	 * Nothing here assigns these two fields, so readers must handle null.
	 */
	public static String result;

	public static Bitmap indicator;

	public static void start() {
	}

	public static void stop() {
	}

	public static void update() {
	}

	public static void load(ScriptSprite sprite) {
	}

	public static void run(ScriptSprite sprite) {
	}
}
