package org.aldatro.engine.effect;

/**
 * The effect layers, set up once when J2Engine is created. None are defined yet, so there is
 * nothing to set up.
 */
public final class Layer {

	public static void init() {
	}
}
