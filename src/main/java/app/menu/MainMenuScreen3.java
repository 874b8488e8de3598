package app.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.aldatro.engine.J2Engine;
import org.aldatro.sprite2.BitmapSprite;
import org.aldatro.widget.Widget;
import org.aldatro.widget.transition.FadeOutTransition;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;

import app.game.effect.Effect;
import shoot.game.Game;
import shoot.game.Haptics;
import app.game.scene.ButtonScene;
import app.text.GameUtils;

/** Screen that shows the credits over the main menu background; its back button returns to the main menu. */
public final class MainMenuScreen3 extends Widget implements EventListener {

	/** Background image. */
	Bitmap background;

	/** Back button; returns to the main menu. */
	ButtonScene backButton;

	/** Credits to display. */
	public static String[] creditLines;

	/** Page number. */
	static int pageIndex = 0;
	
	/** Number of pages. */
	public static int pageCount;

	/** Number of rows in a page. */
	public static int linesPerPage;

	/** The left, top, line width and page height of the text body. */
	public static final int[] textColumns = new int[] {
			55, // left
			95, // top
			575, // line width
			750 // page height
	};
	
	/** Creates a new MainMenuScreen3 instance. */
	public MainMenuScreen3() {
	}

	/**
	 * Draws nothing beyond the superclass; the credits are drawn in drawOverlay so they sit above
	 * the children.
	 */
	@Override
	protected final void drawForeground(Canvas canvas) {
		super.drawForeground(canvas);

	}

	@Override
	protected final void drawOverlay(Canvas canvas) {
		super.drawOverlay(canvas);

		// Rows per page are the page height over the text size plus one; at size 22 that is 750 /
		// 22 = 34, plus 1 = 35.
		linesPerPage = (int) ((textColumns[3]) / paint.getTextSize() + 1);
		// Rounds up, so 40 lines at 35 per page give 39 / 35 + 1 = 2 pages. creditLines must not
		// be null, and splitText returns null for empty input.
		pageCount = (creditLines.length - 1) / linesPerPage + 1;
		for (int i = 0; i < creditLines.length; ++i) {
			// Each line starts (text size + 3) below the previous one; at size 22 line 2 is at y =
			// 95 + 25 * 2 = 145.
			GameUtils.drawShadowedText(
					canvas,
					paint,
					creditLines[i],
					textColumns[0],
					(int) (textColumns[1] + (paint.getTextSize() + 3)
							* i),
					textColumns[2],
					paint.getTextSize(), Color.WHITE, Color.BLUE);
		}
	}

	@Override
	protected final void onInit() {
		super.onInit();

		background = J2Engine.getInstance().bitmapCache.loadBitmap(this,
				"mainmenu/mainmenu.jpg");

		BitmapSprite bitmap = new BitmapSprite();
		bitmap.setBitmap(background);
		// Anchor 3 centres the bitmap on the screen midpoint set below.
		bitmap.setAnchor(3);
		bitmap.setX(J2Engine.getInstance().getLogicalWidth() / 2);
		bitmap.setY(J2Engine.getInstance().getLogicalHeight() / 2);
		// A negative z-order keeps the background behind the back button at z-order 100.
		bitmap.setZOrder(-1);
		this.addChild(bitmap);

		backButton = new ButtonScene();

		backButton.setZOrder(100);
		addChild(backButton);

		backButton.button.touchUpHandler.addListener(this);
		
		// Must come before splitText, which measures the line width from this paint's text size.
		paint.setTextSize(22);

		String creditsDesc = "游戏：罪恶都市之横扫僵尸"
			+ "&游戏类型：休闲益智"
			+ "&公司名称 ：青橙游戏工作室"
			+ "&客服邮箱 ：help@studio.example"
			+ "&QQ群 ：          12345678"
			+ "&客服电话 ：010-55550123"
			+ "&免责声明：本游戏的版权归青橙游戏工作室所有，游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场，蓝海通信对此不承担任何法律责任。" ;

		// Each '&' starts a new line. At size 22 the huge width allows about 4500 characters per
		// line, so lines break only at '&'.
		creditLines = GameUtils.splitText(creditsDesc,paint,99920);
	}
	
	/** Called when the user touches the screen. */
	@Override
	public final void onEvent(EventDispatcher dispatcher) {
		if (dispatcher.getType() == TOUCH_UP && dispatcher.getSource() == backButton.button) {
			Haptics.playSound(10);
			MotionEvent motionEvent = ((MotionEvent) dispatcher.args[0]);
			// Touch coordinates are in screen pixels; dividing by the engine scale gives logical
			// coordinates for the effect.
			Effect.spawn(null, Effect.TYPE_LOOP, 1, (int) (motionEvent.getX() / J2Engine.scaleX), (int) (motionEvent.getY() / J2Engine.scaleY), 0, 0, 0, null);
			dispatcher.propagating = false;
			J2Engine.getInstance().setNextScreen(new FadeOutTransition(Game.mainMenuScreen));
		}

	}

	@Override
	protected final void onRelease() {
		super.onRelease();

		// Hands the background back to the cache; clearing the field drops this screen's reference
		// to it.
		J2Engine.getInstance().bitmapCache.cacheBitmap(this, background);

		background = null;
	}
}
