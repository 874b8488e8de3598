package org.aldatro.widget;

import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;

public class Widget extends Node {

	public final void markReady() {
		ready = true;
	}

	public final boolean isReady() {
		return ready;
	}

	@Override
	protected void onInit() {

		super.onInit();
		// Every widget starts out sized to the full logical screen of the engine.
		setWidth(J2Engine.getInstance().getLogicalWidth());
		setHeight(J2Engine.getInstance().getLogicalHeight());
	}

	boolean ready;

	boolean initialized;

	/**
	 * Called by the engine before the widget is shown, unless it follows a transition. Its nodes
	 * were built in onInit.
	 */
	public final void initialize() {
		initialized = true;
	}

	public final boolean isInitialized() {
		return initialized;
	}

	/**
	 * Called by the engine when an initialized widget leaves the screen: its nodes are released
	 * (onRelease) at the end of the frame.
	 */
	public final void release() {
		initialized = false;
		register();
	}

	/**
	 * Called by the engine each time the widget becomes the current screen.
	 */
	public void onShow() {
	}
}
