/*
 * The states an animation can be in: initial, playing, paused or released.
 */
package org.aldatro.sprite;

public enum AnimState {
	Init, Playing, Pause, Released
}
