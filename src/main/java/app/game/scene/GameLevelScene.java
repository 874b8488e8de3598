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
 * Play HUD container. The panels added depend on the map mode: map mode 1 adds skill and refill
 * buttons, and map mode 2 adds cooldown and robot buttons.
 */
public final class GameLevelScene extends Node {

	Bitmap hpBitmap;

	Bitmap cdBitmap;

	Bitmap comboBitmap;

	Bitmap progressFillBitmap;

	Bitmap progressFrameBitmap;

	Bitmap progressMarkerBitmap;

	Sprite[] sprites;

	/**
	 * Panels for the other map mode stay null, so callers must check the map mode before using them.
	 */
	public ItemBar itemBar;

	public WeaponPanel weaponPanel;

	public AlertBadge alertBadge;

	public CooldownItemButton bonusPanel;

	public RobotButton robotButton;

	public GaugeBar healthBar;

	public ComboCounter comboCounter;

	public RefillButton refillPanel;

	public SkillButton skillButton;

	public int mapMode;

	public PlayScene game;

	public GameLevelScene(PlayScene playScene, int mapMode) {
		this.mapMode = mapMode;
		game = playScene;

		// These bitmaps are loaded with this scene as owner and released in onRelease() through the same
		// owner.
		hpBitmap = J2Engine.loadBitmap(this, "gamerun/hp.png");
		cdBitmap = J2Engine.loadBitmap(this, "gamerun/cd.png");
		comboBitmap = J2Engine.loadBitmap(this, "gamerun/combo.png");
		progressFillBitmap = J2Engine.loadBitmap(this, "gamerun/jindu_2.png");
		progressFrameBitmap = J2Engine.loadBitmap(this, "gamerun/jindu_1.png");
		progressMarkerBitmap = J2Engine.loadBitmap(this, "gamerun/jindu_3.png");

		// Set 37 holds 35 sprites that child panels index into, such as sprites[26] for the refill
		// button. They must outlive the children.
		sprites = new Sprite[35];
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = SpriteFactory.createMigSprite(37, i);
		}

		itemBar = new ItemBar(this);
		addChild(itemBar);

		weaponPanel = new WeaponPanel(this);
		addChild(weaponPanel);

		alertBadge = new AlertBadge(this);
		addChild(alertBadge);

		// Children are added in order, which likely sets draw order. The health bar and combo
		// counter are added last.
		if (this.mapMode == 1) {
			skillButton = new SkillButton(this);
			addChild(skillButton);

			refillPanel = new RefillButton(this);
			addChild(refillPanel);
		}
		if (this.mapMode == 2) {
			bonusPanel = new CooldownItemButton(this);
			addChild(bonusPanel);

			robotButton = new RobotButton(this);
			addChild(robotButton);
		}

		healthBar = new GaugeBar(this);
		addChild(healthBar);
		comboCounter = new ComboCounter(this);
		addChild(comboCounter);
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
		J2Engine.cacheBitmap(this, progressFillBitmap);
		progressFillBitmap = null;
		J2Engine.cacheBitmap(this, progressFrameBitmap);
		progressFrameBitmap = null;
		J2Engine.cacheBitmap(this, progressMarkerBitmap);
		progressMarkerBitmap = null;
	}
}
