package app.game.scene;

import org.aldatro.engine.J2Engine;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;
import org.aldatro.sprite2.LayoutTable;
import org.aldatro.widget.transition.FadeOutTransition;

import shoot.game.Game;
import shoot.game.Haptics;
import shoot.game.StageTransition;
import app.render.PlayScene;
import app.text.GameUtils;

/**
 * Lose overlay: the dialog with the title "失败" in the text's place, retry (secondButton) and back
 * to the level list (thirdButton). PlayScene listens to neither button, so it handles them itself.
 */
public final class GameMenuScene extends LabelScene implements EventListener {

	public GameMenuScene() {
		// Part 4 (retry) becomes secondButton and part 5 (back) becomes thirdButton.
		super(4, 5);
		short[] position = LayoutTable.getRect(2, 1);
		// The title goes into text slot 1. setLabel is never called, so label stays null and no
		// text is drawn over the title.
		addChild(GameUtils.createImageNode(frames[6], 20, position[0], position[1]));
		secondButton.touchUpHandler.addListener(this);
		thirdButton.touchUpHandler.addListener(this);
	}

	@Override
	public final void onEvent(EventDispatcher dispatcher) {
		if (dispatcher.getType() == TOUCH_UP) {
			if (dispatcher.getSource() == secondButton) {
				Haptics.playSound(10);
				// This stops any listener added after this overlay from handling the same tap.
				dispatcher.propagating = false;
				// restart() also hides this overlay and clears the lost state.
				PlayScene.getInstance().restart();
			} else if (dispatcher.getSource() == thirdButton) {
				Haptics.playSound(10);
				dispatcher.propagating = false;
				// The same way back as the pause menu's quit (StartMenuScene).
				Game.loadingScreen.refresh();
				Game.loadingScreen.setCallback(new StageTransition(Game.instance, 1));
				// The fade goes to the loading screen, which then runs the StageTransition set
				// above.
				J2Engine.getInstance().setNextScreen(new FadeOutTransition(Game.loadingScreen));
			}
		}
	}
}
