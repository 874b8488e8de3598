/*
 * Models the player's defensive tower. It picks a wall stat set and matching image by level,
 * builds a sprite that carries a turret and a hero, and registers a circular physics body. Health
 * lives in the stats array, where index 1 is current and index 2 is maximum. onUpdate regenerates
 * health each second and ends the shield, while applyDamage lowers health and dispatches the
 * scene's lose event at zero. onRelease returns the bitmaps to the cache and frees the clock and
 * the physics body.
 */
package app.game.actor;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.engine.Clock;
import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;
import org.aldatro.sprite2.BitmapSprite;

import shoot.game.GameProgress;
import shoot.game.StageData;
import shoot.game.WallStats;
import yc.pay.ShopItems;
import app.render.PlayScene;
import app.text.GameUtils;

public final class Tower2 extends Node {
	PlayScene stage;
	public WallStats stats;
	public long shieldStart;
	long shieldDuration;
	public boolean shielded;
	BitmapSprite sprite;
	Bitmap towerImage;
	Bitmap[] frames;
	public Turret turret;
	public HeroSprite hero;
	public org.physics.dynamics.Body body;
	/**
	 * Static, so one flag is shared by every tower; applyDamage sets it whenever a negative damage
	 * value arrives.
	 */
	public static boolean damaged;
	Clock clock;
	long lastTick;
	public Tower2(PlayScene stage) {
		this.stage = stage;
		this.frames = new Bitmap[5];
		for(int i = 0;i < frames.length;i++) {
			// All five frames are loaded up front so setLevel can switch images by stat index
			// without loading.
			frames[i] = J2Engine.getInstance().bitmapCache.loadBitmap(this,"gamerun/tower/tower"+i+".png");
		}
		sprite = new BitmapSprite();
		// Level 4 is forced when shop item five is owned; otherwise the rank tier picks the level,
		// which must index both the five frames and the walls table.
		if(ShopItems.isItemFiveBought()) {
			this.setLevel(4);
		}
		else {
			this.setLevel(GameProgress.getRankTier());
		}
		sprite.setWidth(towerImage.getWidth());
		sprite.setHeight(towerImage.getHeight());
		sprite.setAnchor(33);
		this.addChild(sprite);
		
		turret = new Turret(stage);
		turret.invalidateLayout();
		turret.setAnchor(3);
		turret.setX(0.5f*sprite.getWidth());
		turret.setY(sprite.getY()-10);
		turret.setZOrder(2);
		sprite.addChild(turret);
		
		hero = new HeroSprite();
		hero.setX(0.5f*sprite.getWidth());
		hero.setY(sprite.getY()-10);
		hero.setZOrder(2);
		sprite.addChild(hero);
		
		this.setWidth(towerImage.getWidth());
		this.setHeight(towerImage.getHeight());
		// The body is centered horizontally at the bottom edge of the logical screen, with a
		// radius of a quarter of the sprite width; userData lets code holding the body reach this
		// tower.
		body = stage.world.physics.createCircleBody(J2Engine.getInstance().getLogicalWidth()/2, J2Engine.getInstance().getLogicalHeight(), 0.25f*sprite.getWidth(), 0.0f, 0.0f, 0.0f);
		body.setUserData(this);
		clock = Clock.create();
		clock.start();
		this.lastTick = clock.getTime();
	}
	private void setLevel(int level) {
		// stats refers to the walls entry itself, not a copy, so health changes write into
		// StageData.walls.
		stats = StageData.walls[level];
		stats.applyBonus();
		// Entering a level refills health to the maximum, and stats[0] then selects which loaded
		// frame is shown.
		stats.stats[1] = stats.stats[2];
		towerImage = frames[(int)stats.stats[0]];
		sprite.setBitmap(towerImage);
	}
	public final void startShield() {
		// Starting a shield also refills health to the maximum, and the shield lasts 5000 clock
		// units from this moment.
		stats.stats[1] = stats.stats[2];
		shielded = true;
		this.shieldStart = clock.getTime();
		this.shieldDuration = 5000;
	}
	public final int getMaxHealth() {
		return (int)stats.stats[2];
	}
	public final void reloadImage() {
		// setLevel refills health, so the current value is saved and written back; a tower at 40
		// stays at 40 even if the new maximum differs.
		int wallHealth = (int)stats.stats[1];
		if(ShopItems.isItemFiveBought()) {
			this.setLevel(4);
		}
		else {
			this.setLevel(GameProgress.getRankTier());
		}
		stats.stats[1] = wallHealth;
	}
	@Override
	protected final void onUpdate() {
		super.onUpdate();
		// regenerate health once per second, capped at the maximum
		if(clock.getTime()-lastTick >= 1000) {
			lastTick = clock.getTime();
			// Regeneration adds stats[6], truncated, plus the upgrade value in row 8. lastTick
			// jumps to now, so a 1300 ms gap gives one tick and the extra 300 ms is dropped.
			this.stats.stats[1] += (int)stats.stats[6]+GameProgress.upgradeValues[8][GameProgress.upgradeLevels[8]];
			if(this.stats.stats[1] >= this.stats.stats[2]) {
				this.stats.stats[1] = this.stats.stats[2];
			}
		}
		if(shielded) {
			if(clock.getTime()-shieldStart >= shieldDuration) {
				shielded = false;
			}
		}
	}
	@Override
	protected final void drawBackground(Canvas canvas) {
		super.drawBackground(canvas);
	}
	public final boolean isFullHealth() {
		return this.stats.stats[1] == this.stats.stats[2];
	}
	@Override
	protected final void onInit() {
		super.onInit();
	}
	@Override
	protected final void drawForeground(Canvas canvas) {
		super.drawForeground(canvas);
	}
	public final void applyDamage(int damage) {
		// Damage is ignored during early levels, while shielded, or once health is at or below
		// zero.
		if(GameProgress.isEarlyLevel() || this.stats.stats[1] <= 0 || this.shielded) {
			return;
		}
		// a random roll against the block chance may negate the hit
		if(!GameUtils.isLessOrEqual(GameUtils.randomInt(0, 100), ((int)this.stats.stats[5]+GameProgress.upgradeValues[7][GameProgress.upgradeLevels[7]]))) {
			if(damage < 0) {
				damaged = true;
			}
			// Damage is added, so negative values reduce health, and positive ones raise it with
			// no cap here.
			stats.stats[1] += damage;
			// Health is clamped at 0. The lose event is dispatched only if the game is not already
			// lost.
			if(this.stats.stats[1] <= 0) {
				this.stats.stats[1] = 0;
				if(!stage.isGameLost()) {
					stage.loseDispatcher.dispatch(stage);
				}
			}
		}
	}
	@Override
	protected final void onAttach() {
		super.onAttach();
	}
	@Override
	protected final void onRelease() {
		super.onRelease();
		// Each frame goes back through J2Engine.cacheBitmap before its reference is cleared.
		for(int i = 0;i < frames.length;i++) {
			J2Engine.cacheBitmap(this, frames[i]);
			frames[i] = null;
		}
		frames = null;
		J2Engine.cacheBitmap(this, towerImage);
		towerImage = null;
		
		if(clock != null) {
			clock.release();
			clock = null;
		}
		
		if(body != null) {
			body.getWorld().destroyBody(body);
			body = null;
		}
	}
}
