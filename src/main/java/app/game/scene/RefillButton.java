package app.game.scene;

import android.graphics.Canvas;

import org.aldatro.engine.b_2;
import org.aldatro.sprite2.LayoutTable;

import shoot.game.Haptics;
import app.render.PlayScene;
import app.zombie.text.GameStrings;
import app.text.FloatingText;
import app.text.GameUtils;

/**
 * Refill button on stage 1. It refills robot uses through a paid stage entry when they are below
 * 10.
 */
public final class RefillButton extends org.aldatro.a.c.b implements org.aldatro.b.a {

	public org.aldatro.a.g.h refillButton;

	final GameLevelScene owner;

	public RefillButton(GameLevelScene playState) {
		owner = playState;
	}

	@Override
	public final void a(org.aldatro.b.b dispatcher) {
		if (dispatcher.b() == F) {
			if (!(dispatcher.a() == refillButton)) {
				return;
			}

			Haptics.vibrate(10);
			dispatcher.a = false;
			// 10 is the refill cap. At or above it the tap only shows a blue (0xff0000ff) notice
			// that uses are full.
			if (PlayScene.getInstance().waveManager.bonusTime < 10) {
				PlayScene.getInstance().enterStage(
						GameStrings.shopItems[10][1], true, 2);
			} else {
				FloatingText.spawn("\u673a\u5668\u4eba\u6b21\u6570\u5df2\u7ecf\u8865\u6ee1",
						b_2.f().n() / 2, 150,
						0xff0000ff);
			}
		}
	}

	@Override
	protected final void c(Canvas canvas) {
		super.c(canvas);
	}

	@Override
	protected final void d() {
		super.d();

		// Layout group 0 index 24 places this button, and the same slot is a guide target.
		M = LayoutTable.getRect(0,
				24);

		// The button reuses the owner's shared sprite 26, so the owner must load sprites before
		// this d() runs.
		refillButton = GameUtils
				.createPairNode(owner.sprites[26],
						owner.sprites[26], 20,
						M[0], M[1]);
		a(refillButton);
		refillButton.G.a(this);
	}

	@Override
	protected final void d(Canvas canvas) {
		super.d(canvas);
	}

	@Override
	protected final void e(Canvas canvas) {
		super.e(canvas);
	}

	@Override
	protected final void h() {
		super.h();
	}

	@Override
	protected final void j() {
		super.j();
	}
}
