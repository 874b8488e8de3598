package app.game.scene;

import org.aldatro.engine.b_2;
import org.aldatro.sprite2.LayoutTable;

import shoot.game.Game;
import shoot.game.StageTransition;
import shoot.game.Haptics;
import app.render.PlayScene;
import app.text.GameUtils;

/**
 * Start menu scene: a title image plus three pair-node buttons, all built from the four sprites
 * loaded in d() and released in j().
 */
public final class StartMenuScene extends org.aldatro.a.c.b implements org.aldatro.b.a {

	org.aldatro.a.e.e[] buttons;

	org.aldatro.a.c.b layer;

	short[] frame;

	public org.aldatro.a.g.h playButton;

	public org.aldatro.a.g.h continueButton;

	public org.aldatro.a.g.h soundButton;

	@Override
	public final void a(org.aldatro.b.b dispatcher) {
		if (dispatcher.b() == F) {
			if (dispatcher.a() == playButton) {
				Haptics.vibrate(10);
				// Clearing the dispatcher flag marks the touch as consumed so later listeners do
				// not act on it too.
				dispatcher.a = false;
				Game.loadingScreen.finish();
				// The transition callback is set after finish() so it takes effect when the
				// loading screen next runs.
				Game.loadingScreen.setCallback(new StageTransition(Game.instance, 1));
				b_2.f().a(new org.aldatro.a.d.a.b(Game.loadingScreen));
			} else if (dispatcher.a() == soundButton) {
				Haptics.vibrate(10);
				dispatcher.a = false;
				{
				PlayScene.getInstance().showShopMenu(false);
				}
			} else if (dispatcher.a() == continueButton) {
				Haptics.vibrate(10);
				dispatcher.a = false;
				PlayScene.getInstance().restart();
			}
		}
	}

	@Override
	protected final void d() {
		super.d();
		// Four sprites from set 50: index 0 is the title image and indexes 1 to 3 are the
		// continue, play and sound buttons.
		buttons = new org.aldatro.a.e.e[4];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = org.aldatro.a.e.f.a(50, i);
		}
		org.aldatro.a.c.b migScene = new org.aldatro.a.c.b();
		// The frame is reloaded before each node because each call returns that slot's layout
		// position (group 6, index 1 to 4).
		frame = LayoutTable.getRect(6, 1);
		migScene.a(GameUtils.createImageNode(buttons[0],
				20, frame[0], frame[1]));

		frame = LayoutTable.getRect(6, 2);
		continueButton = GameUtils.createPairNode(
				buttons[1], buttons[1],
				20, frame[0], frame[1]);
		migScene.a(continueButton);

		frame = LayoutTable.getRect(6, 3);
		playButton = GameUtils.createPairNode(
				buttons[2], buttons[2],
				20, frame[0], frame[1]);
		migScene.a(playButton);

		frame = LayoutTable.getRect(6, 4);
		soundButton = GameUtils.createPairNode(
				buttons[3], buttons[3],
				20, frame[0], frame[1]);
		migScene.a(soundButton);

		// Listeners are registered only after every button exists, because a(...) dispatches by
		// comparing against these fields.
		playButton.G.a(this);
		continueButton.G.a(this);
		soundButton.G.a(this);
		layer = migScene;
		a(layer);
	}

	@Override
	protected final void j() {
		super.j();

		// Every sprite is released and nulled here, so d() must run again before buttons is used.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].b();
			buttons[i] = null;
		}
		buttons = null;
	}
}
