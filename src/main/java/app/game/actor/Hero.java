package app.game.actor;

import android.graphics.Canvas;

import org.aldatro.engine.Clock;
import org.aldatro.node.Node;
import org.aldatro.sprite.AnimState;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite.Sprite;
import org.physics.dynamics.Body;
import org.physics.math.Vector2;

import game.level.Point;
import yc.physics.PhysicsModel;

/**
 * Player actor that holds state, timing and movement fields. Most lifecycle overrides only call
 * the superclass.
 */
public class Hero extends Node
{
    /**
     * Identity mapping, where each entry equals its own index.
     */
    public static final int[] indexTable = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
    public static int limit = 15;

    private boolean rightOn;
    private boolean leftOn;

    public Clock clock;

    public long startTime;
    public long lastTime;

    public long leftStartTime;
    public long rightStartTime;
    public long rightEndTime;

    public int health;
    public int armor;

    public float velY;
    public int spawnIndex;
    public int level;
    public int rank;
    public int stage;

    public Point[] spawnPoints;
    public int ammo;
    public int cursor;
    public int capacity;
    public Sprite[] bullets;
    public long lastHitTime;
    public float accel;
    public float velX;
    public float speed;
    public float angle;
    public float targetX;
    public float targetY;
    Animator rightAnim;
    Animator leftAnim;
    Animator idleAnim;

    public Vector2 position = new Vector2();

    public Body body;
    public float radius;
    public boolean alive;
    public float scale;
    public PhysicsModel world;

    public float[] offsets;
    public boolean ready;

    public final int getCursor() { return this.cursor; }

    public final int getRank()
    {
        return rank;
    }

    public final boolean isLeftOn() { return leftOn; }
    public final boolean isRightOn() { return rightOn; }

    public final void setStartTime(long startTime) { this.startTime = startTime; }

    @Override
    protected void onUpdate()
    {
        super.onUpdate();
    }

    public final void setLastTime(long lastTime)
    {
        this.lastTime = lastTime;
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

    public void onSlotSelected(int index) {}

    @Override
    protected void drawOverlay(Canvas g)
    {
        super.drawOverlay(g);
    }

    public void onWeaponFired(int index) {}

    /**
     * Every call restarts the left timer, whichever value is passed. The animation is started only
     * when it isn't already playing, so repeated calls don't restart it.
     */
    public final void setLeftOn(boolean leftOn)
    {
        this.leftOn = leftOn;
        // clock must be assigned before this call; nothing in this class assigns it.
        leftStartTime = clock.getTime();

        if (leftAnim.getState() != AnimState.Playing)
        {
            leftAnim.start();
        }
    }

    /**
     * Like setLeftOn, this runs on both true and false. Start and end times are set to the same
     * moment here.
     */
    public final void setRightOn(boolean rightOn)
    {
        this.rightOn = rightOn;
        // The two clock.getTime() calls may return slightly different values.
        rightStartTime = clock.getTime();
        rightEndTime = clock.getTime();
        if (rightAnim.getState() != AnimState.Playing)
        {
            rightAnim.start();
        }
    }

    @Override
    protected final void onAttach()
    {
        super.onAttach();
    }

    public final void setHealth(int health)
    {
        this.health = health;
    }

    public final void setArmor(int armor)
    {
        this.armor = armor;
    }

    @Override
    protected void onRelease()
    {
        super.onRelease();
    }

    public final void setRank(int rank)
    {
        this.rank = rank;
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
