package org.aldatro.action;

/**
 * How an Action moves an axis: to a fixed position, by an offset each step, or linearly.
 */
public enum Interpolation {
	Fixed, Offset, Linearity
}
