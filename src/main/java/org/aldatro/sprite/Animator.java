/*
 * Plays a Sprite frame by frame. Each draw() renders the current frame with the stored alpha, then
 * update() measures the time since the last step on the engine clock and advances the frame.
 * advanceFrame() wraps to frame 0 when looping. When playOnce is set it holds the last frame and
 * dispatches FINISHED_EVENT once. It also raises the trigger flag when the frame it leaves matches
 * the armed trigger frame. Frames only advance in the Playing state, so start() must run first;
 * pause() and resume() then switch between Playing and Pause.
 */
package org.aldatro.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import org.aldatro.engine.Clock;
import org.aldatro.engine.J2Engine;
import org.aldatro.event.EventDispatcher;

/**
 * 控制动画的播放
 */
public final class Animator {

	/**
	 * 更新当前帧
	 */
	private void update() {
		if (state == AnimState.Released) {
			throw new RuntimeException("Animator have been released!");
		} else if (state == AnimState.Playing) {
			// Subtracting lastTime gives the time since the last frame step. The first update
			// after start() finds lastTime at -1 and takes the current time as its baseline, so
			// nothing advances on that call.
			long elapsedTime = J2Engine.getInstance().timer.getTime();

			if (lastTime < 0) {
				lastTime = elapsedTime;
			}

			elapsedTime -= lastTime;

			if (elapsedTime >= sprite.getFrameDuration(frame)) {
				if (mode == PlayMode.RealTime) {
					while (elapsedTime > 0) {
						if (elapsedTime >= sprite.getFrameDuration(frame)) {
							elapsedTime -= sprite.getFrameDuration(frame);
							advanceFrame();
							lastTime = lastTime + sprite.getFrameDuration(frame);
						}

					}
				} else {
					// At most one frame is stepped per call and lastTime becomes the current time,
					// so any overshoot is dropped. With a 33 duration, lastTime 1000 and time
					// 1050, the frame advances once and lastTime becomes 1050.
					advanceFrame();
					lastTime = elapsedTime+lastTime;
				}

			}
		}
	}

	private void advanceFrame() {

		// With 4 frames, leaving frame 3 gives 4, which wraps to 0 when looping or stays at 3 when
		// playOnce is set.
		int nextFrame = frame + 1;
		if (nextFrame >= sprite.frameCount) {
			if (playOnce) {
				nextFrame = sprite.frameCount - 1;
				// notified limits the finished event to a single dispatch; it also backs
				// isFinished() and is cleared by start(), setSprite() and setPlayOnce().
				if (!notified) {
					notified = true;
					notifier.args[0] = sprite;
					notifier.dispatch(this);
				}
			} else {
				nextFrame = 0;
			}
		}
		// A triggerFrame of 0 means no trigger is armed, and the check compares against the frame
		// being left, before frame is overwritten.
		if (triggerFrame != 0) {
			if (frame == triggerFrame) {
				triggered = true;
			}
		}
		frame = nextFrame;
	}

	/**
	 * 返回当前锁播放的精灵
	 */
	public final Sprite getSprite() {
		return sprite;
	}

	/**
	 * 设置 alpha 值
	 * 
	 * @param alpha
	 */
	public final void setAlpha(int alpha) {
		this.alpha = alpha;
		// Clamps to the Paint alpha range 0–255, so 300 becomes 255 and -5 becomes 0.
		if (this.alpha < 0) {
			this.alpha = 0;
		} else if (this.alpha >= 256)
			this.alpha = 255;
	}

	/**
	 * 将精灵的当前帧画到 画布上面
	 */
	public final void draw(Canvas canvas, Paint paint, float x, float y) {
		if (state == AnimState.Released)
			throw new RuntimeException("Animator have been released!");
		if (sprite == null)
			Log.w("J2Engine", "J2Animator.draw():sprite is null!");
		else {
			// The frame is drawn before update(), so a step taken here first shows on the next
			// draw call.
			paint.setAlpha(alpha);
			sprite.drawFrame(canvas, paint, frame, x, y);
			update();
		}
	}

	/**
	 * 设置该动画播放器要播放的精灵
	 * 
	 * @param sprite
	 */
	public final void setSprite(Sprite sprite) {
		// Switching sprites rewinds to frame 0 and disarms the trigger. Time is taken from the
		// engine clock, which update() measures against.
		this.sprite = sprite;
		frame = 0;
		lastTime = J2Engine.getInstance().timer.getTime();
		notified = false;
		triggered = false;
		triggerFrame = 0;
	}

	/**
	 * 设置该动画是否只播放一次：为 true 时播放完停在最后一帧并通知播放完毕，为 false 时循环播放
	 * 
	 * @param playOnce
	 */
	public final void setPlayOnce(boolean playOnce) {
		this.playOnce = playOnce;
		notified = false;
		triggered = false;
	}

	/**
	 * 确定该精灵是否播放完毕
	 */
	public final boolean isFinished() {
		return notified;
	}

	/**
	 * 当前播放帧是不是指定的触发帧
	 */
	public final boolean isTriggered() {
		return triggered;
	}

	/**
	 * 清楚当前帧触发
	 */
	public final void clearTrigger() {
		triggered = false;
	}

	/**
	 * 设置触发帧
	 */
	public final void armTrigger() {
		// advanceFrame() sets triggered when playback leaves frame index 7.
		triggerFrame = 7;
	}

	/**
	 * 返回当前SPRITE播放的状态
	 */
	public final AnimState getState() {
		return state;
	}

	/**
	 * 释放当前的clock类
	 */
	@Override
	protected final void finalize() throws Throwable {

		super.finalize();

		if(timer!=null){
			timer.release();
			timer = null;
		}
		
	}

	/**
	 * 开始
	 */
	public final void start() {
		if (state == AnimState.Released)
			throw new RuntimeException("Animator have been released!");
		state = AnimState.Playing;
		timer.start();
		// -1 tells update() to take its time baseline on the first draw after starting.
		lastTime = -1;
		frame = 0;
		notified = false;
		triggered = false;
	}

	/**
	 * 暂停
	 */
	public final void pause() {
		if (state != AnimState.Playing) {
			throw new RuntimeException(
					"J2Animator.pause():pause can only be done in the play state!");
		}
		state = AnimState.Pause;
		timer.pause();
	}

	/**
	 * 重新开始，只有在暂停的状态下才可以重新开始。
	 */
	public final void resume() {
		if (state == AnimState.Released)
			throw new RuntimeException("Animator have been released!");

		if (state != AnimState.Pause)
			throw new RuntimeException(
					"J2Animator.resume():resume can only be done in the pause state!");
		state = AnimState.Playing;
		timer.resume();
	}

	/**
	 * 重置播放状态
	 */
	public final void reset() {
		// Only the state changes; frame and flags keep their values until start() resets them.
		state = AnimState.Init;
	}

	/**
	 * 动画播放器播放完毕后的通知事件
	 */
	public static final int FINISHED_EVENT = J2Engine
			.hashOf("engine.animator.finished");

	public final EventDispatcher notifier = new EventDispatcher(FINISHED_EVENT);

	int frame;

	boolean playOnce;

	boolean notified;

	/**
	 * 是否已经播放到触发帧
	 */
	boolean triggered;

	private int triggerFrame;

	/**
	 * Engine clock time of the last frame step, or -1 until the first update after start().
	 */
	long lastTime;

	private int alpha = 255;

	AnimState state = AnimState.Init;
	
	private PlayMode mode = PlayMode.Simulate;

	Sprite sprite;

	private Clock timer = Clock.create();

}
