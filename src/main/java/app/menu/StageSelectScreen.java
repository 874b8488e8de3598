/*
 * Shows the level selection for one stage over a background, with a back button to world selection
 * and, while the game is unfinished, a purchase dialog. onInit loads the background and 13 sprites
 * and builds levelPanel, the back button and the dialog. onLateUpdate then replaces the StageGrid
 * on each call, so the grid is rebuilt from current GameProgress. Touch-ups from the dialog
 * buttons are handled before the back button, and setDialogShown switches input between the dialog
 * and levelPanel.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import app.game.effect.Effect;
import app.game.scene.ButtonScene;
import app.game.scene.BuyGameScene;
import yc.pay.ShopItems;
import app.text.FloatingText;
import org.aldatro.animation.Animation;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;
import org.aldatro.engine.J2Engine;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.sprite2.BitmapSprite;
import org.aldatro.sprite2.TouchConsumer;
import org.aldatro.widget.Widget;
import org.aldatro.widget.transition.FadeOutTransition;
import shoot.game.Game;
import shoot.game.GameProgress;
import shoot.game.SoundManager;
import shoot.game.Haptics;

public final class StageSelectScreen extends Widget implements EventListener
{
	public static final int EVENT_SELECT = J2Engine.hashOf("event.button.select");

	private Bitmap background;
	public final EventDispatcher event = new EventDispatcher(EVENT_SELECT);

	Animation levelPanel;

	Sprite[] frames;
	BuyGameScene dialogButtons;

	Animation dialogPanel;
	StageGrid grid;

	TouchConsumer[] levelButtons;
	boolean[] unlocked;
	int[] starCounts;
	int[] iconIndices;

	ButtonScene backButton;

	/**
	 * While the dialog is up, levelPanel and its children, the grid and back button, stop taking
	 * touches, and hiding the dialog restores them. dialogPanel exists only when onInit ran with
	 * GameProgress.finished false, and every caller here reaches this only under that same
	 * condition.
	 */
	void setDialogShown(boolean shown)
	{
		dialogPanel.setTouchableRecursive(shown);
		dialogPanel.setVisible(shown);

		levelPanel.setTouchableRecursive(!shown);
	}

	@Override
	public final void onEvent(EventDispatcher dispatcher)
	{
		if (dispatcher.getType() == TOUCH_UP)
		{
			// dialogPanel stays null unless onInit ran before the game was finished, so this null
			// check keeps other cases safe.
			if (!GameProgress.finished && dialogPanel != null && dialogPanel.isTouchable())
			{
				if (dispatcher.getSource() == dialogButtons.buyButton)
				{
					Haptics.playSound(10);
					dispatcher.propagating = false;
					// The dialog is closed before the purchase call, and returning skips the
					// back-button check for this touch.
					setDialogShown(false);
					ShopItems.buyItem(11, 1);
					return;
				}
				else if (dispatcher.getSource() == dialogButtons.cancelButton)
				{
					Haptics.playSound(10);
					dispatcher.propagating = false;
					setDialogShown(false);
					return;
				}
			}

			if (dispatcher.getSource() == backButton.button)
			{
				Haptics.playSound(10);
				MotionEvent event = (MotionEvent) dispatcher.args[0];
				Effect.spawn(null, Effect.TYPE_LOOP, 1, (int) (event.getX() / J2Engine.scaleX), (int) (event.getY() / J2Engine.scaleY), 0, 0, 0, null);
				dispatcher.propagating = false;

				J2Engine.getInstance().setNextScreen(new FadeOutTransition(Game.worldSelectScreen));
			}
		}
	}

	@Override
	protected final void drawBackground(Canvas canvas)
	{
		super.drawBackground(canvas);
	}

	@Override
	protected final void onInit()
	{
		super.onInit();

		background = J2Engine.loadBitmap(this, "mainmenu/mainmenu.jpg");

		BitmapSprite bg = new BitmapSprite();
		bg.setBitmap(background);
		bg.setAnchor(3);
		bg.setX(J2Engine.getInstance().getLogicalWidth() / 2);
		bg.setY(J2Engine.getInstance().getLogicalHeight() / 2);
		addChild(bg);
		// A negative z-order keeps the background beneath levelPanel at 0 and the dialog at 200.
		bg.setZOrder(-1);

		frames = new Sprite[13];
		for (int i = 0; i < frames.length; i++)
		{
			// Sprite set 36 supplies the frames that StageGrid and LevelStars index: 0 panel, 1
			// locked, 2 unlocked, 3 star, icons from 4 and stage headers from 9.
			frames[i] = SpriteFactory.createMigSprite(36, i);
		}

		levelPanel = new Animation();
		addChild(levelPanel);
		levelPanel.setZOrder(0);

		backButton = new ButtonScene();
		backButton.button.touchUpHandler.addListener(this);
		backButton.setZOrder(100);
		levelPanel.addChild(backButton);

		// The purchase dialog exists in an unfinished game, on every stage: StageGrid asks for it
		// at level index 2 whatever the stage.
		if (!GameProgress.finished)
		{
			dialogPanel = new Animation();
			dialogPanel.setTouchable(false);
			dialogPanel.setVisible(false);
			dialogPanel.setColor(0xFF000000);
			dialogPanel.setAlpha(138);
			dialogPanel.setZOrder(200);

			dialogButtons = new BuyGameScene();

			dialogPanel.addChild(dialogButtons);
			dialogButtons.buyButton.touchUpHandler.addListener(this);
			dialogButtons.cancelButton.touchUpHandler.addListener(this);
			
			addChild(dialogPanel);

			setDialogShown(false);
		}
	}

	@Override
	protected final void drawForeground(Canvas canvas)
	{
		super.drawForeground(canvas);

		if (background != null)
			canvas.drawBitmap(background, 0, 0, paint);
	}

	@Override
	protected final void drawOverlay(Canvas canvas)
	{
		super.drawOverlay(canvas);
		
		// Effects spawned by touches on this screen and floating texts are drawn in the overlay
		// pass.
		Effect.drawAll(canvas);

		FloatingText.drawAll(canvas);
	}

	@Override
	protected final boolean dispatchTouchEnter(MotionEvent event)
	{
		// Every touch entering the screen spawns a looping effect at its logical position, then
		// the touch is dispatched as usual.
		Effect.spawn(null, Effect.TYPE_LOOP, 1, (int) (event.getX() / J2Engine.scaleX), (int) (event.getY() / J2Engine.scaleY), 0, 0, 0, null);
		return super.dispatchTouchEnter(event);
	}

	@Override
	protected final void onLateUpdate()
	{
		super.onLateUpdate();

		// The old grid has to be removed first, or each call would stack another set of buttons
		// inside levelPanel.
		if (grid != null)
		{
			levelPanel.removeChild(grid);
			grid = null;
		}

		// Each new StageGrid re-reads progress and recreates all 15 buttons and their listeners.
		grid = new StageGrid(this);
		grid.setZOrder(0);
		levelPanel.addChild(grid);
	}

	@Override
	protected final void onAttach()
	{
		super.onAttach();
	}

	@Override
	protected final void onRelease()
	{
		super.onRelease();

		// The background goes back to the bitmap cache and the sprites are destroyed, which
		// assumes onInit filled frames.
		J2Engine.getInstance().bitmapCache.cacheBitmap(this, background);
		background = null;

		for (int i = 0; i < frames.length; i++)
		{
			frames[i].destroy();
			frames[i] = null;
		}

		frames = null;
	}

	@Override
	protected final void onDetach()
	{
		super.onDetach();
	}

	@Override
	protected final void onResume()
	{
		super.onResume();

		// Music restarts each time the screen resumes.
		SoundManager.resumeMusic();
	}
}
