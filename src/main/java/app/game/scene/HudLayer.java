package app.game.scene;

import android.graphics.Canvas;

import org.aldatro.node.Node;

import app.render.PlayScene;

/**
 * HUD layer that draws the play scene's item effects during drawBackground(Canvas); it has no children.
 */
public final class HudLayer extends Node {

	PlayScene game;

	public HudLayer(PlayScene playScene) {
		game = playScene;
	}

	@Override
	protected final void onUpdate() {
		super.onUpdate();
	}

	@Override
	protected final void drawBackground(Canvas canvas) {
		super.drawBackground(canvas);
		// game.itemManager must be non-null whenever this layer draws, because it is not checked here.
		game.itemManager.drawEffects(canvas, paint);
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
	protected final void onLateUpdate() {
		super.onLateUpdate();
	}

	@Override
	protected final void onRelease() {
		super.onRelease();
	}

	@Override
	protected final void onDetach() {
		super.onDetach();
	}

	@Override
	protected final void onPause() {
		super.onPause();
	}

	@Override
	protected final void onResume() {
		super.onResume();
	}
}
