/*
 * Runs a fixed pool of 100 reusable flash sprites that stay at their spawn point. spawn claims the
 * first inactive slot from index 1 and starts its animation. drawAll draws each active slot every
 * frame and deactivates it when its sprite finishes or, for fades, when time or alpha runs out.
 * The clock, paint, pause flag and owning scene are static and shared by every slot.
 */
package app.game.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.aldatro.engine.Clock;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;

import app.render.PlayScene;

public final class FlashEffect {
	public static int TYPE_FADE;
	public static int TYPE_LOOP;
	public static int TYPE_STATIC;

	boolean started;
	int alpha;
	int type;
	Animator sprite;
	float posX,posY;
	float targetX,targetY;
	float velX,velY;
	boolean active;
	public int index;
	int layer;
	static Sprite dotImage;
	static Clock clock;
	long startTime;
	static boolean paused;
	static Paint paint;
	int cacheA;
	int cacheB;
	int cacheC;
	int cacheD;
	private FlashEffect() {
		sprite = new Animator();
		cacheA = -1;
		cacheB = -1;
		cacheC = -1;
		cacheD = -1;
	}
	static FlashEffect[] pool;
	static{
		paint = new Paint();
		clock = Clock.create();
		clock.start(); 
		dotImage = SpriteFactory.createMigSprite(45,2);
		TYPE_FADE = 1;
		TYPE_LOOP = 2;
		TYPE_STATIC = 3;
		pool = new FlashEffect[100];
		for(int i = 0;i < pool.length;i++) {
			pool[i] = new FlashEffect();
		}
	}
	public static void releaseAll() {
		for(int i = 0;i < pool.length;i++) {
			if(pool[i] == null) {
				continue;
			}
			pool[i].active = false;
		}
	}
	/**
	 * Static, so each spawn overwrites the owner for all flashes.
	 */
	static PlayScene owner;
	public static void drawAll(Canvas canvas) {
		if(FlashEffect.paused) {
			return;
		}
		for(int i = 0;i < FlashEffect.pool.length;i++) {
			if(!FlashEffect.pool[i].active) {
				continue;
			}
			FlashEffect effect = FlashEffect.pool[i];
			if(effect.type == FlashEffect.TYPE_LOOP) {
				if(effect.sprite.isFinished()) {
					effect.active = false;
				}
				effect.sprite.draw(canvas, paint, effect.posX, effect.posY);
			}
			else if(effect.type == FlashEffect.TYPE_FADE) {
				long elapsed = FlashEffect.clock.getTime()-effect.startTime;
				if(elapsed > 15000) {
					effect.active = false;
				}
				// The subtraction is at most 15000/1e8 per frame and the int cast truncates, so
				// alpha drops by at most one per frame.
				effect.alpha = (int)((float)effect.alpha-(float)elapsed/100000000f);
				effect.sprite.setAlpha(effect.alpha);
				// effect.paint is the static paint, so this resets the one Paint that every slot
				// draws with.
				effect.paint.reset();
				if(effect.alpha <= 0) {
					effect.active = false;
				}
				effect.sprite.draw(canvas, effect.paint, effect.posX, effect.posY);
			}
			else if(effect.type == FlashEffect.TYPE_STATIC) {
				if(effect.sprite.isFinished()) {
					effect.active = false;
				}
				effect.sprite.draw(canvas, effect.paint, effect.posX, effect.posY);
			}
		}
	}
	public static void spawn(Sprite image, int type, int startX, int startY, PlayScene parent) {
		FlashEffect effect = null;
		for(int i = 1;i < FlashEffect.pool.length;i++) {
			if(!FlashEffect.pool[i].active) {
				effect = FlashEffect.pool[i];
				break;
			}
		}
		if(effect == null) {
			return;
		}
		Sprite sprite = null;
		// A null image cancels the spawn even for TYPE_STATIC, which would otherwise swap in the
		// shared dot sprite.
		if(image != null) {
			sprite = image;
		}
		else {
			return;
		}
		if(type == FlashEffect.TYPE_STATIC) {
			sprite = FlashEffect.dotImage;
		}
		effect.sprite.setAlpha(255);
		effect.sprite.setSprite(sprite);
		effect.sprite.start();
		effect.sprite.setPlayOnce(true);
		effect.layer = 1;
		effect.type = type;
		effect.started = false;
		effect.index = 0;
		effect.posX = (float)startX;
		effect.posY = (float)startY;
		effect.targetX = (float)0;
		effect.targetY = (float)0;
		// The target is fixed at the origin and the speed factor is 0, so both velocity components
		// come out as zero.
		double relativeDirection = Math.atan2(effect.targetY-effect.posY, effect.targetX-effect.posX);
		effect.velX = (float)0*(float)Math.cos(relativeDirection);
		effect.velY = (float)0*(float)Math.sin(relativeDirection);
		
		effect.alpha = 255;
		effect.active = true;
		effect.startTime = FlashEffect.clock.getTime();
		FlashEffect.owner = parent;
	}
}
