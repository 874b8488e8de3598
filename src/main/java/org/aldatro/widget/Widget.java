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

}
