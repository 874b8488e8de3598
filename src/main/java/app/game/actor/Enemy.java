/*
 * An enemy with a health bar, a three-state animation and a timed invulnerability after revive.
 * applyDamage adds its argument to hp and moves to state 1 (hurt) or, at zero, to state 2 (dying).
 * onUpdate returns from hurt to state 0 when the animation ends and marks dying as finished.
 * setState refuses some transitions, so every state change goes through it. A private clock times
 * the invulnerability and is paused along with the animator.
 */
package app.game.actor;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.render.PlayScene;
import game.level.Box;
import org.aldatro.engine.Clock;
import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;
import org.aldatro.sprite.AnimState;
import org.aldatro.sprite.Animator;
import org.aldatro.sprite.Sprite;

public final class Enemy extends Node {
    Animator animator;
    Sprite[] animations;
    boolean attacking;
    public Clock clock;
    boolean dead;
    boolean paused;
    public org.jbox2d.common.Vec2 velocity = new org.jbox2d.common.Vec2();
    boolean canMove = true;
    private int hp;
    private int maxHp;
    public int currentState;
    Tank aiController;
    /**
     * Set by revive and cleared by onUpdate after 5000 ms of clock time; while it is set,
     * applyDamage does nothing.
     */
    public boolean invulnerable;
    long invulnerableStart;

    /**
     * hp is the starting health and maxHp the maximum. The size is fixed at 60 by 40.
     */
    public Enemy(Sprite[] sprites, Box box, int hp, int maxHp) {
        animations = sprites;
        this.hp = hp;
        this.maxHp = maxHp;
        setX(box.getX());
        setY(box.getY());
        animator = new Animator();
        setState(0);
        animator.start();
        setWidth(60.0f);
        setHeight(40.0f);
        clock = Clock.create();
        clock.start();
    }

    public final boolean isFullHealth() {
        return hp == maxHp;
    }

    /**
     * Restores full health and enters state 0, which setState allows even from dying.
     */
    public final void revive() {
        hp = maxHp;
        invulnerable = true;
        invulnerableStart = clock.getTime();
        dead = false;
        setState(0);
    }

    @Override
    protected final void onUpdate() {
        super.onUpdate();
        // Lower nodes draw later: a top of 300 on a logical height of 600 gives z order 50.
        setZOrder((int) (getScreenTop() * 100.0f / J2Engine.getInstance().getLogicalHeight()));
        // canMove is only recomputed in map mode 2, where it is false while attacking or while a
        // live aiController is set.
        if (PlayScene.mapMode == 2) {
            // A dead aiController is dropped so that the enemy can move again.
            if (aiController != null && aiController.isDead()) {
                aiController = null;
            }
            if (attacking || aiController != null) {
                canMove = false;
            } else {
                canMove = true;
            }
        }
        if (invulnerable && clock.getTime() - invulnerableStart >= 5000L) {
            invulnerable = false;
        }
        // State 1 is the hurt animation and returns to 0 when it finishes. State 2 is dying; when
        // its animation finishes the animator is reset to loop.
        switch (currentState) {
            case 1:
                if (animator.isFinished()) {
                    setState(0);
                    return;
                }
                return;
            case 2:
                if (animator.isFinished()) {
                    dead = true;
                    animator.reset();
                    animator.setPlayOnce(false);
                    return;
                }
                return;
            default:
                return;
        }
    }

    public final boolean isDead() {
        return dead;
    }

    @Override
    protected final void onInit() {
        super.onInit();
    }

    @Override
    protected final void drawForeground(Canvas canvas) {
        super.drawForeground(canvas);
        float x = getScreenLeft() - (getWidth() / 2.0f);
        float y = (getScreenTop() - (getHeight() / 2.0f)) - 35.0f;
        float width = getWidth();
        paint.setColor(0xFF0000FF);
        paint.setStyle(Paint.Style.FILL);
        // The blue fill is hp over maxHp of the width, drawn 35 px above the usual bar spot: 30 of
        // 60 on a width of 60 fills 30 px.
        canvas.drawRect(x, y, (((float) hp) / ((float) maxHp) * width) + x, y + 5.0f, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + width, y + 5.0f, paint);
    }

    public final void applyDamage(int damage) {
        // damage is added to hp, so callers pass negative values; nothing happens while
        // invulnerable or already at zero. For example, hp 10 and damage -25 gives 0 and state 2.
        if (!invulnerable && hp > 0) {
            hp += damage;
            if (hp <= 0) {
                hp = 0;
            }
            // A surviving hit plays the hurt animation; setState ignores it while dying or while
            // already hurt.
            if (hp != 0 || currentState == 2) {
                setState(1);
                return;
            }
            setState(2);
            // dead is set at once, before the dying animation ends.
            dead = true;
        }
    }

    @Override
    protected final void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);
        if (animator != null) {
            animator.draw(canvas, paint, getScreenLeft(), getScreenTop());
        }
    }

    public final void setPaused(boolean pause) {
        paused = pause;
        if (paused) {
            if (animator.getState() == AnimState.Playing) {
                animator.pause();
            }
        } else if (animator.getState() != AnimState.Playing) {
            animator.resume();
        }
        // The clock pauses with the animator, so invulnerability time does not run while paused.
        if (clock != null) {
            if (pause) {
                clock.pause();
            } else {
                clock.resume();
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
        if (clock != null) {
            clock.release();
            clock = null;
        }
    }

    // Ignores a repeated hurt, re-entering dying and hurt while dying; dying may still go back
    // to 0 (revive).
    private void setState(int to) {
        if ((currentState != 2 || to != 2) && ((currentState != 2 || to != 1) && (currentState != 1 || to != 1))) {
            switch (to) {
                case 0:
                    animator.setSprite(animations[to]);
                    animator.setPlayOnce(false);
                    break;
                case 1:
                    animator.setSprite(animations[to]);
                    animator.setPlayOnce(true);
                    break;
                case 2:
                    animator.setSprite(animations[to]);
                    animator.setPlayOnce(false);
                    break;
            }
            currentState = to;
        }
    }
}
