package app.game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;

import app.game.effect.Effect;
import app.render.PlayScene;

/**
 * Play HUD container. The panels added depend on the stage: stage 1 adds skill and refill buttons,
 * and stage 2 adds cooldown and robot buttons.
 */
public final class GameLevelScene extends Node {

	Bitmap hpBitmap;

	Bitmap cdBitmap;

	Bitmap comboBitmap;

	Bitmap progress2Bitmap;

	Bitmap progress1Bitmap;

	Bitmap progress3Bitmap;

	Sprite[] sprites;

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

		// These bitmaps are loaded with this scene as owner and released in onRelease() through the same
		// owner.
		hpBitmap = J2Engine.loadBitmap(this, "gamerun/hp.png");
		cdBitmap = J2Engine.loadBitmap(this, "gamerun/cd.png");
		comboBitmap = J2Engine.loadBitmap(this, "gamerun/combo.png");
		progress2Bitmap = J2Engine.loadBitmap(this, "gamerun/jindu_2.png");
		progress1Bitmap = J2Engine.loadBitmap(this, "gamerun/jindu_1.png");
		progress3Bitmap = J2Engine.loadBitmap(this, "gamerun/jindu_3.png");

		// Set 37 holds 35 sprites that child panels index into, such as sprites[26] for the refill
		// button. They must outlive the children.
		sprites = new Sprite[35];
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = SpriteFactory.createMigSprite(37, i);
		}

		inputPanel = new ItemBar(this);
		addChild(inputPanel);

		scorePanel = new WeaponPanel(this);
		addChild(scorePanel);

		alertBadge = new AlertBadge(this);
		addChild(alertBadge);

		// Children are added in order, which likely sets draw order. The progress and combo panels
		// are added last.
		if (this.stage == 1) {
			robotPanel = new SkillButton(this);
			addChild(robotPanel);

			refillPanel = new RefillButton(this);
			addChild(refillPanel);
		}
		if (this.stage == 2) {
			bonusPanel = new CooldownItemButton(this);
			addChild(bonusPanel);

			itemPanel = new RobotButton(this);
			addChild(itemPanel);
		}

		progressPanel = new GaugeBar(this);
		addChild(progressPanel);
		pausePanel = new ComboCounter(this);
		addChild(pausePanel);
	}

	@Override
	protected final void onUpdate() {
		super.onUpdate();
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
		Effect.drawAll(canvas);
	}

	@Override
	protected final void onAttach() {
		super.onAttach();
	}

	@Override
	protected final void onRelease() {
		super.onRelease();

		for (int i = 0; i < sprites.length; i++) {
			sprites[i].destroy();
			sprites[i] = null;
		}

		// Each bitmap is released and nulled so this scene cannot be used again after onRelease().
		J2Engine.cacheBitmap(this, hpBitmap);
		hpBitmap = null;
		J2Engine.cacheBitmap(this, cdBitmap);
		cdBitmap = null;
		J2Engine.cacheBitmap(this, comboBitmap);
		comboBitmap = null;
		J2Engine.cacheBitmap(this, progress2Bitmap);
		progress2Bitmap = null;
		J2Engine.cacheBitmap(this, progress1Bitmap);
		progress1Bitmap = null;
		J2Engine.cacheBitmap(this, progress3Bitmap);
		progress3Bitmap = null;
	}
}
