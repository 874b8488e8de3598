package org.aldatro.engine;

import java.util.Vector;

/**
 * Game time in milliseconds. Every clock made here counts from its creation, and all of them move
 * on together when J2Engine calls tick() once per frame. A paused clock keeps its time.
 */
public final class Clock {

	/**
	 * Every created clock stays here and is ticked until release().
	 */
	private static final Vector clocks = new Vector();

	private static Clock global;

	private static long lastTick;

	public boolean paused;

	/** longest step of one tick in ms, so a stalled frame does not jump the game ahead; 0 = none */
	public long interval;

	private long time;

	private Clock() {
	}

	/**
	 * The engine's clock, read by animations through J2Engine.timer.
	 */
	public static synchronized Clock getInstance() {
		if (global == null) {
			global = create();
		}
		return global;
	}

	public static Clock create() {
		Clock clock = new Clock();
		clocks.addElement(clock);
		return clock;
	}

	/**
	 * Moves every live clock that is not paused on by the real time since the last tick.
	 */
	public static void tick() {
		long now = System.currentTimeMillis();
		// The first tick moves nothing, because no earlier time exists to measure from.
		long step = lastTick == 0 ? 0 : now - lastTick;
		lastTick = now;
		// create() and release() go through the Vector's own lock, so they wait for this loop.
		synchronized (clocks) {
			for (int i = 0; i < clocks.size(); i++) {
				Clock clock = (Clock) clocks.elementAt(i);
				if (!clock.paused) {
					// For example, with interval 100, a 250 ms stall adds only 100.
					clock.time += clock.interval > 0 && step > clock.interval ? clock.interval : step;
				}
			}
		}
	}

	/**
	 * Counts again from 0, and runs the clock if it was paused.
	 */
	public void start() {
		// Unlike reset(), this also clears paused.
		time = 0;
		paused = false;
	}

	/**
	 * Keeps the paused state as it is.
	 */
	public void reset() {
		time = 0;
	}

	public long getTime() {
		return time;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/**
	 * The clock is no longer ticked. Callers may release twice (also from finalizers).
	 */
	public void release() {
		clocks.removeElement(this);
	}
}
