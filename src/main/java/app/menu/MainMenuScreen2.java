/*
 * Runs a tabbed help screen in which each of four toggle tab buttons reveals one panel of image
 * buttons with captions. onInit builds the background, sprites, tabs, panels and back button.
 * onEvent reacts to tab checks and touch-ups either by calling selectTab, which keeps exactly one
 * panel visible and touchable, or by leaving for the main menu. onRelease hands the background
 * back to the bitmap cache and destroys the sprites, so it assumes onInit ran first.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import app.game.effect.Effect;
import app.game.scene.ButtonScene;
import app.text.GameUtils;
import app.zombie.text.GameStrings;
import org.aldatro.animation.Animation;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;
import org.aldatro.engine.J2Engine;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.sprite2.AnimatedButton;
import org.aldatro.sprite2.BitmapSprite;
import org.aldatro.sprite2.TouchConsumer;
import org.aldatro.widget.Widget;
import org.aldatro.widget.transition.FadeOutTransition;
import shoot.game.Game;
import shoot.game.Haptics;

public final class MainMenuScreen2 extends Widget implements EventListener
{
	public static final String[] TAB_NAMES = new String[] { "模式篇", "特殊篇", "枪械篇", "技能篇" };
	/**
	 * Panel i holds TAB_SIZES[i] buttons whose frames and help texts begin at TAB_OFFSETS[i]. Each
	 * offset is the sum of the sizes before it, so the panels use indices 0 to 11 without overlap;
	 * for example, the second button of the third tab takes index 6 + 1 = 7.
	 */
	public static final int[] TAB_SIZES = new int[] { 4, 2, 3, 3 };
	public static final int[] TAB_OFFSETS = new int[] { 0, 4, 6, 9 };
	/**
	 * Row j is the caption box for the j-th button of any panel, and no tab has more than four
	 * buttons, so j stays within these four rows.
	 */
	public static final short[][] BUTTON_RECTS =
	{
			{ 400, 30, 200, 200 },
			{ 400, 140, 200, 200 },
			{ 400, 240, 200, 200 },
			{ 400, 330, 200, 200 } };
	public static final int[] PANEL_BOUNDS = new int[] { 60, 160, 980, 750 };
	TouchConsumer[] tabButtons;
	TouchConsumer selectedButton;

	Animation[] tabPanels;

	Animation tabButtonGroup;
	Sprite[] frames;
	private int selectedTab;
	Bitmap background;
	ButtonScene backButton;

	/**
	 * Hides every panel before enabling the chosen one, so switching tabs never leaves two panels
	 * active; tab must be 0 to 3.
	 */
	private void selectTab(int tab)
	{
		for (int j = 0; j < tabPanels.length; j++)
		{
			tabPanels[j].setTouchable(false);
			tabPanels[j].setVisible(false);
		}
		tabPanels[tab].setTouchable(true);
		tabPanels[tab].setVisible(true);
	}

	@Override
	public final void onEvent(EventDispatcher dispatcher)
	{
		if (dispatcher.getType() == TouchConsumer.checkedId)
		{
			Haptics.playSound(10);
			dispatcher.propagating = false;
			// Resetting the previously checked button keeps only one tab checked at a time.
			if (selectedButton != null && selectedButton != dispatcher.getSource())
				selectedButton.reset();
			selectedButton = (TouchConsumer) dispatcher.getSource();

			for (int i = 0; i < tabButtons.length; i++)
			{
				if (dispatcher.getSource() == tabButtons[i])
				{
					Haptics.playSound(10);
					dispatcher.propagating = false;
					selectedTab = i;

					selectTab(selectedTab);

				}
			}
		} else if (dispatcher.getType() == TouchConsumer.uncheckedId)
		{
		}

		if (dispatcher.getType() == TOUCH_UP)
		{
			if (dispatcher.getSource() == backButton.button)
			{
				Haptics.playSound(10);
				MotionEvent event = (MotionEvent) dispatcher.args[0];
				// Touch coordinates arrive in screen pixels, and dividing by the engine scale
				// gives logical units: x 720 at scaleX 1.5 spawns the effect at 480.
				Effect.spawn(null, Effect.TYPE_LOOP, 1, (int) (event.getX() / J2Engine.scaleX), (int) (event.getY() / J2Engine.scaleY), 0, 0, 0, null);
				dispatcher.propagating = false;

				J2Engine.getInstance().setNextScreen(new FadeOutTransition(Game.mainMenuScreen));
			}
			else
				for (int i = 0; i < tabButtons.length; i++)
				{
					if (dispatcher.getSource() == tabButtons[i])
					{
						Haptics.playSound(10);
						MotionEvent event = (MotionEvent) dispatcher.args[0];
						Effect.spawn(null, Effect.TYPE_LOOP, 1, (int) (event.getX() / J2Engine.scaleX), (int) (event.getY() / J2Engine.scaleY), 0, 0, 0, null);
						dispatcher.propagating = false;
						selectedTab = i;

						selectTab(selectedTab);
					}
				}
		}
	}

	static int lastTab = 0;

	@Override
	protected final void drawForeground(Canvas canvas)
	{
		super.drawForeground(canvas);
	}

	@Override
	protected final void drawOverlay(Canvas canvas)
	{
		super.drawOverlay(canvas);
	}

	@Override
	protected final void onInit()
	{
		super.onInit();

		background = J2Engine.getInstance().bitmapCache.loadBitmap(this, "mainmenu/mainmenu.jpg");

		BitmapSprite bg = new BitmapSprite();
		bg.setBitmap(background);
		bg.setAnchor(3);
		bg.setX(J2Engine.getInstance().getLogicalWidth() / 2);
		bg.setY(J2Engine.getInstance().getLogicalHeight() / 2);
		addChild(bg);

		frames = new Sprite[17];
		for (int i = 0; i < frames.length; i++)
		{
			frames[i] = SpriteFactory.createMigSprite(60, i);
		}

		tabButtonGroup = new Animation();
		tabButtonGroup.setColor(0xFF000000);
		tabButtonGroup.setAlpha(178);
		addChild(tabButtonGroup);

		tabButtons = new TouchConsumer[4];
		for (int i = 0; i < 4; i++)
		{
			// Tabs use frames 12 to 15 and stack at y 30, 90, 150 and 210. Each TabIndicator reads
			// frames[16], which is why frames is filled before this loop.
			tabButtons[i] = GameUtils.createPairNode(frames[i + 12], frames[i + 12], 20, 5.0f, i * 60 + 30);
			tabButtons[i].addChild(new TabIndicator(this));
			tabButtons[i].enableReset();
			tabButtons[i].forceCheck();
			tabButtons[i].checkedSignal.addListener(this);
			tabButtons[i].uncheckedSignal.addListener(this);

			tabButtonGroup.addChild(tabButtons[i]);
		}

		tabPanels = new Animation[4];
		for (int i = 0; i < tabPanels.length; i++)
		{
			tabPanels[i] = new Animation();
			addChild(tabPanels[i]);

			// Every panel starts hidden and untouchable; after the loop only selectedTab's panel
			// is enabled, which is the first panel while selectedTab still holds its default 0.
			tabPanels[i].setVisible(false);
			tabPanels[i].setTouchable(false);
			
			for (int j = 0; j < TAB_SIZES[i]; j++)
			{
				AnimatedButton button = new AnimatedButton();
				button.setDefaultFrame(frames[TAB_OFFSETS[i] + j]);
				button.setX(270);
				button.setY(j * 100 + 50);
				// Buttons within a panel sit 100 units apart starting at y 50, so the fourth one
				// lands at y 350.
				button.setListener(new TextLabel(this, GameStrings.helpTexts[TAB_OFFSETS[i] + j],  BUTTON_RECTS[j]));
				tabPanels[i].addChild(button);
			}
		}

		tabPanels[selectedTab].setVisible(true);
		tabPanels[selectedTab].setTouchable(true);

		backButton = new ButtonScene();
		addChild(backButton);
		backButton.button.touchUpHandler.addListener(this);

		// TextLabel sets this shared paint to size 18 whenever it draws, so this size holds only
		// until a caption is drawn.
		paint.setTextSize(22);
	}

	@Override
	protected final void onRelease()
	{
		super.onRelease();

		J2Engine.getInstance().bitmapCache.cacheBitmap(this, background);
		background = null;

		for (int i = 0; i < frames.length; i++)
		{
			frames[i].destroy();
			frames[i] = null;
		}
		frames = null;
	}

}
