package app.game.scene;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.aldatro.engine.Clock;

import app.render.PlayScene;
import app.text.GameUtils;
import app.zombie.text.GameStrings;

/**
 * In-battle hint of map modes 1 and 2 to use the skill button (missiles in mode 1, tanks in mode
 * 2). PlayScene shows it once at the start and RobotMode arms it once when the skill is free;
 * either way it stays for 3 seconds. Static, like GuideOverlay; PlayScene draws it while unpaused.
 */
public final class HintOverlay {

	/** Set once the hint has been armed in this battle, so RobotMode arms it only once. */
	public static boolean pending;

	/** Global clock time the hint was shown at; -1 while none is shown. */
	static long shownAt = -1;

	/**
	 * This clears the hint for a new battle, so RobotMode can arm it again.
	 */
	public static void reset() {
		pending = false;
		shownAt = -1;
	}

	public static void show() {
		// Calling show again restarts the 3-second window.
		shownAt = Clock.getInstance().getTime();
	}

	public static void arm() {
		pending = true;
		show();
	}

	public static void draw(Canvas canvas, Paint paint) {
		// The time is read from the engine clock, so time that clock does not tick is not counted.
		// shownAt -1 draws nothing.
		if (shownAt < 0 || Clock.getInstance().getTime() - shownAt > 3000L) return;

		// The tutorial's lines for the skill button of each mode.
		String label = PlayScene.mapMode == 1 ? GameStrings.tutorialHints[5][1] : GameStrings.tutorialHints[1][1];
		paint.setTextSize(20.0F);
		GameUtils.drawShadowedText(canvas, paint, label,
				150, 200,
				400, paint.getTextSize(),
				0xff0da1ff, 0xff0840f5);
		// This keeps the next user of the shared paint from inheriting text size 20.
		paint.reset();
	}
}
