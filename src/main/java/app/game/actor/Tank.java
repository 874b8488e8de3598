/*
 * Drives a walking unit aimed at a Tower. Construction places it at the tower's screen left x and
 * y 384, points it at the tower's left and top, creates a 20 by 20 box body and starts its own
 * clock. While walking it moves 2 units per update toward the target, syncing with the physics
 * body. Within 5 units on both axes it snaps to the target and starts charging. When health drops
 * to zero the play-once death animation starts; when that ends the tank marks itself dead and
 * removes itself from the scene, the robot cache and the physics world.
 */
package app.game.actor;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.aldatro.engine.Clock;
import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;
import org.aldatro.sprite.AnimState;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite.Sprite;
import org.jbox2d.common.Vec2;
import org.physics.dynamics.Body;

import shoot.game.GameProgress;
import game.level.RobotData;
import yc.physics.PhysicsModel;
import app.render.PlayScene;

/**
 * Unit that walks toward a Tower (state 1), charges it every 200 ms once there (state 0), and
 * plays a death animation before it is removed (state 2).
 */
public final class Tank extends Node
{
    public Sprite[] frames;
    Animator anim;

    public int currentState;

    private boolean arrived;

    public Clock clock;
    /**
     * Tower being approached and charged; setTarget reads its screen position once, when the
     * target is set.
     */
    Tower target;

    public float targetX, targetY;
    public float stepX, stepY;
    public float nextX, nextY;
    public float currentX, currentY;

    private int maxHealth;
    private int health;
    private int cacheId;

    /**
     * Clock time of the last charge; it is stamped on arrival, so the 200 ms spacing is measured
     * from there.
     */
    private long lastChargeTime = 0;

    public Vec2 position = new Vec2();

    public Body body;

    public PhysicsModel world;

    private boolean dead;
    private boolean paused;

    public Tank(PhysicsModel world, Sprite[] frames, Tower target, RobotData robotData)
    {
        this.anim = new Animator();
        this.world = world;
        this.frames = frames;

        // The hp read here is replaced two lines below, so a tank always starts at full health.
        this.health = robotData.getRobotHp();
        this.maxHealth = robotData.getRobotMaxHp();

        this.health = this.maxHealth; // start at full health
        this.currentX = target.getScreenLeft();
        this.currentY = 384.0F;

        // setTarget runs before the animator starts and puts the tank in state 1 with the walk
        // sprite.
        this.setTarget(target);

        this.setWidth(60.0F);
        this.setHeight(40.0F);

        this.body = world.createBoxBody(currentX, currentY, 20, 20, 0.0F, 1, 1);
        body.setUserData(this);

        this.setX(currentX);
        this.setY(currentY);

        this.anim.start();

        // Each tank owns its clock, and onRelease releases it.
        this.clock = Clock.create();
        this.clock.start();
    }

    private void setState(byte state)
    {
        // Entering state 2 while already in it is ignored, so the death animation is not
        // restarted; any other change is allowed.
        if (this.currentState != 2 || state != 2)
        {
            switch (state)
            {
                case 0:
                    this.anim.setSprite(this.frames[state]);
                    this.anim.setPlayOnce(false);
                    break;
                case 1:
                    this.anim.setSprite(this.frames[state]);
                    this.anim.setPlayOnce(false);
                    break;
                case 2:
                    this.anim.setSprite(this.frames[state]);
                    this.anim.setPlayOnce(true);
                    break;
            }

            this.currentState = state;
        }
    }

    public final void destroy()
    {
        // The visibility check makes the teardown run once, because the first call hides the node.
        if (this.isVisible())
        {
            this.setTouchable(false);
            this.setVisible(false);

            if (((PlayScene) this.getParent()).waveManager != null)
                PlayScene.getInstance().waveManager.robotGroup.cache.remove(cacheId);

            PlayScene.getInstance().pendingBodies.add(this.body);
            this.getParent().removeChild(this);
            this.register();
       }
    }

    /**
     * Works mid-walk or after arrival: arrived is cleared and the state returns to 1, so charging
     * stops until the new point is reached.
     */
    public final void setTarget(Tower target)
    {
        this.target = target;
        this.targetX = target.getScreenLeft();
        this.targetY = target.getScreenTop();

        this.arrived = false;

        this.setState((byte) 1);
    }

    public final boolean isDead()
    {
        return this.dead;
    }

    @Override
    protected final void onUpdate()
    {
        super.onUpdate();

        if (paused)
            return;

        // The +1 puts a tank one z step above a Missile at the same height.
        this.setZOrder((int) (this.getScreenTop() * 100.0F / J2Engine.getInstance().getLogicalHeight()) + 1);

        switch (this.currentState)
        {
            case 0:
                long now = this.clock.getTime();
                // The clock runs from construction, and lastChargeTime is reset on arrival, so the
                // first charge comes 200 ms after reaching the tower.
                if (now - lastChargeTime >= 200)
                {
                    target.chargeUp();  // every 200 ms while at the tower
                    lastChargeTime = now;
                }
                break;
            case 1:
                if (!arrived)
                {
                    // Same two-unit step as Missile: a level target 300 to the right gives angle 0
                    // and step (2, 0), so arrival takes about 148 updates.
                    float angle = (float) Math.toRadians((float) Math.toDegrees(Math.atan2(targetY - currentY, targetX - currentX)));

                    stepX = (float) (Math.cos(angle) * 2.0);
                    stepY = (float) (Math.sin(angle) * 2.0);

                    nextX = this.getX() + stepX;
                    nextY = this.getY() + stepY;

                    this.setX(nextX);
                    this.setY(nextY);
                    this.currentX = this.nextX;
                    this.currentY = this.nextY;

                    position.x = this.getX();
                    position.y = this.getY();

                    if (this.body != null)
                    {
                        this.world.setBodyPosition(this.body, this.position);
                        float newX = this.world.getBodyX(this.body);
                        float newY = this.world.getBodyY(this.body);
                        this.setX(newX);
                        this.setY(newY);
                    }

                    if (Math.abs(currentX - targetX) <= 5.0F && Math.abs(currentY - targetY) <= 5.0F)
                    {
                        // Snapping to the target means a later setTarget walk starts measuring
                        // from the exact tower point, while the node keeps the body's position.
                        currentX = targetX;
                        currentY = targetY;
                        arrived = true;
                        this.setState((byte) 0);
                        lastChargeTime = this.clock.getTime();
                    }
                }
                break;
            case 2:
                if (this.anim.isFinished())
                {
                    // dead becomes true only when the death animation ends, not when health
                    // reaches zero.
                    this.dead = true;

                    if (this.isVisible())
                    {
                        this.setTouchable(false);
                        this.setVisible(false);

                        PlayScene.getInstance().waveManager.robotGroup.cache.remove(cacheId);

                        PlayScene.getInstance().pendingBodies.add(body);
                        getParent().removeChild(this);
                        this.register();
                    }
                }
                break;
        }
    }

    public final int getCacheId()
    {
        return this.cacheId;
    }

    @Override
    protected final void onInit()
    {
        super.onInit();
    }

    @Override
    protected final void drawForeground(Canvas g)
    {
        super.drawForeground(g);

        if (this.anim != null)
        {
            anim.draw(g, this.paint, getScreenLeft(), getScreenTop());
        }

        // draw health bar above the tank
        float barWidth = this.getWidth();
        float barHeight = 5.0F;
        // The bar spans the node width, half a width left of the screen left and 40 above the
        // half-height mark; 30 of 60 health fills 60 * 0.5 = 30.
        float offsetX = getScreenLeft() - barWidth / 2.0F;
        float offsetY = getScreenTop() - getHeight() / 2.0F - 40.0F;

        // Filled part
        this.paint.setColor(0xFFFF658D);
        this.paint.setStyle(Paint.Style.FILL);
        g.drawRect(offsetX, offsetY, offsetX + barWidth * ((float) health / (float) maxHealth), offsetY + barHeight, this.paint);

        // Border (white)
        this.paint.setColor(0xFFFFFFFF);
        this.paint.setStyle(Paint.Style.STROKE);
        g.drawRect(offsetX, offsetY, offsetX + barWidth, offsetY + barHeight, this.paint);
    }

    public final void setCacheId(int cacheId)
    {
        this.cacheId = cacheId;
    }

    @Override
    protected final void drawOverlay(Canvas g)
    {
        super.drawOverlay(g);
    }

    public final void setPaused(boolean paused)
    {
        this.paused = paused;
        if (this.paused)
        {
            if (this.anim.getState() == AnimState.Playing)
            {
                this.anim.pause();
            }
        }
        else
        {
            if (this.anim.getState() != AnimState.Playing)
            {
                this.anim.resume();
            }
        }
    }

    @Override
    protected final void onLateUpdate()
    {
        super.onLateUpdate();
    }

    public final void takeDamage(int damage)
    {
        // On early levels, damage is ignored entirely.
        if (GameProgress.isEarlyLevel()) return;

        if (this.health > 0)
        {
            this.health += damage;

            // At or below zero, health is clamped to 0 and the death state begins; later calls do
            // nothing because health is no longer positive.
            if (this.health <= 0)
            {
                this.health = 0;
                this.setState((byte) 2);
            }
        }
    }

    @Override
    protected final void onAttach()
    {
        super.onAttach();
    }

    @Override
    protected final void onRelease()
    {
        super.onRelease();

        // Releasing and nulling the clock means a second release call does nothing.
        if (this.clock != null)
        {
            this.clock.release();
            this.clock = null;
        }
    }

    @Override
    protected final void onPause()
    {
        super.onPause();
    }

}
