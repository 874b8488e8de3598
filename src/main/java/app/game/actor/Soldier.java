/*
 * Stationary unit with a five-round ammo counter, drawn with an ammo bar above it. It starts in
 * state 1 with a 30 by 35 box body at the spawn point, and each update in that state writes the
 * node position into the body and reads it back. useAmmo, which a Missile calls when its flight
 * ends at the target, counts rounds down; the last round switches to state 2 and sets finished.
 * reset restores full ammo and state 1, and setPaused affects only the animation.
 */
package app.game.actor;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.aldatro.engine.Clock;
import org.aldatro.node.Node;
import org.aldatro.sprite.AnimState;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite.Sprite;
import org.jbox2d.common.Vec2;
import org.physics.dynamics.Body;

import game.level.Point;
import yc.physics.PhysicsModel;

public final class Soldier extends Node
{
    /**
     * Indexed by state number, so it needs at least three entries for states 0 to 2.
     */
    Sprite[] frames;

    Animator anim;

    public int currentState;

    public PhysicsModel world;

    public Vec2 position = new Vec2();

    public Body body;

    /**
     * Rounds left, from 5 down to 0; it also sets the filled width of the ammo bar.
     */
    private int ammo = 5;

    public Clock timer;
    /**
     * Set when ammo runs out and again when the state-2 animation reports finished; only reset
     * clears it.
     */
    boolean finished;
    boolean paused;

    public Soldier(PhysicsModel world, Sprite[] frames, Point spawnPoint)
    {
        this.frames = frames;
        this.world = world;
        this.body = this.world.createBoxBody(spawnPoint.x, spawnPoint.y, 30, 35, 0.0F, 1, 1);
        body.setUserData(this);

        this.setX(spawnPoint.x);
        this.setY(spawnPoint.y);
        // The node is 60 by 70, while the physics box was created with 30 and 35.
        this.setWidth(60.0F);
        this.setHeight(70.0F);

        this.anim = new Animator();
        setState(1);
        this.anim.start();
    }

    private void setState(int state)
    {
        // All three states loop their sprite and differ only in which frames entry they use; any
        // other value is stored without changing the sprite.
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
                this.anim.setPlayOnce(false);
                break;
        }

        this.currentState = state;
    }

    public final void useAmmo()
    {
        // Calls with no ammo left are ignored, so the count never goes below zero; from 1, a call
        // leaves 0 and switches to state 2.
        if (ammo > 0)
        {
            ammo--;
            if (ammo == 0 && this.currentState != 2)
            {
                this.setState(2);
                this.finished = true;
            }
        }
    }

    public final boolean isFinished() { return finished; }

    @Override
    protected final void onUpdate()
    {
        super.onUpdate();

        // State 0 has no work here; state 1 keeps the body in step with the node.
        switch (currentState)
        {
            case 1:
                position.x = this.getX();
                position.y = getY();

                if (body != null)
                {
                    this.world.setBodyPosition(this.body, this.position);

                    float newX = this.world.getBodyX(this.body);
                    float newY = this.world.getBodyY(this.body);
                    this.setX(newX);
                    this.setY(newY);
                }
                break;
            case 2:
                // When the animator reports finished, the flag is set and the animation is rewound
                // and kept looping.
                if (this.anim.isFinished()) 
                {
                    finished = true;
                    this.anim.reset();
                    this.anim.setPlayOnce(false);
                }
                break;
        }
    }
    
    /**
     * Restores 5 rounds and state 1 so the soldier can be reused; the animator is not restarted
     * here.
     */
    public final void reset()
    {
        this.ammo = 5;
        this.finished = false;
        this.setState(1);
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
        // The timer is released the first time the foreground is drawn and then set to null, so
        // this happens once.
        if(timer != null)
        {
        	timer.release();
        	timer = null;
        }
    }

    @Override
    protected final void drawOverlay(Canvas g)
    {
        super.drawOverlay(g);

        if (this.anim != null)
        {
            this.anim.draw(g, this.paint, getScreenLeft(), getScreenTop());
        }

        // The bar spans the node width, starting half a width left of the screen left and 25 above
        // the half-height mark; for example, width 60 with 3 rounds fills 60 * 3/5 = 36.
        float barWidth = getWidth();
        float barHeight = 5.0F;
        float offsetX = getScreenLeft() - barWidth / 2.0F;
        float offsetY = getScreenTop() - getHeight() / 2.0F - 25.0F;

        // Filled part
        paint.setColor(0xFF0000FF); // blue
        paint.setStyle(Paint.Style.FILL);
        g.drawRect(offsetX, offsetY, offsetX + barWidth * ((float) ammo / 5.0F), offsetY + barHeight, paint);

        // Border (white)
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        g.drawRect(offsetX, offsetY, offsetX + barWidth, offsetY + barHeight, paint);
    }

    /**
     * Nothing in this class's onUpdate reads paused, so only the animation stops.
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
    protected final void onAttach()
    {
        super.onAttach();
    }

    @Override
    protected final void onRelease()
    {
        super.onRelease();
    }

}
