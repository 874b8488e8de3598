/*
 * Shows on and off toggles for music and sound effects over the menu background, plus a back
 * button. Each setting has two buttons in the same spot, and refreshToggles keeps only the one
 * matching the current SoundManager state visible and touchable. A tap on either button flips the
 * setting, and refreshToggles then swaps which one shows. The back button fades to the main menu,
 * and onRelease returns the background to the cache and destroys the five sprites.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import app.game.effect.Effect;
import shoot.game.Game;
import shoot.game.SoundManager;
import shoot.game.Haptics;
import app.game.scene.ButtonScene;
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
 * 声音设置界面
 * 
 */
public final class SettingsScene extends Widget implements EventListener {
	Bitmap background;
	/**
	 * Five sprites from set 41: 0 is the panel, 1 and 2 are the music pair, and 3 and 4 are the
	 * effects pair.
	 */
	Sprite[] frames;

	ButtonScene backButton;
	TouchConsumer effectsOnButton;
	TouchConsumer effectsOffButton;
	TouchConsumer musicOnButton;
	TouchConsumer musicOffButton;

	@Override
	public final void onEvent(EventDispatcher evt) {
		if (evt.getType() == TOUCH_UP) {
			// Either button of a pair flips the state, so the handler does not depend on which one
			// is showing. For example, with effects on, a tap turns them off, and refreshToggles
			// then hides the on button and shows the off one.
			if (evt.getSource() == effectsOnButton || evt.getSource() == effectsOffButton) {
				Haptics.playSound(10);
				MotionEvent motionEvent = (MotionEvent) evt.args[0];
				Effect.spawn(null, Effect.TYPE_LOOP, 1,
						(int) (motionEvent.getX() / J2Engine.scaleX),
						(int) (motionEvent.getY() / J2Engine.scaleY), 0, 0, 0,
						null);
				evt.propagating = false;
				SoundManager.setEffectsEnabled(!SoundManager.isEffectsEnabled());
				refreshToggles();
			}
			else if (evt.getSource() == musicOnButton || evt.getSource() == musicOffButton) {
				Haptics.playSound(10);
				MotionEvent motionEvent = (MotionEvent) evt.args[0];
				Effect.spawn(null, Effect.TYPE_LOOP, 1,
						(int) (motionEvent.getX() / J2Engine.scaleX),
						(int) (motionEvent.getY() / J2Engine.scaleY), 0, 0, 0,
						null);
				evt.propagating = false;
				SoundManager.setAudioOn(!SoundManager.isAudioOn());
				refreshToggles();
			}
			else if (evt.getSource() == backButton.button) {
				Haptics.playSound(10);
				MotionEvent motionEvent = (MotionEvent) evt.args[0];
				Effect.spawn(null, Effect.TYPE_LOOP, 1,
						(int) (motionEvent.getX() / J2Engine.scaleX),
						(int) (motionEvent.getY() / J2Engine.scaleY), 0, 0, 0,
						null);
				evt.propagating = false;
				J2Engine.getInstance().setNextScreen(
						new FadeOutTransition(Game.mainMenuScreen));
			}
		}
	}

	@Override
	protected final void onUpdate()
	{
		super.onUpdate();
	}
	
	@Override
	protected final void drawBackground(Canvas canvas) {
		super.drawBackground(canvas);
	}

	@Override
	protected final void onInit() {
		super.onInit();
		
		frames = new Sprite[5];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = SpriteFactory.createMigSprite(41, i);
		}

		background = J2Engine.getInstance().bitmapCache.loadBitmap(this,
				"mainmenu/mainmenu.jpg");
		BitmapSprite backgroundSprite = new BitmapSprite();
		backgroundSprite.setBitmap(background);
		backgroundSprite.setAnchor(3);
		backgroundSprite.setX(J2Engine.getInstance().getLogicalWidth() / 2);
		backgroundSprite.setY(J2Engine.getInstance().getLogicalHeight() / 2);
		addChild(backgroundSprite);

		Node parent = new Node();
		{
			// The panel is centred with anchor 3 at half the logical width and height, and the
			// toggle positions below are placed inside it.
			AnimatedButton scrollPanel = GameUtils.createImageNode(frames[0],
					3, J2Engine.getLogicalWidth() / 2,
					J2Engine.getLogicalHeight() / 2);
			addChild(scrollPanel);
			
			{
				// On and off buttons share coordinates, (154, 83) for music and (154, 152) for
				// effects, so only one of each pair may be visible and touchable at a time.
				musicOnButton = GameUtils.createPairNode(frames[1],
						frames[1], 3, 154, 83);
				musicOnButton.touchUpHandler.addListener(this);
				scrollPanel.addChild(musicOnButton);

				musicOffButton = GameUtils.createPairNode(frames[2],
						frames[2], 3, 154, 83);
				musicOffButton.touchUpHandler.addListener(this);
				scrollPanel.addChild(musicOffButton);

				effectsOnButton = GameUtils.createPairNode(frames[3],
						frames[3], 3, 154, 152);
				effectsOnButton.touchUpHandler.addListener(this);
				scrollPanel.addChild(effectsOnButton);

				effectsOffButton = GameUtils.createPairNode(frames[4],
						frames[4], 3, 154, 152);
				effectsOffButton.touchUpHandler.addListener(this);
				scrollPanel.addChild(effectsOffButton);
			}
			// Must run after all four toggle fields are assigned, since refreshToggles uses each
			// of them.
			refreshToggles();
		}
		addChild(parent);

		backButton = new ButtonScene();
		addChild(backButton);
		backButton.button.touchUpHandler.addListener(this);
	}
	
	/**
	 * Reads SoundManager on every call, so it fits both a tap here and a change made elsewhere. A
	 * hidden button is also made untouchable so it cannot take the tap meant for its twin.
	 */
	private void refreshToggles() {
		effectsOnButton.setTouchable(SoundManager.isEffectsEnabled());
		effectsOnButton.setVisible(SoundManager.isEffectsEnabled());
		effectsOffButton.setTouchable(!SoundManager.isEffectsEnabled());
		effectsOffButton.setVisible(!SoundManager.isEffectsEnabled());
		musicOnButton.setTouchable(SoundManager.isAudioOn());
		musicOnButton.setVisible(SoundManager.isAudioOn());
		musicOffButton.setTouchable(!SoundManager.isAudioOn());
		musicOffButton.setVisible(!SoundManager.isAudioOn());
	}

	@Override
	protected final void drawForeground(Canvas canvas) {
		super.drawForeground(canvas);
	}

	@Override
	protected final void drawOverlay(Canvas canvas) {
		super.drawOverlay(canvas);
		Effect.drawAll(canvas);
	}

	@Override
	protected final boolean dispatchTouchEnter(MotionEvent event) {
		Effect.spawn(
				null,
				Effect.TYPE_LOOP,
				1,
				(int) (event.getX() / J2Engine.scaleX),
				(int) (event.getY() / J2Engine.scaleY),
				0,
				0,
				0,
				null);
		return super.dispatchTouchEnter(event);
	}

	@Override
	protected final void onLateUpdate() {
		super.onLateUpdate();
		// Re-syncing on every late update keeps the toggles matched to SoundManager even when the
		// setting changed outside this scene.
		refreshToggles();
	}

	@Override
	protected final void onAttach() {
		super.onAttach();
	}

	@Override
	protected final void onRelease() {
		super.onRelease();
		// Returns the background to the engine cache, pairing the bitmapCache load in onInit.
		J2Engine.cacheBitmap(this, background);
		background = null;
		
		for(int i= 0; i < frames.length; i++) {
			frames[i].destroy();
			frames[i] = null;
		}
		frames = null;
	}

	@Override
	protected final void onPause() {
		super.onPause();
	}
	
	@Override
	protected final void onResume() {
		super.onResume();
		// Music resumes each time this scene resumes.
		SoundManager.resumeMusic();
	}
}
