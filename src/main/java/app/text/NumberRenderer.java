/*
 * Splits five digit-strip bitmaps into per-digit bitmaps once, when the class loads, and draws
 * digit strings straight from a strip. drawNumber cuts the strip into cells of width strip width /
 * 10, picks one cell per character and places the cells side by side, moving the start point
 * according to flag. drawNumberAt first shifts the position by a layout rect's offset and then
 * calls drawNumber.
 */
package app.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

import org.aldatro.engine.Clock;
import org.aldatro.engine.J2Engine;
import org.aldatro.sprite2.LayoutTable;
import org.aldatro.graphics.BitmapRenderer;

/** Draws numbers using digit strip bitmaps. */
public final class NumberRenderer {

	private int frame = 0;
	private int originX = 0;
	private int originY = 0;
	private int speed = 0;

	public static Bitmap[] levelDigits = new Bitmap[10];
	public static Bitmap[] normalDigits = new Bitmap[10];
	public static Bitmap[] unmDigits = new Bitmap[10];
	public static Bitmap[] appDigits = new Bitmap[10];
	public static Bitmap[] comboDigits = new Bitmap[10];
	/**
	 * These loads run during class initialization, so the engine instance and its bitmap cache
	 * must already exist the first time NumberRenderer is used.
	 */
	public static Bitmap levelImage = J2Engine.getInstance().bitmapCache.loadBitmap(null, "number/num_level.png");
	public static Bitmap normalImage = J2Engine.getInstance().bitmapCache.loadBitmap(null, "number/num_normal.png");
	public static Bitmap unmImage = J2Engine.getInstance().bitmapCache.loadBitmap(null, "number/num_unm.png");
	public static Bitmap appImage = J2Engine.getInstance().bitmapCache.loadBitmap(null, "number/num_app.png");
	public static Bitmap comboImage = J2Engine.getInstance().bitmapCache.loadBitmap(null, "number/num_combo.png");

	private int life = 0;
	private int delay = 0;
	
	private static Vector pendingList;

	static {
		// Each strip is cut into ten equal-width cells from left to right, so cell i holds digit
		// i; for example, a 200-pixel-wide strip gives 20-pixel cells, and digit 3 starts at x=60.
		// Integer division drops any leftover pixels.
		int width = levelImage.getWidth() / 10;
		int height = levelImage.getHeight();

		for (int i = 0; i < levelDigits.length; ++i)
			levelDigits[i] = Bitmap.createBitmap(levelImage, i * width, 0, width, height);

		width = normalImage.getWidth() / 10;
		height = normalImage.getHeight();

		for (int i = 0; i < normalDigits.length; ++i)
			normalDigits[i] = Bitmap.createBitmap(normalImage, i * width, 0, width, height);

		width = unmImage.getWidth() / 10;
		height = unmImage.getHeight();

		for (int i = 0; i < unmDigits.length; ++i)
			unmDigits[i] = Bitmap.createBitmap(unmImage, i * width, 0, width, height);

		width = appImage.getWidth() / 10;
		height = appImage.getHeight();

		for (int i = 0; i < appDigits.length; ++i)
			appDigits[i] = Bitmap.createBitmap(appImage, i * width, 0, width, height);
		
		width = comboImage.getWidth() / 10;
		height = comboImage.getHeight();

		for (int i = 0; i < comboDigits.length; ++i)
			comboDigits[i] = Bitmap.createBitmap(comboImage, i * width, 0, width, height);

		pendingList = new Vector();
		pool = new NumberRenderer[16];
		paint = new Paint();
	
		timer = Clock.create();
		NumberRenderer.timer.start();
	}
	
	/**
	 * These fields are declared after the static block and have no initializers, so the values set
	 * in that block are kept.
	 */
	private static NumberRenderer[] pool;
	private static Paint paint;
	private static Clock timer;
	
	/** Draws a string of digits ('+' and '-' use cells 10 and 11 of the strip). Flag bit 8 aligns
	 * the number to the right of x, bit 1 centres it on x. */
	public static final void drawNumber(Canvas canvas, Paint paint, Bitmap bitmap, String str, float x, float y, int flag) {
		int h = bitmap.getHeight();
		int w = bitmap.getWidth() / 10;

		int len = str.length();

		for (int i = 0; i != len; ++i) {
			int n;
			switch (str.charAt(i)) {
				case '-':
					n = 11;
					break;
				case '+':
					n = 10;
					break;
				default:
					n = str.charAt(i) - '0';
					break;
			}
			// With flag bit 8, three digits 20 pixels wide at x=100 start at 60, so the last digit
			// begins at x. Bit 1 shifts by half that amount and starts at 80. If both bits are
			// set, centring wins because it is checked second.
			float offset = x;
			if ((flag & 8) == 8) {
				offset = x - ((len - 1) * w);
			}
			if ((flag & 1) == 1) {
				offset = x - (((len - 1) * w) / 2);
			}

			// The source cell starts at n*w in the strip, and the destination moves one cell width
			// to the right for each character.
			BitmapRenderer.draw(bitmap, canvas, paint, n * w, 0f, w, h, offset + i * w, y, flag, 0);
		}
	}

	/** Draws a number shifted by the x, y of layout rect (form, index). */
	public static void drawNumberAt(Canvas canvas, Paint paint, Bitmap bitmap, String str, int form, int index, float atX, float atY, int flag) {
		// rect[0] and rect[1] are added to atX and atY as the x and y offsets.
		short[] rect = LayoutTable.getRect(form, index);
		drawNumber(canvas, paint, bitmap, str, atX + rect[0], atY + rect[1], flag);
	}
}
