package org.aldatro.sprite;

/**
 * How SpriteFactory.createSprite cuts a bitmap into frames: the frame size, and each frame's
 * duration in ms (missing ones are 1).
 */
public class SpriteDefiner {
	public int frameWidth, frameHeight;
	public int[] durations;
}
