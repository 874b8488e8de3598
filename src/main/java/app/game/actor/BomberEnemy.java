/*
 * An enemy that walks toward random points, stops to throw bombs at the player and damages the
 * wall, with a health bar, a coin reward on death, and slow and burn timers. onUpdate runs a state
 * machine over currentState: 0 moves and after 2000 ms switches to 1, 1 fires on entry and returns
 * to 0 when its animation ends, 2 returns to 0 likewise, and 3 is death. The node and its box body
 * are moved together each step. A private clock drives every timer, so setPaused freezing that
 * clock also freezes movement and firing.
 */
package app.game.actor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.render.PlayScene;
import app.text.GameUtils;
import game.level.Point;
import org.aldatro.engine.Clock;
import org.aldatro.engine.J2Engine;
import org.aldatro.sprite.AnimState;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite.Sprite;
import shoot.game.GameProgress;
import shoot.game.Haptics;
import shoot.game.StageData;
import yc.physics.PhysicsModel;

public final class BomberEnemy extends Hero {
    /**
     * Maps an animation state to an index into sprites.
     */
    public static final int[] ANIM_INDEX = {0, 1, 2, 3};
    public static int SHOT_LIMIT = 15;
    /**
     * Muzzle offsets from the enemy's absolute position, chosen by the truncated scale: scale 0
     * fires nothing, 1 and 2 fire two bombs and 3 fires three. scale must stay between 0 and 3
     * whenever state 1 is entered.
     */
    public static final int[][][] FIRE_OFFSETS = {new int[0][], new int[][]{new int[]{-19, 69}, new int[]{19, 69}}, new int[][]{new int[]{-42, 61}, new int[]{42, 61}}, new int[][]{new int[]{-42, 53}, new int[]{0, 53}, new int[]{42, 53}}};
    /**
     * Set in state 3, together with the coin reward, once the death animation has finished at zero
     * health.
     */
    public boolean exploded;
    Bitmap bombImage;
    /**
     * Clock time of the last finished volley, or of construction; state 0 fires again 2000 ms
     * after it.
     */
    public long lastFireTime;

    public BomberEnemy(PhysicsModel world, Sprite[] sprites, float[] baseStats, int mode, float scale) {
        waypoints = new Point[2];
        for (int i = 0; i < waypoints.length; i++) {
            waypoints[i] = new Point();
        }
        // Every enemy starts at x 320, y 0 before its first target is chosen.
        waypoints[0].x = 320.0f;
        waypoints[0].y = 0.0f;
        GameUtils.randomInt(0, StageData.positions.length - 1);
        waypoints[waypoints.length - 1] = new Point();
        this.sprites = sprites;
        this.world = world;
        this.scale = scale;
        // baseStats must have at most 15 entries, or this loop throws. Indexes 12 to 14 are
        // overwritten just below.
        stats = new float[15];
        for (int i = 0; i < baseStats.length; i++) {
            stats[i] = baseStats[i];
        }
        // 12 holds current health and 13 maximum health, both taken from stats[1]. 14 holds the
        // power from stats[4], used as the wall damage and by getPower.
        stats[12] = stats[13] = stats[1];
        stats[14] = stats[4];
        waypointIndex = 0;
        currentX = waypoints[0].x;
        currentY = waypoints[0].y;
        chooseTarget();
        // The node size is fixed at 34 by 70, while the physics box takes its size from stats[5]
        // and stats[6].
        setWidth(34.0f);
        setHeight(70.0f);
        // stats[5] and stats[6] are the full box width and height; they are halved here as
        // half extents.
        body = this.world.createBoxBody(currentX, currentY, stats[5] / 2.0f, stats[6] / 2.0f, 0.0f, 1.0f, 1.0f);
        body.setUserData(this);
        setX(currentX);
        setY(currentY);
        bodyAnim = new Animator();
        enterState(0);
        bodyAnim.start();
        clock = Clock.create();
        clock.start();
        // Both timers start at construction, so the first volley comes after 2000 ms of unpaused
        // clock.
        lastMoveTime = clock.getTime();
        lastFireTime = clock.getTime();
        this.mode = mode;
        bombImage = J2Engine.loadBitmap(this, "gamerun/zhadan.png");
    }

    /**
     * Picks the next targetX and targetY for onUpdate. Scale 0 or 1 always aims at x 320.
     */
    private void chooseTarget() {
        arrived = false;
        switch ((int) scale) {
            case 0:
            case 1:
                targetX = 320.0f;
                targetY = (float) GameUtils.randomInt(100, 250);
                return;
            // Any scale of 2 or more aims at an x between 170 and 470 and a y between 100 and 200.
            default:
                targetX = (float) GameUtils.randomInt(170, 470);
                targetY = (float) GameUtils.randomInt(100, 200);
                return;
        }
    }

    public final void removeSelf() {
        // The visibility check makes removal run once; the body is queued on the scene's
        // pendingBodies list rather than removed from the world here.
        if (isVisible()) {
            setTouchable(false);
            setVisible(false);
            PlayScene.getInstance().pendingBodies.add(body);
            getParent().removeChild(this);
            register();
        }
    }

    @Override
    protected final void onUpdate() {
        super.onUpdate();
        // Logic runs only while not paused.
        if (!paused) {
            setZOrder(140);
            switch (currentState) {
                case 0:
                    // On arrival this frame only picks a new target; lastMoveTime is not advanced,
                    // so the next step covers the whole time since the last move.
                    if (arrived) {
                        chooseTarget();
                    } else {
                        // atan2 gives the heading to the target, and the degree round trip leaves
                        // it unchanged. A target straight below gives pi/2, so the whole step goes
                        // to y.
                        float angle = (float) Math.toRadians((float) Math.toDegrees(Math.atan2(targetY - currentY, targetX - currentX)));
                        // Moves stats[3] units per 50 ms of elapsed clock. For example,
                        // stats[3]=5 over 100 ms gives a step of 10.
                        double delta = (((double) stats[3]) * (clock.getTime() - lastMoveTime)) / 50.0d;
                        lastMoveTime = clock.getTime();
                        moveStepX = (float) (Math.cos(angle) * delta);
                        float moveStepY = (float) (delta * Math.sin(angle));
                        movedX = getX() + moveStepX;
                        float movedY = getY() + moveStepY;
                        setX(movedX);
                        setY(movedY);
                        currentX = movedX;
                        currentY = movedY;
                        position.x = getX();
                        position.y = getY();
                        // The body is moved to the new point and the node then takes the body's
                        // reported position, so the sprite shows where the physics placed it.
                        if (body != null) {
                            world.setBodyPosition(body, position);
                            float x = world.getBodyX(body);
                            float y = world.getBodyY(body);
                            setX(x);
                            setY(y);
                        }
                        // Arrival means within 2 units on both axes: (318.5, 150) against a target
                        // at (320, 151) counts.
                        if (Math.abs(currentX - targetX) <= 2.0f && Math.abs(currentY - targetY) <= 2.0f && waypointIndex < waypoints.length) {
                            arrived = true;
                        }
                        if (clock.getTime() - lastFireTime >= 2000 && 1 != currentState) {
                            enterState(1);
                            break;
                        }
                    }
                    break;
                case 1:
                    // Both timers restart when the firing animation ends, so movement does not
                    // jump by the time spent firing. The wall then takes the power value as damage.
                    if (bodyAnim.isFinished()) {
                        lastFireTime = clock.getTime();
                        lastMoveTime = clock.getTime();
                        ((PlayScene) getParent()).damageWall((int) (-stats[14]));
                        enterState(0);
                        break;
                    }
                    break;
                case 2:
                    if (bodyAnim.isFinished()) {
                        enterState(0);
                        break;
                    }
                    break;
                case 3:
                    // Runs only after the death animation ends with zero health. The reward is
                    // stats[7] plus half the scale, truncated: 10 and scale 3 give 11.
                    if (bodyAnim.isFinished() && stats[12] == 0.0f && body != null) {
                        stats[12] = 0.0f;
                        exploded = true;
                        GameProgress.addCoins((int) (stats[7] + (scale / 2.0f)));
                        break;
                    }
                    break;
            }
            // Whatever the state did, the cached position is resynced from the node for the next
            // step and for the facing test in updateSprite.
            currentX = getX();
            currentY = getY();
            // Timed effects. While burning it deals burn damage every 1000 ms,
            // and once more when it expires.
            if (isSlowed() && clock.getTime() - slowStartTime >= slowDuration) {
                setSlowed(false);
            }
            if (isBurning()) {
                long now = clock.getTime();
                if (now - lastBurnTickTime >= 1000) {
                    lastBurnTickTime = now;
                    takeDamage(burnDamage);
                }
                if (now - burnStartTime >= burnDuration) {
                    setBurning(false);
                    takeDamage(burnDamage);
                }
            }
        }
    }

    /**
     * Same truncated stats[14] that state 1 deals to the wall as a negative amount.
     */
    public final int getPower() {
        return (int) stats[14];
    }

    @Override
    protected final void drawBackground(Canvas canvas) {
        super.drawBackground(canvas);
    }

    @Override
    protected final void onInit() {
        super.onInit();
        invalidateLayout();
    }

    @Override
    protected final void drawForeground(Canvas canvas) {
        super.drawForeground(canvas);
        if (bodyAnim != null) {
            bodyAnim.draw(canvas, paint, getScreenLeft(), getScreenTop());
        }
        // The bar starts half a width left of and half a height above the screen point and is 5 px
        // tall. The red fill is current over maximum health times the width, so 50 of 100 on a
        // width of 34 fills 17 px; the white outline spans the full width.
        float x = getScreenLeft() - (getWidth() / 2.0f);
        float y = getScreenTop() - (getHeight() / 2.0f);
        float width = getWidth();
        paint.setColor(0xFFFF0000);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, (width * (stats[12] / stats[13])) + x, y + 5.0f, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + width, y + 5.0f, paint);
    }

    @Override
    public final void enterState(int newState) {
        // The base class runs first, and currentState still holds the old state all through the
        // switch below.
        super.enterState(newState);
        switch (newState) {
            case 0:
                updateSprite(newState);
                bodyAnim.setPlayOnce(false);
                break;
            case 1:
                updateSprite(newState);
                bodyAnim.setPlayOnce(true);
                // Each muzzle of the set fires one bomb, aimed from its absolute point at the
                // player's screen point.
                int muzzleSet = (int) scale;
                int muzzleCount = FIRE_OFFSETS[muzzleSet].length;
                for (int i = 0; i < muzzleCount; i++) {
                    float heroX = PlayScene.getInstance().player.getScreenLeft();
                    float heroY = PlayScene.getInstance().player.getScreenTop();
                    float y = getAbsoluteY() + FIRE_OFFSETS[muzzleSet][i][1];
                    float x = getAbsoluteX() + FIRE_OFFSETS[muzzleSet][i][0];
                    float aimAngle = (float) Math.toRadians((float) Math.toDegrees(Math.atan2(heroY - y, heroX - x)));
                    Bullet b = new Bullet();
                    b.fromPlayer = false;
                    int width = bombImage.getWidth();
                    org.jbox2d.common.Vec2 velocity = new org.jbox2d.common.Vec2();
                    // Speed is 1.5 times the bomb image width, so a 20 px image gives 30 along the
                    // aim angle.
                    velocity.x = (float) (width * 1.5f * Math.cos(aimAngle));
                    velocity.y = (float) (width * 1.5f * Math.sin(aimAngle));
                    b.velocity = velocity;
                    b.setAnchor(3);
                    b.setX(x);
                    b.setY(y);
                    b.invalidateLayout();
                    b.setRotation((float) ((aimAngle + Math.PI / 2) % (2 * Math.PI)));
                    // The circle body takes a quarter of the image width as its radius, in integer
                    // division, so 20 px gives 5.
                    b.body = world.createCircleBody(b.getAbsoluteX(), b.getAbsoluteY(), bombImage.getWidth() / 4, aimAngle, 1.0f, 0.0f);
                    b.body.setUserData(b);
                    // hitLimit 1 and fromPlayer false make Bullet.onUpdate retire the bomb after
                    // its first hit with a fade effect, and keep it at z order 150.
                    b.hitLimit = 1;
                    b.image = bombImage;
                    b.setZOrder(100);
                    Haptics.playSound(6);
                    PlayScene.getInstance().addChild(b);
                    world.setBodyVelocity(b.body, b.velocity);
                }
                break;
            case 2:
                updateSprite(newState);
                bodyAnim.setPlayOnce(true);
                break;
            case 3:
                updateSprite(newState);
                bodyAnim.setPlayOnce(true);
                break;
        }
        // previousState keeps the state that was left.
        previousState = currentState;
        currentState = newState;
    }

    @Override
    protected final void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);
        if (PlayScene.showDebug) {
            paint.setColor(0xFFFF0000);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(getScreenLeft(), getScreenTop(), 3.0f, paint);
        }
    }

    public final void setPaused(boolean pause) {
        paused = pause;
        // Pausing the clock stops the elapsed times behind movement, firing, slow and burn, so
        // they resume where they left off.
        if (paused) {
            if (bodyAnim.getState() == AnimState.Playing) {
                bodyAnim.pause();
            }
            clock.pause();
        } else {
            if (bodyAnim.getState() != AnimState.Playing) {
                bodyAnim.resume();
            }
            clock.resume();
        }
    }

    @Override
    public final void updateSprite(int newState) {
        super.updateSprite(newState);
        // facing is 1 when x is left of the target, 0 when right, 2 when equal.
        if (currentX < targetX) {
            facing = 1;
        } else if (currentX > targetX) {
            facing = 0;
        } else {
            facing = 2;
        }
        // State 2 sets no sprite here and keeps the previous one; state 3 maps through ANIM_INDEX,
        // which gives 3 for 3.
        switch (newState) {
            case 0:
                bodyAnim.setSprite(sprites[newState]);
                break;
            case 1:
                bodyAnim.setSprite(sprites[newState]);
                break;
            case 3:
                GameUtils.randomInt(0, 2);
                bodyAnim.setSprite(sprites[ANIM_INDEX[newState]]);
                break;
        }
        lastFacing = facing;
    }

    public final void takeDamage(int taken) {
        // Already at zero: enters the death state once and counts a combo.
        if (stats[12] <= 0.0f) {
            if (currentState != 3) {
                enterState(3);
                PlayScene.getInstance().towerLayer.comboCounter.increaseCombo();
                return;
            }
            return;
        }
        // taken is subtracted, so positive values hurt. Health is clamped at zero, and sound 4
        // plays on every hit that lands, lethal ones included. For example, 30 health and 50 taken
        // gives 0, a combo and state 3.
        stats[12] = stats[12] - ((float) taken);
        Haptics.playSound(4);
        if (stats[12] <= 0.0f) {
            stats[12] = 0.0f;
        }
        if (stats[12] == 0.0f) {
            PlayScene.getInstance().towerLayer.comboCounter.increaseCombo();
            enterState(3);
        }
    }

    @Override
    protected final void onRelease() {
        super.onRelease();
        // The clock is released and the bomb bitmap is handed back to the engine cache, so the
        // enemy must not update or fire after release.
        clock.release();
        clock = null;
        J2Engine.cacheBitmap(this, bombImage);
        bombImage = null;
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
