/*
 * Holds per-actor state for a moving node that can be slowed or burned: effect timers and
 * strengths, movement and state numbers, sprites and a physics body. Only setSlowed and setBurning
 * act on that state here. They stamp start times from the clock and start the matching effect
 * animator, so clock, slowAnim and burnAnim must be assigned before either is called. The other
 * setters just store values, and the lifecycle, drawing and position overrides only call Node.
 */
package app.game.actor;

import android.graphics.Canvas;

import org.aldatro.engine.Clock;
import org.aldatro.node.Node;
import org.aldatro.sprite.AnimState;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite.Sprite;
import org.jbox2d.common.Vec2;
import org.physics.dynamics.Body;

import game.level.Point;
import yc.physics.PhysicsModel;

/**
 * Base of the enemies (Creep, BomberEnemy): state, timing, slow/burn and movement fields. Most
 * lifecycle overrides only call the superclass.
 */
public class Hero extends Node
{
    public static final int[] indexTable = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
    public static int limit = 15;

    private boolean burning;
    private boolean slowed;

    /**
     * Time source for the effect timers; setSlowed and setBurning read it without a null check, so
     * it must be set before either runs.
     */
    public Clock clock;

    /**
     * Lengths of the slow and burn effects; they are written only through the setters below and
     * not read anywhere in this class.
     */
    public long slowDuration;
    public long burnDuration;

    /**
     * All three times come from the same clock, so they share its time base; each setSlowed or
     * setBurning call overwrites the matching start time.
     */
    public long slowStartTime;
    public long burnStartTime;
    public long lastBurnTickTime;

    public int burnDamage;
    public int slowPercent;

    public float currentY;
    public int waypointIndex;
    public int mode;
    public int cacheId;
    public int lastFacing;

    public Point[] waypoints;
    public int facing;
    public int currentState;
    public int previousState;
    public Sprite[] sprites;
    public long lastMoveTime;
    public float movedX;
    public float currentX;
    public float speed;
    public float angle;
    public float targetX;
    public float targetY;
    Animator burnAnim;
    Animator slowAnim;
    Animator bodyAnim;

    public Vec2 position = new Vec2();

    public Body body;
    public float moveStepX;
    public boolean paused;
    public float scale;
    public PhysicsModel world;

    public float[] stats;
    public boolean arrived;

    public final int getCurrentState() { return this.currentState; }

    public final int getCacheId()
    {
        return cacheId;
    }

    public final boolean isSlowed() { return slowed; }
    public final boolean isBurning() { return burning; }

    public final void setSlowDuration(long slowDuration) { this.slowDuration = slowDuration; }

    @Override
    protected void onUpdate()
    {
        super.onUpdate();
    }

    public final void setBurnDuration(long burnDuration)
    {
        this.burnDuration = burnDuration;
    }

    @Override
    protected void drawBackground(Canvas g)
    {
        super.drawBackground(g);
    }

    @Override
    protected void onInit()
    {
        super.onInit();
    }

    @Override
    protected void drawForeground(Canvas g)
    {
        super.drawForeground(g);
    }

    /**
     * No-op in this class, so calling it on a plain Hero changes nothing, not even currentState.
     */
    public void enterState(int newState) {}

    @Override
    protected void drawOverlay(Canvas g)
    {
        super.drawOverlay(g);
    }

    /**
     * Also a no-op here; no sprite is chosen in this class.
     */
    public void updateSprite(int newState) {}

    /**
     * Every call restarts the slow timer, whichever value is passed. The animation is started only
     * when it isn't already playing, so repeated calls don't restart it.
     */
    public final void setSlowed(boolean slowed)
    {
        this.slowed = slowed;
        slowStartTime = clock.getTime();

        if (slowAnim.getState() != AnimState.Playing)
        {
            slowAnim.start();
        }
    }

    /**
     * Like setSlowed, this runs on both true and false. The burn start time and the last tick time
     * are set to the same moment here.
     */
    public final void setBurning(boolean burning)
    {
        this.burning = burning;
        // The two clock.getTime() calls may return slightly different values.
        burnStartTime = clock.getTime();
        lastBurnTickTime = clock.getTime();
        if (burnAnim.getState() != AnimState.Playing)
        {
            burnAnim.start();
        }
    }

    @Override
    protected final void onAttach()
    {
        super.onAttach();
    }

    public final void setBurnDamage(int burnDamage)
    {
        this.burnDamage = burnDamage;
    }

    public final void setSlowPercent(int slowPercent)
    {
        this.slowPercent = slowPercent;
    }

    @Override
    protected void onRelease()
    {
        super.onRelease();
    }

    public final void setCacheId(int cacheId)
    {
        this.cacheId = cacheId;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public final boolean isVisible()
    {
        return super.isVisible();
    }

    @Override
    public final float getX()
    {
        return super.getX();
    }

    @Override
    public final float getY()
    {
        return super.getY();
    }

}
