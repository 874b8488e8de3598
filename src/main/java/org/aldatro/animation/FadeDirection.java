/*
 * The direction of a fade: in (FadeIn) or out (FadeOut).
 */
package org.aldatro.animation;

public enum FadeDirection {
	FadeIn, FadeOut
}
