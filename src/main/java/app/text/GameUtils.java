package app.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;
import java.util.Vector;

import org.aldatro.engine.J2Engine;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite2.AnimatedButton;
import org.aldatro.sprite2.BitmapSprite;
import org.aldatro.sprite2.TextSprite;
import org.aldatro.sprite2.TouchConsumer;
import org.aldatro.sprite2.ToggleButton;

/** A set of generic functions that are used throughout the application. */
public final class GameUtils {

	/** Random object used to generate random numbers. */
	static Random rng = new Random();
	
	/** Shared random object. */
	public static final Random sharedRandom = new Random();

	/** Shared vector. */
	public static Vector pending = new Vector(1);
	
	/** Creates a bitmap sprite anchored at its centre. */
	public static BitmapSprite createBitmapSprite(Bitmap bitmap, float x, float y) {
		BitmapSprite sprite = new BitmapSprite();
		sprite.setBitmap(bitmap);
		sprite.invalidateLayout();
		sprite.setAnchor(3);
		sprite.setX(x);
		sprite.setY(y);

		return sprite;
	}

	/** Returns a button that can be toggled, with the text centred on it. */
	public static ToggleButton createButton(String text) {
		// Retrieve the button's bitmaps.
		Bitmap normalBitmap = J2Engine.getInstance().bitmapCache.loadBitmap(J2Engine.getInstance(), "common/a1.png");
		Bitmap checkedBitmap = J2Engine.getInstance().bitmapCache.loadBitmap(J2Engine.getInstance(), "common/a2.png");

		// Create the button object, TextSprite and add the latter to the former.
		ToggleButton button = new ToggleButton();
		button.setBitmap(normalBitmap);
		button.setCheckedBitmap(checkedBitmap);
		button.invalidateLayout();

		// Initialize the button's text.
		TextSprite label = new TextSprite();
		label.setAnchor(3);
		label.setText(text);
		label.setAlign(Paint.Align.CENTER);
		label.setDefaultColor();
		label.resetTextSize();
		label.invalidateLayout();
		// Centres the label on the button and raises it 10 px above the middle.
		label.setX(((button.getWidth()) / 2.0f));
		label.setY((button.getHeight()) / 2.0f - 10);
		button.addChild(label);

		return button;
	}
	
	/** Wraps a sprite in an animated button placed at the given position. */
	public static AnimatedButton createImageNode(Sprite frame, int anchor, float x, float y) {
		AnimatedButton node = new AnimatedButton();

		node.setDefaultFrame(frame);
		node.invalidateLayout();
		
		node.setAnchor(anchor);
		node.setX(x);
		node.setY(y);

		return node;
	}

	/** Wraps two sprites in a touch consumer placed at the given position. */
	public static TouchConsumer createPairNode(Sprite frame, Sprite pressedFrame, int anchor, float x, float y) {
		TouchConsumer node = new TouchConsumer();
		
		node.setDefaultFrame(frame);
		node.setPressedFrame(pressedFrame);
		node.invalidateLayout();
		
		node.setAnchor(anchor);
		node.setX(x);
		node.setY(y);

		return node;
	}

	/** Draws text wrapped to the given width, breaking lines at '&', with an optional outline
	 * colour (-1 for none). */
	public static void drawShadowedText(Canvas canvas, Paint paint, String str, int x, int y, int width, float fontSize, int color, int shadowColor) {
		String outStr = null;
		int offset = 0;
		int start = 0;

		for (int i = 0; i < str.length(); ++i) {
			// Each character is counted as one full font size wide.
			offset += fontSize;
			if (str.charAt(i) == '&') {
				outStr = str.substring(start, i);
				offset = 0;
				start = i + 1;
			} else if (offset > width) {
				// Line is full: end it before the current character and handle that character again.
				--i;
				outStr = str.substring(start, i + 1);
				offset = 0;
				start = i + 1;
			}
			else if (i == str.length() - 1) {
				outStr = str.substring(start, i + 1);
				offset = 0;
			}

			if (outStr != null) {
				// The baseline is drawn 2 px below the current y.
				int h = y + 2;
				if (shadowColor != -1) {
					paint.setColor(shadowColor);
					
					canvas.drawText(outStr, x + 1, h, paint);
					canvas.drawText(outStr, x + 1, h, paint);
					canvas.drawText(outStr, x - 1, h, paint);
					canvas.drawText(outStr, x, h + 1, paint);
					canvas.drawText(outStr, x, h - 1, paint);
				}
				paint.setColor(color);
				
				canvas.drawText(outStr, x, h, paint);

				// Moves to the next line, the font size plus 3 px lower.
				y += 3 + fontSize;

				outStr = null;
			}
		}
	}

	public static String[] splitText(String s, Paint paint, int width) {
		Vector lines = new Vector(10, 5);
		StringBuffer buffer = new StringBuffer();
		float textSize;
		float strWidth;
		int i = 0;
		int len = 0;
		for (i = 0, len = s.length(); i < len; ++i) {
			char ch = s.charAt(i);
			if (ch == '|' || ch == '&') {
				lines.addElement(buffer.toString());
				buffer.delete(0, buffer.length());
			} else {
				if (paint != null)
					textSize = paint.getTextSize();
				else
					textSize = 16;
				
				// Width is estimated as (characters + 1) * size; with size 22 and 10 buffered
				// characters that is 242.
				strWidth = textSize + (int) (buffer.length() * textSize);
				// The character that overflows starts the next line rather than being dropped.
				if (strWidth > width) {
					lines.addElement(buffer.toString());
					buffer.delete(0, buffer.length());
				}
				buffer.append(ch);
			}
		}
		// Flushes the trailing text that has no separator after it.
		if (buffer.length() > 0)
			lines.addElement(buffer.toString());

		len = lines.size();
		if (len > 0) {
			String[] result = new String[len];
			for (i = 0; i < len; ++i)
				result[i] = (String) lines.elementAt(i);
			return result;
		}
		// Returned only when no line was added, as for an empty string.
		return null;
	}
	
	/** Generates a random number in the range [min, max].
	 * 
	 * @param min The lower limit.
	 * @param max The upper limit. */
	public static int randomInt(int min, int max) {
		// Gives a value in [min, max] when max >= min.
		return (Math.abs(rng.nextInt())) % (max - min + 1) + min;
	}
	
	/** Generates a random number in the range [-min,max].
	 * 
	 * @param min The lower limit.
	 * @param max The upper limit. */
	public static int randomSigned(int min, int max) {
		// Sums a value in [0, max] and one in [-min, 0].
		return ((Math.abs(rng.nextInt()) % (max + 1))
				- (Math.abs(rng.nextInt()) % (min + 1)));
	}

	/** Checks whether n is less than or equal to limit.
	 * 
	 * @param n The first number.
	 * @param limit The second number.
	 * @return True if n is less or equal to limit. */
	public static boolean isLessOrEqual(int n, int limit) {
		return n <= limit;
	}
}
