package app.game.scene;

import org.aldatro.engine.J2Engine;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;
import org.aldatro.node.Node;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;
import org.aldatro.sprite2.LayoutTable;
import org.aldatro.sprite2.TouchConsumer;
import org.aldatro.widget.transition.FadeOutTransition;

import shoot.game.Game;
import shoot.game.StageTransition;
import shoot.game.Haptics;
import app.render.PlayScene;
import app.text.GameUtils;

/**
 * Start menu scene: a title image plus three pair-node buttons, all built from the four sprites
 * loaded in onInit() and released in onRelease().
 */
public final class StartMenuScene extends Node implements EventListener {

	Sprite[] buttons;

	Node layer;

	short[] frame;

	public TouchConsumer playButton;

	public TouchConsumer continueButton;

	public TouchConsumer soundButton;

	@Override
	public final void onEvent(EventDispatcher dispatcher) {
		if (dispatcher.getType() == TOUCH_UP) {
			if (dispatcher.getSource() == playButton) {
				Haptics.playSound(10);
				// Clearing the dispatcher flag marks the touch as consumed so later listeners do
				// not act on it too.
				dispatcher.propagating = false;
				Game.loadingScreen.refresh();
				// The transition callback is set after refresh() so it takes effect when the
				// loading screen next runs.
				Game.loadingScreen.setListener(new StageTransition(Game.instance, 1));
				J2Engine.getInstance().setNextScreen(new FadeOutTransition(Game.loadingScreen));
			} else if (dispatcher.getSource() == soundButton) {
				Haptics.playSound(10);
				dispatcher.propagating = false;
				{
				PlayScene.getInstance().showPauseMenu(false);
				}
			} else if (dispatcher.getSource() == continueButton) {
				Haptics.playSound(10);
				dispatcher.propagating = false;
				PlayScene.getInstance().restart();
			}
		}
	}

	@Override
	protected final void onInit() {
		super.onInit();
		// Four sprites from set 50: index 0 is the title image and indexes 1 to 3 are the
		// continue, play and sound buttons.
		buttons = new Sprite[4];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = SpriteFactory.createMigSprite(50, i);
		}
		Node migScene = new Node();
		// The frame is reloaded before each node because each call returns that slot's layout
		// position (group 6, index 1 to 4).
		frame = LayoutTable.getRect(6, 1);
		migScene.addChild(GameUtils.createImageNode(buttons[0],
				20, frame[0], frame[1]));

		frame = LayoutTable.getRect(6, 2);
		continueButton = GameUtils.createPairNode(
				buttons[1], buttons[1],
				20, frame[0], frame[1]);
		migScene.addChild(continueButton);

		frame = LayoutTable.getRect(6, 3);
		playButton = GameUtils.createPairNode(
				buttons[2], buttons[2],
				20, frame[0], frame[1]);
		migScene.addChild(playButton);

		frame = LayoutTable.getRect(6, 4);
		soundButton = GameUtils.createPairNode(
				buttons[3], buttons[3],
				20, frame[0], frame[1]);
		migScene.addChild(soundButton);

		// Listeners are registered only after every button exists, because onEvent(...) dispatches by
		// comparing against these fields.
		playButton.touchUpHandler.addListener(this);
		continueButton.touchUpHandler.addListener(this);
		soundButton.touchUpHandler.addListener(this);
		layer = migScene;
		addChild(layer);
	}

	@Override
	protected final void onRelease() {
		super.onRelease();

		// Every sprite is released and nulled here, so onInit() must run again before buttons is used.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].destroy();
			buttons[i] = null;
		}
		buttons = null;
	}
}
