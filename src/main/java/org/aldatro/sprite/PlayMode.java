package org.aldatro.sprite;

/**
 * How an Animator catches up: RealTime spends all elapsed time, Simulate one frame per draw.
 */
public enum PlayMode {
	RealTime, Simulate
}
