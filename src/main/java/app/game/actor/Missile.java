/*
 * Drives a projectile owned by a Soldier. Construction places it at the owner's screen left x and
 * y 384, builds a 20 by 20 box body and starts the looping flight animation. In state 1, each
 * onUpdate advances it 2 units toward the target, pushes that position into the physics body and
 * copies the body's position back. Once it is within 5 units on both axes it switches to state 2.
 * When the play-once end animation finishes, the owner spends one ammo and the missile hides
 * itself, leaves the pool cache, queues its body and detaches from its parent.
 */
package app.game.actor;

import android.graphics.Canvas;

import org.aldatro.engine.Clock;
import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;
import org.aldatro.sprite.AnimState;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite.Sprite;
import org.jbox2d.common.Vec2;
import org.physics.dynamics.Body;

import yc.physics.PhysicsModel;
import app.render.PlayScene;

/**
 * Projectile that moves from its owner's left x at y 384 toward the owner's top edge, then plays a
 * one-shot end animation. State 1 is flight and state 2 is the end.
 */
public final class Missile extends Node
{
    public Sprite[] frames;

    Animator anim;
    public int currentState;
    private boolean arrived;

    public Clock clock;
    /**
     * Supplies the start and target positions and the ammo counter charged when a flight ends; the
     * constructor reads it at once, so it cannot be null.
     */
    Soldier owner;
    public float currentX, currentY;
    public float targetX, targetY;
    /**
     * Key in the scene's armyPool cache; it stays 0 unless setCacheId is called, and teardown
     * removes whatever key is held.
     */
    private int cacheId;

    /**
     * Per-update displacement and the position it leads to, recomputed on every state-1 update.
     */
    public float stepX, stepY;
    public float nextX, nextY;

    public Vec2 position = new Vec2();

    public Body body;
    public PhysicsModel world;

    private boolean paused;

    public Missile(PhysicsModel world, Sprite[] frames, Soldier owner)
    {
        this.world = world;
        this.frames = frames;
        this.owner = owner;

        this.currentX = owner.getScreenLeft();
        // Starting directly below the target x makes the flight vertical: with an owner top of
        // 100, atan2(100 - 384, 0) is -π/2, giving steps of (0, -2).
        this.currentY = 384.0F;

        this.targetX = owner.getScreenLeft();
        this.targetY = owner.getScreenTop();

        this.body = world.createBoxBody(currentX, currentY, 20, 20, 0.0F, 1, 1);
        body.setUserData(this);
        this.setX(currentX);
        this.setY(currentY);

        this.anim = new Animator();
        // Must come after the animator is created, since setState configures it; frames needs
        // entries at indices 1 and 2.
        setState((byte) 1);

        this.anim.start();
    }

    public final void destroy()
    {
        // The visibility check makes the teardown run once: the first call hides the node, so
        // later calls skip it.
        if (this.isVisible())
        {
            this.setTouchable(false);
            this.setVisible(false);

            // The cache entry is dropped only when the parent scene has a wave manager, but the
            // body is queued either way.
            if (((PlayScene) this.getParent()).waveManager != null)
                ((PlayScene) this.getParent()).waveManager.armyPool.cache.remove(cacheId);

            PlayScene.getInstance().pendingBodies.add(this.body);
            this.getParent().removeChild(this);
            this.register();
        }
    }

    /**
     * Setting arrived halts movement in state 1 without changing state, and it makes the state-2
     * ending spend the owner's ammo.
     */
    public final void markArrived()
    {
        this.arrived = true;
    }

    public final void setState(byte state)
    {
        if (this.currentState != 2) // the final state cannot be left
        {
            // frames is indexed by the state number, so state 1 loops frames[1] and state 2 plays
            // frames[2] once.
            switch (state)
            {
                case 1:
                    this.anim.setSprite(this.frames[state]);
                    this.anim.setPlayOnce(false);
                    break;
                case 2:
                    this.anim.setSprite(this.frames[state]);
                    this.anim.setPlayOnce(true);
                    break;
            }

            // A state other than 1 or 2 is still recorded, and the animator keeps its previous
            // sprite.
            this.currentState = state;
        }
    }

    @Override
    protected final void onUpdate()
    {
        super.onUpdate();

        // While paused, neither movement nor the end-of-animation check runs, although
        // super.onUpdate still has.
        if (paused)
            return;

        // Z order is the screen top as a percentage of the logical height: a top of 384 on a
        // 768-high screen gives 50.
        this.setZOrder((int) (this.getScreenTop() * 100.0F / J2Engine.getInstance().getLogicalHeight()));

        switch (currentState)
        {
            case 1:
                // Move towards the target by two units per update
                if (!arrived)
                {
                    // Converting to degrees and back leaves the atan2 angle as it was apart from
                    // float rounding; cos and sin then give a step of length 2.
                    float angle = (float) Math.toRadians((float) Math.toDegrees(Math.atan2(targetY - currentY, targetX - currentX)));

                    stepX = (float) (Math.cos(angle) * 2.0);
                    stepY = (float) (Math.sin(angle) * 2.0);

                    // currentX and currentY take this pre-physics position, so the arrival test
                    // below uses it rather than the position read back from the body.
                    nextX = this.getX() + stepX;
                    nextY = this.getY() + stepY;

                    this.setX(nextX);
                    this.setY(nextY);
                    this.currentX = this.nextX;
                    this.currentY = this.nextY;

                    position.x = this.getX();
                    position.y = this.getY();
                    if (body != null)
                    {
                        // The body is moved to the node's position, and then the node takes the
                        // body's coordinates, which keeps the two aligned.
                        this.world.setBodyPosition(this.body, this.position);
                        float newX = this.world.getBodyX(this.body);
                        float newY = this.world.getBodyY(this.body);
                        this.setX(newX);
                        this.setY(newY);
                    }
                    // Close enough to the destination
                    if (Math.abs(currentX - targetX) <= 5.0F && Math.abs(currentY - targetY) <= 5.0F)
                    {
                        // At 2 units per step, the 5-unit window is entered before the missile
                        // overshoots: a missile 4 units off steps to 2 off.
                        arrived = true;
                        setState((byte) 2);
                    }
                }
                break;

            case 2:
                // Once the final animation has finished, remove the missile
                if (this.anim.isFinished())
                {
                    if (arrived)
                    {
                        // Ammo is spent only when arrived is set, so a missile put into state 2
                        // any other way costs the owner nothing.
                        owner.useAmmo();
                    }

                    // Same teardown as destroy, except the cache removal here has no wave-manager
                    // check.
                    if (this.isVisible())
                    {
                        this.setTouchable(false);
                        this.setVisible(false);

                        ((PlayScene) this.getParent()).waveManager.armyPool.cache.remove(cacheId);

                        PlayScene.getInstance().pendingBodies.add(this.body);
                        this.getParent().removeChild(this);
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
            // The animation is drawn at the node's screen left and top.
            this.anim.draw(g, this.paint, getScreenLeft(), getScreenTop());
        }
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

    /**
     * Pausing only pauses a playing animator, and resuming only resumes one that isn't playing, so
     * repeating the same value has no further effect.
     */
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

    @Override
    protected final void onAttach()
    {
        super.onAttach();
    }

    @Override
    protected final void onRelease()
    {
        super.onRelease();

        // clock is not assigned anywhere in this class, so this release runs only when it was set
        // from outside.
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
