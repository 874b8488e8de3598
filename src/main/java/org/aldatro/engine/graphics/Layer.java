package org.aldatro.engine.graphics;

import android.graphics.Canvas;

/**
 * An off-screen layer that a node draws into instead of the canvas it is given (Node.cacheLayer),
 * dropped once finished. Nothing in the tree gives a node one yet; this is what Node asks of it.
 */
public abstract class Layer {

	public abstract Canvas getCanvas();

	public abstract void flush();

	public abstract void swap();

	public abstract boolean isFinished();
}
