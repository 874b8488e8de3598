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
     * Maps an animation state to an index into bullets.
     */
    public static final int[] ANIM_INDEX = {0, 1, 2, 3};
    public static int SHOT_LIMIT = 15;
    /**
     * Indexed by (int) scale and gives x, y muzzle offsets from the absolute position. Entry 0 is
     * empty, so at scale 0 no bombs are spawned.
     */
    public static final int[][][] FIRE_OFFSETS = {new int[0][], new int[][]{new int[]{-19, 69}, new int[]{19, 69}}, new int[][]{new int[]{-42, 61}, new int[]{42, 61}}, new int[][]{new int[]{-42, 53}, new int[]{0, 53}, new int[]{42, 53}}};
    public boolean exploded;
    Bitmap bombImage;
    public long lastFireTime;

    public BomberEnemy(PhysicsModel world, Sprite[] bullet, float[] enemies, int level, float scale) {
        // Two waypoints. The first is (320, 0) and is where the bomber starts.
        spawnPoints = new Point[2];
        for (int i = 0; i < spawnPoints.length; i++) {
            spawnPoints[i] = new Point();
        }
        spawnPoints[0].x = 320.0f;
        spawnPoints[0].y = 0.0f;
        GameUtils.randomInt(0, StageData.positions.length - 1);
        spawnPoints[spawnPoints.length - 1] = new Point();
        bullets = bullet;
        this.world = world;
        this.scale = scale;
        // enemies must have at most 15 entries, or this loop throws. Indexes 12 to 14 are
        // overwritten just below.
        offsets = new float[15];
        for (int i2 = 0; i2 < enemies.length; i2++) {
            offsets[i2] = enemies[i2];
        }
        // 12 holds current health and 13 maximum health, both taken from offsets[1]. 14 holds the
        // power from offsets[4], used for scrolling and by getPower.
        offsets[12] = offsets[13] = offsets[1];
        offsets[14] = offsets[4];
        spawnIndex = 0;
        velX = spawnPoints[0].x;
        velY = spawnPoints[0].y;
        chooseTarget();
        setWidth(34.0f);
        setHeight(70.0f);
        // offsets[5] and offsets[6] are the full box width and height; they are halved here as
        // half extents.
        body = this.world.createBoxBody(velX, velY, offsets[5] / 2.0f, offsets[6] / 2.0f, 0.0f, 1.0f, 1.0f);
        body.setUserData(this);
        setX(velX);
        setY(velY);
        idleAnim = new Animator();
        onSlotSelected(0);
        idleAnim.start();
        clock = Clock.create();
        clock.start();
        lastHitTime = clock.getTime();
        lastFireTime = clock.getTime();
        this.level = level;
        bombImage = J2Engine.loadBitmap(this, "gamerun/zhadan.png");
    }

    /**
     * Picks the next targetX and targetY for onUpdate. Scale 0 or 1 always aims at x 320.
     */
    private void chooseTarget() {
        ready = false;
        switch ((int) scale) {
            case 0:
            case 1:
                targetX = 320.0f;
                targetY = (float) GameUtils.randomInt(100, 250);
                return;
            default:
                targetX = (float) GameUtils.randomInt(170, 470);
                targetY = (float) GameUtils.randomInt(100, 200);
                return;
        }
    }

    public final void removeSelf() {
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
        // alive is the pause flag set by setPaused, so true means frozen.
        if (!alive) {
            setZOrder(140);
            switch (cursor) {
                case 0:
                    if (ready) {
                        chooseTarget();
                    } else {
                        // The degree round trip leaves the angle in radians, pointing from the
                        // current position to the target.
                        float angle = (float) Math.toRadians((float) Math.toDegrees(Math.atan2(targetY - velY, targetX - velX)));
                        // Moves offsets[3] units per 50 ms of elapsed clock. For example,
                        // offsets[3]=5 over 100 ms gives a step of 10.
                        double delta = (((double) offsets[3]) * (clock.getTime() - lastHitTime)) / 50.0d;
                        lastHitTime = clock.getTime();
                        radius = (float) (Math.cos((double) angle) * delta);
                        float turnRate = (float) (delta * Math.sin((double) angle));
                        accel = getX() + radius;
                        float friction = getY() + turnRate;
                        setX(accel);
                        setY(friction);
                        velX = accel;
                        velY = friction;
                        position.x = getX();
                        position.y = getY();
                        if (body != null) {
                            world.setBodyPosition(body, position);
                            float x = world.getBodyX(body);
                            float y = world.getBodyY(body);
                            setX(x);
                            setY(y);
                        }
                        // Within 2 units on both axes counts as arrived; the next frame picks a
                        // new target.
                        if (Math.abs(velX - targetX) <= 2.0f && Math.abs(velY - targetY) <= 2.0f && spawnIndex < spawnPoints.length) {
                            ready = true;
                        }
                        // Fires at most once every 2000 ms, and only while in the moving state.
                        if (clock.getTime() - lastFireTime >= 2000 && 1 != cursor) {
                            onSlotSelected(1);
                            break;
                        }
                    }
                    break;
                case 1:
                    // Both timers restart when the firing animation ends, so movement does not
                    // jump by the time spent firing. The scene scrolls back by the power value.
                    if (idleAnim.isFinished()) {
                        lastFireTime = clock.getTime();
                        lastHitTime = clock.getTime();
                        ((PlayScene) getParent()).damageWall((int) (-offsets[14]));
                        onSlotSelected(0);
                        break;
                    }
                    break;
                case 2:
                    if (idleAnim.isFinished()) {
                        onSlotSelected(0);
                        break;
                    }
                    break;
                case 3:
                    // Runs only after the death animation ends with zero health. The reward is
                    // offsets[7] plus half the scale, truncated: 10 and scale 3 give 11.
                    if (idleAnim.isFinished() && offsets[12] == 0.0f && body != null) {
                        offsets[12] = 0.0f;
                        exploded = true;
                        GameProgress.addCoins((int) (offsets[7] + (scale / 2.0f)));
                        break;
                    }
                    break;
            }
            velX = getX();
            velY = getY();
            // Timed effects. While the right effect is on it deals health damage every 1000 ms,
            // and once more when it expires.
            if (isLeftOn() && clock.getTime() - leftStartTime >= startTime) {
                setLeftOn(false);
            }
            if (isRightOn()) {
                long now = clock.getTime();
                if (now - rightEndTime >= 1000) {
                    rightEndTime = now;
                    takeDamage(health);
                }
                if (now - rightStartTime >= lastTime) {
                    setRightOn(false);
                    takeDamage(health);
                }
            }
        }
    }

    public final int getPower() {
        return (int) offsets[14];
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
        if (idleAnim != null) {
            idleAnim.draw(canvas, paint, (float) getScreenLeft(), (float) getScreenTop());
        }
        float x = ((float) getScreenLeft()) - (getWidth() / 2.0f);
        float y = ((float) getScreenTop()) - (getHeight() / 2.0f);
        float width = getWidth();
        paint.setColor(-65536);
        paint.setStyle(Paint.Style.FILL);
        // The bar fills by current over maximum health: red fill, white outline, 5 px tall.
        canvas.drawRect(x, y, (width * (offsets[12] / offsets[13])) + x, y + 5.0f, paint);
        paint.setColor(-1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + width, y + 5.0f, paint);
    }

    @Override
    public final void onSlotSelected(int index) {
        super.onSlotSelected(index);
        switch (index) {
            case 0:
                onWeaponFired(index);
                idleAnim.setPlayOnce(false);
                break;
            case 1:
                onWeaponFired(index);
                idleAnim.setPlayOnce(true);
                // scale chooses the muzzle set, so it must lie from 0 to 3.
                int angle = (int) scale;
                int j = FIRE_OFFSETS[angle].length;
                for (int i = 0; i < j; i++) {
                    float heroX = PlayScene.getInstance().player.getScreenLeft();
                    float heroY = PlayScene.getInstance().player.getScreenTop();
                    float y = getAbsoluteY() + FIRE_OFFSETS[angle][i][1];
                    float x = getAbsoluteX() + FIRE_OFFSETS[angle][i][0];
                    // Aims from each muzzle at the player's screen position.
                    float angle2 = (float) Math.toRadians((float) Math.toDegrees(Math.atan2(heroY - y, heroX - x)));
                    Bullet b = new Bullet();
                    b.fromPlayer = false;
                    b.velocity = new org.physics.common.Vec2();
                    int width = bombImage.getWidth();
                    org.physics.common.Vec2 velocity = new org.physics.common.Vec2();
                    // Speed is 1.5 times the bomb width; a width of 20 gives 30.
                    velocity.x = (float) (((double) (((float) width) * 1.5f)) * Math.cos((double) angle2));
                    velocity.y = (float) (((double) (((float) width) * 1.5f)) * Math.sin((double) angle2));
                    b.velocity = velocity;
                    b.setAnchor(3);
                    b.setX(x);
                    b.setY(y);
                    b.invalidateLayout();
                    b.setRotation((float) ((((double) angle2) + 1.5707963267948966d) % 6.283185307179586d));
                    // The circle radius is a quarter of the bomb width, using integer division.
                    b.body = world.createCircleBody(b.getAbsoluteX(), b.getAbsoluteY(), bombImage.getWidth() / 4, angle2, 1.0f, 0.0f);
                    b.body.setUserData(b);
                    // A hitLimit of 1 retires the bomb after its first hit.
                    b.hitLimit = 1;
                    b.image = bombImage;
                    b.setZOrder(100);
                    Haptics.playSound(6);
                    PlayScene.getInstance().addChild(b);
                    world.setBodyVelocity(b.body, b.velocity);
                }
                break;
            case 2:
                onWeaponFired(index);
                idleAnim.setPlayOnce(true);
                break;
            case 3:
                onWeaponFired(index);
                idleAnim.setPlayOnce(true);
                break;
        }
        // capacity keeps the state that was left.
        capacity = cursor;
        cursor = index;
    }

    @Override
    protected final void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);
        if (PlayScene.showDebug) {
            paint.setColor(-65536);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle((float) getScreenLeft(), (float) getScreenTop(), 3.0f, paint);
        }
    }

    public final void setPaused(boolean pause) {
        alive = pause;
        if (alive) {
            if (idleAnim.getState() == AnimState.Playing) {
                idleAnim.pause();
            }
            clock.pause();
        } else {
            if (idleAnim.getState() != AnimState.Playing) {
                idleAnim.resume();
            }
            clock.resume();
        }
    }

    @Override
    public final void onWeaponFired(int index) {
        super.onWeaponFired(index);
        // ammo records facing: 1 when x is left of the target, 0 when right, 2 when equal.
        if (velX < targetX) {
            ammo = 1;
        } else if (velX > targetX) {
            ammo = 0;
        } else {
            ammo = 2;
        }
        int angle = ammo;
        switch (index) {
            case 0:
                idleAnim.setSprite(bullets[index]);
                break;
            case 1:
                idleAnim.setSprite(bullets[index]);
                break;
            case 3:
                GameUtils.randomInt(0, 2);
                idleAnim.setSprite(bullets[ANIM_INDEX[index]]);
                break;
        }
        stage = angle;
    }

    public final void takeDamage(int taken) {
        // Already at zero: enters the death state once and reopens the menu.
        if (offsets[12] <= 0.0f) {
            if (cursor != 3) {
                onSlotSelected(3);
                PlayScene.getInstance().towerLayer.comboCounter.increaseCombo();
                return;
            }
            return;
        }
        offsets[12] = offsets[12] - ((float) taken);
        Haptics.playSound(4);
        // Clamped so the health bar never draws a negative width.
        if (offsets[12] <= 0.0f) {
            offsets[12] = 0.0f;
        }
        if (offsets[12] == 0.0f) {
            PlayScene.getInstance().towerLayer.comboCounter.increaseCombo();
            onSlotSelected(3);
        }
    }

    @Override
    protected final void onRelease() {
        super.onRelease();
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
