package app.game.scene;

import android.graphics.Canvas;

import org.aldatro.engine.J2Engine;
import org.aldatro.event.EventDispatcher;
import org.aldatro.event.EventListener;
import org.aldatro.node.Node;
import org.aldatro.sprite2.LayoutTable;
import org.aldatro.sprite2.TouchConsumer;

import shoot.game.Haptics;
import app.render.PlayScene;
import app.zombie.text.GameStrings;
import app.text.FloatingText;
import app.text.GameUtils;

/**
 * Refill button on map mode 1. It refills robot uses through a paid stage entry when they are below
 * 10.
 */
public final class RefillButton extends Node implements EventListener {

	public TouchConsumer refillButton;

	final GameLevelScene owner;

	public RefillButton(GameLevelScene playState) {
		owner = playState;
		// Built here, after owner is stored: Node() runs onInit() before this constructor body.
		// Layout group 0 index 24 places this button, and the same slot is a guide target.
		indices = LayoutTable.getRect(0,
				24);

		// The button reuses the owner's shared sprite 26, so the owner must load sprites before
		// this button is built.
		refillButton = GameUtils
				.createPairNode(owner.sprites[26],
						owner.sprites[26], 20,
						indices[0], indices[1]);
		addChild(refillButton);
		refillButton.touchUpHandler.addListener(this);
	}

	@Override
	public final void onEvent(EventDispatcher dispatcher) {
		if (dispatcher.getType() == TOUCH_UP) {
			if (!(dispatcher.getSource() == refillButton)) {
				return;
			}

			Haptics.playSound(10);
			dispatcher.propagating = false;
			// 10 is the refill cap. At or above it the tap only shows a blue (0xff0000ff) notice
			// that uses are full.
			if (PlayScene.getInstance().waveManager.bonusTime < 10) {
				PlayScene.getInstance().enterStage(
						GameStrings.shopItems[10][1], true, 2);
			} else {
				FloatingText.spawn("\u673a\u5668\u4eba\u6b21\u6570\u5df2\u7ecf\u8865\u6ee1",
						J2Engine.getInstance().getLogicalWidthValue() / 2, 150,
						0xff0000ff);
			}
		}
	}

	@Override
	protected final void drawBackground(Canvas canvas) {
		super.drawBackground(canvas);
	}

	@Override
	protected final void onInit() {
		super.onInit();
	}

	@Override
	protected final void drawForeground(Canvas canvas) {
		super.drawForeground(canvas);
	}

	@Override
	protected final void drawOverlay(Canvas canvas) {
		super.drawOverlay(canvas);
	}

	@Override
	protected final void onAttach() {
		super.onAttach();
	}

	@Override
	protected final void onRelease() {
		super.onRelease();
	}
}
