package org.aldatro.engine;

/**
 * A screen drawn instead of J2Engine's built-in pause screen. J2Engine.pauseOverlay is never set,
 * so the built-in one is used.
 */
public class Overlay {
}
