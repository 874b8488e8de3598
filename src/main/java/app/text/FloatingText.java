package app.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.aldatro.engine.Clock;

/** A pooled message that floats upward and then fades out. */
public final class FloatingText {

	/** The pool. */
	private static FloatingText[] pool = new FloatingText[50];

	/** The paint used to render the text. */
	private static Paint paint = new Paint();

	/** Clock used to time the messages. */
	private static Clock clock = Clock.create();

	/** True if active, false otherwise. */
	private boolean active;

	/** True while the fade-out start keeps being pushed back. */
	private boolean rising;
	private int x;
	private int y;
	private String text;

	/** The time from which the fade-out is measured. */
	private long fadeStartTime;

	/** The time when the message was first spawned. */
	private long spawnTime;

	/** Custom typeface; when null the shared paint's defaults are set up. */
	private Typeface typeface;
	
	/** The colour used as an outline for the text. */
	private int outlineColor;

	/** The text colour. */
	private int color;

	/** True if the text is drawn in its own colour, false for white. */
	private boolean visible;

	/** Determines whether the text outline is drawn. */
	private boolean hasOutline;
	
	/** Determines whether the text should be drawn in bold. */
	private boolean bold;

	static {
		// Started once at class load so every message is timed against the same clock.
		clock.start();
	}

	// Cannot be instantiated externally
	private FloatingText()  {
	}

	/** Spawns a message that appears to float upward and then fades.
	 * 
	 * @param text The message.
	 * @param x The x position.
	 * @param y The y position.
	 * @param outlineColor The colour used as an outline for the text, or -1 for none. */
	public static FloatingText spawn(String text, int x, int y, int outlineColor) {
		FloatingText message = null;
		for (int i = 0; i < pool.length; ++i) {
			// Slots are created lazily, the first time the scan reaches them.
			if (pool[i] == null) pool[i] = new FloatingText();
			// If all 50 slots are active the loop finds none and spawn returns null.
			if (pool[i].active) continue;
			pool[i].active = true;
			pool[i].rising = true;
			pool[i].x = x;
			pool[i].y = y;
			pool[i].text = text;
			pool[i].fadeStartTime = clock.getTime();
			pool[i].spawnTime = clock.getTime();
			message = pool[i];
			break;
		}

		if (message != null) {
			message.visible = true;

			// -1 means no outline; any other value turns the outline on.
			message.hasOutline = outlineColor != -1;

			paint.setColor(Color.WHITE);
			paint.setTextSize(24);
			
			message.color = Color.WHITE;
			message.outlineColor = outlineColor;
		}

		return message;
	}

	public static void setFontSize(int fontSize) {
		paint.setTextSize(fontSize);
	}

	public static void drawAll(Canvas canvas)
	{
		for (int i = 0; i < pool.length; ++i) {
			if (pool[i] == null || !pool[i].active) continue;
			FloatingText text = pool[i];

			if (text.typeface == null) {
				if (text.bold)
					paint.setTypeface(Typeface.DEFAULT_BOLD);
				else
					paint.setTextAlign(Paint.Align.CENTER);
				paint.setAntiAlias(true);
			}

			// For the first 1000 ms fadeStartTime tracks now, so the elapsed time stays 0 and the text
			// holds at full alpha. After that the fade runs from that moment.
			if (clock.getTime() - text.spawnTime < 1000 && text.rising)
				text.fadeStartTime = clock.getTime();
			else
				text.rising = false;

			long transientTime = clock.getTime() - text.fadeStartTime;

			// A message is freed 2000 ms after the fade starts, about 3 s after it was spawned.
			if (transientTime > 2000) {
				pool[i].active = false;
				text.visible = false;
				continue;
			}

			// y shrinks on every frame, and the step grows with elapsed time, so the rise speeds
			// up; at 1500 ms each frame moves it 15 px.
			text.y -= (int) ((transientTime / 1000f) * 10);

			if (text.hasOutline) {
				paint.setColor(text.outlineColor);
				// Alpha falls linearly from 255 to 0 over the fade; at 1000 ms it is 127.
				paint.setAlpha((int) ((2000 - transientTime) * 255f / 2000f));

				// Four copies offset by one pixel form the outline around the main text.
				canvas.drawText(text.text, text.x - 1, text.y, paint);
				canvas.drawText(text.text, text.x + 1, text.y, paint);
				canvas.drawText(text.text, text.x, text.y + 1, paint);
				canvas.drawText(text.text, text.x, text.y - 1, paint);
			}
			
			if (text.visible)
				paint.setColor(text.color);
			else
				paint.setColor(Color.WHITE);
			
			paint.setAlpha((int) ((2000 - transientTime) * 255f / 2000f));
			canvas.drawText(text.text, text.x, text.y, paint);
		}
	}
}
