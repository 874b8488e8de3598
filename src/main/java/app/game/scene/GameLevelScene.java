package app.game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.engine.b_2;

import app.game.effect.Effect;
import app.render.PlayScene;

/**
 * Play HUD container. The panels added depend on the stage: stage 1 adds skill and refill buttons,
 * and stage 2 adds cooldown and robot buttons.
 */
public final class GameLevelScene extends org.aldatro.a.c.b {

	Bitmap hpBitmap;

	Bitmap cdBitmap;

	Bitmap comboBitmap;

	Bitmap progress2Bitmap;

	Bitmap progress1Bitmap;

	Bitmap progress3Bitmap;

	org.aldatro.a.e.e[] sprites;

	/**
	 * Panels for the other stage stay null, so callers must check the stage before using them.
	 */
	public ItemBar inputPanel;

	public WeaponPanel scorePanel;

	public AlertBadge alertBadge;

	public CooldownItemButton bonusPanel;

	public RobotButton itemPanel;

	public GaugeBar progressPanel;

	public ComboCounter pausePanel;

	public RefillButton refillPanel;

	public SkillButton robotPanel;

	public int stage;

	public PlayScene game;

	public GameLevelScene(PlayScene playScene, int stage) {
		this.stage = stage;
		game = playScene;

		// These bitmaps are loaded with this scene as owner and released in j() through the same
		// owner.
		hpBitmap = b_2.a(this, "gamerun/hp.png");
		cdBitmap = b_2.a(this, "gamerun/cd.png");
		comboBitmap = b_2.a(this, "gamerun/combo.png");
		progress2Bitmap = b_2.a(this, "gamerun/jindu_2.png");
		progress1Bitmap = b_2.a(this, "gamerun/jindu_1.png");
		progress3Bitmap = b_2.a(this, "gamerun/jindu_3.png");

		// Set 37 holds 35 sprites that child panels index into, such as sprites[26] for the refill
		// button. They must outlive the children.
		sprites = new org.aldatro.a.e.e[35];
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = org.aldatro.a.e.f.a(37, i);
		}

		inputPanel = new ItemBar(this);
		a(inputPanel);

		scorePanel = new WeaponPanel(this);
		a(scorePanel);

		alertBadge = new AlertBadge(this);
		a(alertBadge);

		// Children are added in order, which likely sets draw order. The progress and combo panels
		// are added last.
		if (this.stage == 1) {
			robotPanel = new SkillButton(this);
			a(robotPanel);

			refillPanel = new RefillButton(this);
			a(refillPanel);
		}
		if (this.stage == 2) {
			bonusPanel = new CooldownItemButton(this);
			a(bonusPanel);

			itemPanel = new RobotButton(this);
			a(itemPanel);
		}

		progressPanel = new GaugeBar(this);
		a(progressPanel);
		pausePanel = new ComboCounter(this);
		a(pausePanel);
	}

	@Override
	protected final void b() {
		super.b();
	}

	@Override
	protected final void c(Canvas canvas) {
		super.c(canvas);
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
	protected final void e(Canvas canvas) {
		super.e(canvas);
		Effect.drawAll(canvas);
	}

	@Override
	protected final void h() {
		super.h();
	}

	@Override
	protected final void j() {
		super.j();

		for (int i = 0; i < sprites.length; i++) {
			sprites[i].b();
			sprites[i] = null;
		}

		// Each bitmap is released and nulled so this scene cannot be used again after j().
		b_2.a(this, hpBitmap);
		hpBitmap = null;
		b_2.a(this, cdBitmap);
		cdBitmap = null;
		b_2.a(this, comboBitmap);
		comboBitmap = null;
		b_2.a(this, progress2Bitmap);
		progress2Bitmap = null;
		b_2.a(this, progress1Bitmap);
		progress1Bitmap = null;
		b_2.a(this, progress3Bitmap);
		progress3Bitmap = null;
	}
}
