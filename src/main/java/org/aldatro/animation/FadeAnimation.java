/*
 * Fades a node's alpha in or out against the engine timer. start() records the baseline time; each
 * onUpdate() takes the time since the previous update and moves alpha by speed times elapsed over
 * duration, with setAlpha clamping it to 0..255; isFinished() then reports whether the bound for
 * the current direction is reached. The direction must be set, through the constructor or
 * setDirection, before onUpdate or isFinished, since switching on a null enum throws.
 */
package org.aldatro.animation;

import org.aldatro.engine.J2Engine;

/**
 * 渐入渐出动画类.
 */
public final class FadeAnimation extends Animation {
    /** 渐变时间 */
    private long duration;
    /** 渐变方向 */
    private FadeDirection direction;
    /** 上一帧时间 */
    private long lastTime;
    /** 当前时间 */
    private long currentTime;
    /** 速度. */
    private float speed;

    public FadeAnimation() {
        this(null);
    }

    /**
     * 创建渐入渐出动画.
     * @param fadeDirection 渐变方向
     */
    public FadeAnimation(final FadeDirection fadeDirection) {
        // The no-arg constructor comes here too, with direction null until setDirection.
        duration = 15;
        speed = 4.0f;
        direction = fadeDirection;
    }

    /**
     * 开始计时.
     */
    public final void start() {
        lastTime = J2Engine.getInstance().timer.getTime();
    }

    /**
     * 设置渐变方向.
     */
    public final void setDirection(final FadeDirection fadeDirection) {
        direction = fadeDirection;
    }

    /**
     * 设置渐变时间.
     */
    public final void setDuration(final int duration) {
        this.duration = duration;
    }

    /**
     * 每帧更新.
     */
    @Override
    public final void onUpdate() {
        currentTime = J2Engine.getInstance().timer.getTime();
        long elapsed = currentTime - lastTime;
        lastTime = currentTime;
        // Example: speed 4, duration 15 and 30 ticks elapsed give a step of 8; the int casts below
        // drop fractions, so a step under 1 leaves alpha unchanged.
        float step = speed * ((float) elapsed / duration);
        switch (direction) {
        default:
            break;

        case FadeIn:
            setAlpha((int) (step + getAlpha()));
            break;

        case FadeOut:
            setAlpha((int) (getAlpha() - step));
            break;
        }
    }

    /**
     * 是否结束.
     */
    public final boolean isFinished() {
        boolean finished = true;
        switch (direction) {
        default:
            finished = false;
            break;

        case FadeIn:
            if (getAlpha() < 255) {
                finished = false;
            }
            break;

        case FadeOut:
            if (getAlpha() > 0) {
                finished = false;
            }
            break;
        }
        return finished;
    }
}
