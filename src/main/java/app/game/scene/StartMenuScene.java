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
 * Pause menu: a title image plus three pair-node buttons, all built from the four sprites
 * loaded in onInit() and released in onRelease().
 */
public final class StartMenuScene extends Node implements EventListener {

	Sprite[] frames;

	Node layer;

	short[] position;

	public TouchConsumer quitButton;

	public TouchConsumer restartButton;

	public TouchConsumer resumeButton;

	@Override
	public final void onEvent(EventDispatcher dispatcher) {
		if (dispatcher.getType() == TOUCH_UP) {
			if (dispatcher.getSource() == quitButton) {
				Haptics.playSound(10);
				// Clearing the dispatcher flag marks the touch as consumed so later listeners do
				// not act on it too.
				dispatcher.propagating = false;
				Game.loadingScreen.refresh();
				// The transition callback is set after refresh() so it takes effect when the
				// loading screen next runs.
				Game.loadingScreen.setCallback(new StageTransition(Game.instance, 1));
				J2Engine.getInstance().setNextScreen(new FadeOutTransition(Game.loadingScreen));
			} else if (dispatcher.getSource() == resumeButton) {
				Haptics.playSound(10);
				dispatcher.propagating = false;
				PlayScene.getInstance().showPauseMenu(false);
			} else if (dispatcher.getSource() == restartButton) {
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
		// restart, quit and resume buttons.
		frames = new Sprite[4];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = SpriteFactory.createMigSprite(50, i);
		}
		Node content = new Node();
		// The position is reloaded before each node because each call returns that slot's layout
		// position (group 6, index 1 to 4).
		position = LayoutTable.getRect(6, 1);
		content.addChild(GameUtils.createImageNode(frames[0],
				20, position[0], position[1]));

		position = LayoutTable.getRect(6, 2);
		restartButton = GameUtils.createPairNode(
				frames[1], frames[1],
				20, position[0], position[1]);
		content.addChild(restartButton);

		position = LayoutTable.getRect(6, 3);
		quitButton = GameUtils.createPairNode(
				frames[2], frames[2],
				20, position[0], position[1]);
		content.addChild(quitButton);

		position = LayoutTable.getRect(6, 4);
		resumeButton = GameUtils.createPairNode(
				frames[3], frames[3],
				20, position[0], position[1]);
		content.addChild(resumeButton);

		// Listeners are registered only after every button exists, because onEvent(...) dispatches by
		// comparing against these fields.
		quitButton.touchUpHandler.addListener(this);
		restartButton.touchUpHandler.addListener(this);
		resumeButton.touchUpHandler.addListener(this);
		layer = content;
		addChild(layer);
	}

	@Override
	protected final void onRelease() {
		super.onRelease();

		// Every sprite is released and nulled here, so onInit() must run again before frames is used.
		for (int i = 0; i < frames.length; i++) {
			frames[i].destroy();
			frames[i] = null;
		}
		frames = null;
	}
}
