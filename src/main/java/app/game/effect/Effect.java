/*
 * Runs a fixed pool of 200 reusable sprite effects that share one clock, one paint and one pause
 * flag. spawn claims the first inactive slot and resets it. drawAll, called each frame, advances
 * and draws every active slot according to its type: animations end when their sprite finishes,
 * and fades lose alpha over time. Trails play an intro burst, then step along a precomputed curve
 * and pay coins at its end. releaseAll only marks every slot inactive.
 */
package app.game.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.aldatro.engine.Clock;
import org.aldatro.engine.device.Effects;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite.Sprite;
import org.aldatro.sprite.SpriteFactory;

import app.render.PlayScene;

public final class Effect {
	/**
	 * The type codes are 1 to 4, assigned in the static block.
	 */
	public static int TYPE_FADE;
	public static int TYPE_ANIMATED;
	public static int TYPE_LOOP;
	public static int TYPE_TRAIL;
	boolean switched;
	int alpha;
	int type;
	Animator sprite;
	PlayScene owner;
	public long timer;
	float posX,posY;
	float targetX,targetY;
	float velX,velY;
	ControlPoint[] path;
	boolean active,trailStarted;
	public int pathIndex;
	int pathLength;
	static Sprite streakImage, burstImages[];
	static Clock clock;
	static boolean paused;
	long startTime;
	int cacheA,cacheB;
	int vibrates;
	int cacheC;
	int coins;
	static Paint paint = new Paint();
	private Effect() {
		sprite = new Animator();
		cacheA = -1;
		cacheB = -1;
		vibrates = -1;
		cacheC = -1;
	}
	static Effect[] pool;
	static{
		clock = Clock.create();
		clock.start();
		streakImage = SpriteFactory.createMigSprite(45,2);
		burstImages = new Sprite[2];
		for(int i = 0;i < burstImages.length;i++) {
			burstImages[i] = SpriteFactory.createMigSprite(57,i);
		}
		TYPE_FADE = 1;
		TYPE_ANIMATED = 2;
		TYPE_LOOP = 3;
		TYPE_TRAIL = 4;
		pool = new Effect[200];
		for(int i = 0;i < pool.length;i++) {
			pool[i] = new Effect();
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
	public static void drawAll(Canvas canvas) {
		if(paused) {
			return;
		}
		for(int i = 0;i < pool.length;i++) {
			// A slot flagged inactive further down is still drawn in this pass and is skipped from
			// the next one.
			if(!pool[i].active) {
				continue;
			}
			Effect effect = pool[i];
			if(effect.type == Effect.TYPE_ANIMATED) {
				if(effect.sprite.isFinished()) {
					effect.active = false;
				}
				effect.sprite.draw(canvas, paint, effect.posX, effect.posY);
			}
			else if(effect.type == Effect.TYPE_FADE) {
				long elapsed = clock.getTime()-effect.startTime;
				if(elapsed > 1500) {
					effect.active = false;
				}
				// elapsed counts from spawn, so the per-frame drop grows: at 500 ms alpha loses 16
				// per frame and at 1000 ms it loses 32. The fade ends after 1500 ms or when alpha
				// reaches zero.
				effect.alpha = (int)((float)effect.alpha-(float)elapsed*64f/2000f);
				effect.sprite.setAlpha(effect.alpha);
				paint.reset();
				if(effect.alpha <= 0) {
					effect.active = false;
				}
				effect.sprite.draw(canvas, paint, effect.posX, effect.posY);
			}
			else if(effect.type == Effect.TYPE_LOOP) {
				if(effect.sprite.isFinished()) {
					effect.active = false;
				}
				effect.sprite.draw(canvas, paint, effect.posX, effect.posY);
			}
			else if(effect.type == Effect.TYPE_TRAIL) {
				// after the intro animation ends, the effect moves along its precomputed path
				if(effect.sprite.isFinished() && !effect.switched) {
					effect.sprite.setSprite(burstImages[1]);
					effect.switched = true;
					effect.sprite.setPlayOnce(false);
				}
				if(effect.switched) {
					// The index advances before it is read, so path[0] is passed over and one path
					// point is consumed per drawAll call.
					effect.pathIndex++;
					if(effect.pathIndex < effect.pathLength) {
						effect.posX = effect.path[effect.pathIndex].pointX;
						effect.posY = effect.path[effect.pathIndex].pointY;
					}
					else {
						effect.active = false;
					}
					// On reaching the path end, the trail pays its coins.
					if(!effect.active && effect.owner != null) {
						PlayScene.addCoins(effect.coins);
						if(effect.vibrates == 1) {
							Effects.vibrate(600);
						}
					}
				}
				paint.reset();
				effect.sprite.draw(canvas, paint, effect.posX, effect.posY);
			}
		}
	}
	public static void spawn(Sprite image, int type, int coins, int startX, int startY, int endX, int endY, int speed, PlayScene parent) {
		Effect effect = null;
		// The search starts at index 1, so slot 0 is never handed out; with no free slot the spawn
		// is dropped without notice.
		for(int i = 1;i < Effect.pool.length;i++) {
			if(!Effect.pool[i].active) {
				effect = Effect.pool[i];
				break;
			}
		}
		if(effect == null) {
			return;
		}
		Sprite sprite = null;
		// TYPE_LOOP and TYPE_TRAIL ignore the image argument and use the shared streak sprite and
		// the first burst sprite respectively.
		if(type == Effect.TYPE_LOOP) {
			sprite = Effect.streakImage;
		}
		else {
			sprite = image;
		}
		if(type == Effect.TYPE_TRAIL) {
			sprite = Effect.burstImages[0];
		}
		effect.sprite.setAlpha(255);
		effect.sprite.setSprite(sprite);
		effect.sprite.start();
		effect.sprite.setPlayOnce(true);

		effect.coins = coins;
		effect.type = type;
		effect.switched = false;
		effect.pathIndex = 0;
		
		effect.posX = (float)startX;
		effect.posY = (float)startY;
		effect.targetX = (float)endX;
		effect.targetY = (float)endY;
		// Velocity points from start toward the target at the given speed: start (0,0), target
		// (3,4) and speed 10 give velX 6 and velY 8.
		double relativeDirection = Math.atan2(effect.targetY-effect.posY, effect.targetX-effect.posX);
		effect.velX = (float)speed*(float)Math.cos(relativeDirection);
		effect.velY = (float)speed*(float)Math.sin(relativeDirection);

		effect.alpha = 255;
		effect.active = true;
		effect.startTime = Effect.clock.getTime();
		effect.owner = parent;
		if(type == Effect.TYPE_TRAIL) {
			ControlPoint firstPoint = new ControlPoint();
			ControlPoint secondPoint = new ControlPoint();
			ControlPoint thirdPoint = new ControlPoint();
			ControlPoint fourthPoint = new ControlPoint();
			firstPoint.pointX = startX;
			firstPoint.pointY = startY;
			// Both inner control points sit at the integer midpoint, so the sampled curve is a
			// straight line from start to end that is traversed at an uneven pace.
			secondPoint.pointX = (startX+endX)/2;
			secondPoint.pointY = (startY+endY)/2;
			thirdPoint.pointX = (startX+endX)/2;
			thirdPoint.pointY = (startY+endY)/2;
			fourthPoint.pointX = endX;
			fourthPoint.pointY = endY;
			ControlPoint[] baseCurve = new ControlPoint[4];
			baseCurve[0] = firstPoint;
			baseCurve[1] = secondPoint;
			baseCurve[2] = thirdPoint;
			baseCurve[3] = fourthPoint;
			// One sample is taken per 8 units of distance, truncated: from (0,0) to (300,400) the
			// distance is 500, giving 62 points. A count of 2 or fewer becomes 4, so the step
			// 1/(length-1) never divides by zero.
			effect.pathLength = (int)(Math.sqrt((double)(Math.abs(startX-endX)*Math.abs(startX-endX)+Math.abs(startY-endY)*Math.abs(startY-endY)))/8.0);
			if(effect.pathLength <= 2) {
				effect.pathLength = 4;
			}
			ControlPoint[] curveResult = new ControlPoint[effect.pathLength];
			float step = (float)(1.0/(curveResult.length-1));
			// sample the cubic curve in polynomial form
			for(int i = 0;i < curveResult.length;i++) {
				float t = i*step;
				ControlPoint point = new ControlPoint();
				float b3 = 3.0F*(baseCurve[1].pointX-baseCurve[0].pointX);
				float b2 = 3.0F*(baseCurve[2].pointX-baseCurve[1].pointX)-b3;
				float b1 = (baseCurve[3].pointX-baseCurve[0].pointX)-b3-b2;
		
				float a3 = 3.0F*(baseCurve[1].pointY-baseCurve[0].pointY);
				float a2 = 3.0F*(baseCurve[2].pointY-baseCurve[1].pointY)-a3;
				float a1 = (baseCurve[3].pointY-baseCurve[0].pointY)-a3-a2;

				float tSquared = t*t;
				float tCubed = tSquared*t;
				// With the midpoint controls this reduces to x(t) = start + d(1.5t - 1.5t² + t³),
				// which reaches the midpoint at t = 0.5 and moves about twice as fast near the
				// ends as in the middle.
				point.pointX = b3*t+(b2*tSquared+b1*tCubed)+baseCurve[0].pointX;
				point.pointY = t*a3+(a1*tCubed+a2*tSquared)+baseCurve[0].pointY;
				curveResult[i] = point;
			}
			effect.path = curveResult;
			effect.timer = 0;
			effect.trailStarted = false;
		}
	}
}
