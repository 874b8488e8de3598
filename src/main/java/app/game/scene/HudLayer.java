package app.game.scene;

import android.graphics.Canvas;

import app.render.PlayScene;

/**
 * HUD layer that draws the play scene's hud on top of its own children during c(Canvas).
 */
public final class HudLayer extends org.aldatro.a.c.b {

	PlayScene game;

	public HudLayer(PlayScene playScene) {
		game = playScene;
	}

	@Override
	protected final void b() {
		super.b();
	}

	@Override
	protected final void c(Canvas canvas) {
		super.c(canvas);
		// game.hud must be non-null whenever this layer draws, because it is not checked here.
		game.hud.draw(canvas, o_2);
	}

	@Override
	protected final void d() {
		super.d();
	}

	@Override
	protected final void d(Canvas canvas) {
		super.d(canvas);
	}

	@Override
	protected final void f() {
		super.f();
	}

	@Override
	protected final void j() {
		super.j();
	}

	@Override
	protected final void l() {
		super.l();
	}

	@Override
	protected final void o() {
		super.o();
	}

	@Override
	protected final void p() {
		super.p();
	}
}
