/*
 * Shows a board of four world buttons over the menu background and turns a tap into either a stage
 * choice or a return to the main menu. onInit loads the bitmap and six sprites, reads the unlocked
 * flags once from GameProgress, builds the buttons and registers this scene as the touch-up
 * listener of each button and of the back button. onEvent matches the touched source by identity,
 * spawns a touch effect at the tap and marks the event as consumed. onRelease hands the bitmap
 * back to the engine cache and destroys the sprites, leaving frames null until onInit runs again.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import app.game.effect.Effect;
import shoot.game.Game;
import shoot.game.GameProgress;
import shoot.game.SoundManager;
import shoot.game.Haptics;
import app.game.scene.ButtonScene;
import app.text.FloatingText;
import app.text.GameUtils;
import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.sprite2.AnimatedButton;
import org.aldatro.sprite2.BitmapSprite;
import org.aldatro.sprite2.TouchConsumer;
import org.aldatro.widget.Widget;
import org.aldatro.widget.transition.FadeOutTransition;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;

/**
 * 选择关卡界面
 * 
 */
public final class LevelSelectScene extends Widget implements EventListener
{

	/**
	 * Shared back control; its inner button, not the ButtonScene itself, is the source compared in
	 * onEvent.
	 */
	ButtonScene backButton;
	Node root;

	Bitmap background;
	/**
	 * Six sprites from set 35: index 0 is the board, 1 to 4 are the world buttons and 5 is the
	 * lock icon.
	 */
	Sprite[] frames;
	/**
	 * Snapshot taken once in onInit from GameProgress.getWorldUnlocked(); nothing here refreshes
	 * it while the scene stays initialised.
	 */
	boolean[] worldUnlocked;
	TouchConsumer[] worldButtons;
	
	@Override
	public final void onEvent(EventDispatcher evt)
	{
		if (evt.getType() == TOUCH_UP)
		{
			if (evt.getSource() == backButton.button)
			{
				Haptics.playSound(10);
				// Touch coordinates are in screen pixels, and dividing by the engine scale gives
				// logical coordinates for the effect; for example, x 960 at scaleX 2 gives 480.
				MotionEvent motionEvent = (MotionEvent) evt.args[0];
				Effect.spawn(null, Effect.TYPE_LOOP, 1,
						(int) (motionEvent.getX() / J2Engine.scaleX),
						(int) (motionEvent.getY() / J2Engine.scaleY), 0, 0, 0,
						null);
				evt.propagating = false;
				J2Engine.getInstance().setNextScreen(
						new FadeOutTransition(Game.mainMenuScreen));
			}
			else
			{
				// The fixed bound 4 matches worldButtons' length. worldUnlocked must have at least
				// four entries, or indexing fails.
				for (int i = 0; i < 4; i++)
				{
					if (evt.getSource() == worldButtons[i])
					{
						Haptics.playSound(10);
						evt.propagating = false;
						MotionEvent motionEvent = (MotionEvent) evt.args[0];
						Effect.spawn(
								null,
								Effect.TYPE_LOOP,
								1,
								(int) (motionEvent.getX() / J2Engine.scaleX),
								(int) (motionEvent.getY() / J2Engine.scaleY),
								0, 0, 0, null);
						// Locked worlds still consume the touch, but they only show a message and
						// do not change the stage.
						if (worldUnlocked[i])
						{
							// 此时已解锁该关卡，
							GameProgress.setStage(i);
							J2Engine.getInstance().setNextScreen(
									new FadeOutTransition(Game.levelSelectScreen));
						}
						else
						{
							// 提示关卡尚未开启
							FloatingText.spawn(
									"关卡尚未开启",
									J2Engine.getInstance().getLogicalWidth() / 2,
									150, 0xffff0000);
						}
					}
				}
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

		background = J2Engine.loadBitmap(this,
				"mainmenu/mainmenu.jpg");
		
		// The array length fixes how many sprites are created here and destroyed in onRelease.
		frames = new Sprite[6];
		for (int i = 0; i < frames.length; i++)
		{
			frames[i] = SpriteFactory.createMigSprite(35, i);
		}

		BitmapSprite backgroundSprite = new BitmapSprite();
		backgroundSprite.setBitmap(background);
		backgroundSprite.setAnchor(3);
		backgroundSprite.setX(J2Engine.getInstance().getLogicalWidth() / 2);
		backgroundSprite.setY(J2Engine.getInstance().getLogicalHeight() / 2);
		addChild(backgroundSprite);

		Node parent = new Node();
		{
			// Anchor 3 at half the logical width and height centres the board, and its size is
			// then set to 480 by 372.
			AnimatedButton board = GameUtils.createImageNode(frames[0], 3, J2Engine.getLogicalWidth() / 2, J2Engine.getLogicalHeight() / 2);
			board.setWidth(480);
			board.setHeight(372);
			parent.addChild(board);
			worldUnlocked = GameProgress.getWorldUnlocked();
			worldButtons = new TouchConsumer[4];
			for(int i= 0; i < worldButtons.length; i++)
			{
				// Buttons sit 117 apart from x 69, giving 69, 186, 303 and 420. Y is 20 plus half
				// the board height, which is 206 for a height of 372. Sprite i + 1 serves as both
				// states of the pair.
				worldButtons[i] = GameUtils.createPairNode(frames[i + 1], frames[i + 1], 3, 69 + i * 117, 20 + board.getHeight() / 2);
				// worldUnlocked needs at least four entries here too, matching the four buttons.
				if(!worldUnlocked[i])
				{
					// 未解锁，摆放锁符号
					AnimatedButton lock = GameUtils.createImageNode(frames[5], 3, worldButtons[i].getWidth() / 2, 14 + worldButtons[i].getHeight() / 2);
					worldButtons[i].addChild(lock);
				}
				board.addChild(worldButtons[i]);
				// Listening on each button lets onEvent find the tapped world by comparing event
				// sources.
				worldButtons[i].touchUpHandler.addListener(this);
			}
		}
		root = parent;
		addChild(root);

		backButton = new ButtonScene();
		addChild(backButton);
		backButton.button.touchUpHandler.addListener(this);
	}

	@Override
	protected final void drawForeground(Canvas canvas)
	{
		super.drawForeground(canvas);
	}

	@Override
	protected final void drawOverlay(Canvas canvas)
	{
		super.drawOverlay(canvas);
		Effect.drawAll(canvas);
		// Floating text is drawn after effects, so the locked-world message sits on top.
		FloatingText.drawAll(canvas);
	}
	
	@Override
	protected final boolean dispatchTouchEnter(MotionEvent event)
	{
		// Every touch entering the scene spawns an effect at the logical point, on top of the
		// effect each button spawns in onEvent.
		Effect.spawn(null, Effect.TYPE_LOOP, 1,
				(int) (event.getX() / J2Engine.scaleX),
				(int) (event.getY() / J2Engine.scaleY), 0, 0, 0, null);
		return super.dispatchTouchEnter(event);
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
		// Returns the background to the engine cache with this scene as owner, pairing the
		// loadBitmap call in onInit.
		J2Engine.cacheBitmap(this, background);
		
		background = null;
		for (int i = 0; i < frames.length; i++)
		{
			// Each sprite is destroyed and its slot cleared before the array itself is dropped.
			frames[i].destroy();
			frames[i] = null;
		}
		frames = null;
	}

	@Override
	protected final void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected final void onResume()
	{
		super.onResume();
		// Music resumes each time this scene resumes.
		SoundManager.resumeMusic();
	}
}
