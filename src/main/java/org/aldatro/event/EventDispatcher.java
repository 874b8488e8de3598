package org.aldatro.event;

import java.util.Vector;

/**
 * One event type with its listeners. dispatch() calls each listener in the order they were added;
 * a listener that sets propagating to false stops the ones after it.
 */
public class EventDispatcher {

	/** payload of the current event, e.g. args[0] is the MotionEvent of a touch */
	public Object[] args = new Object[2];

	/** set to false by a listener to keep the event from the listeners after it */
	public boolean propagating = true;

	private final int type;

	private Object source;

	/**
	 * This stays null until the first addListener.
	 */
	private Vector listeners;

	public EventDispatcher(int id) {
		type = id;
	}

	/**
	 * Dispatchers keep no shared state, so there is nothing to set up.
	 */
	public static void init() {
	}

	public void dispatch(Object source) {
		// The source is set before any listener runs, so onEvent can read it through getSource.
		this.source = source;
		// A stop set during the last event does not carry over into this one.
		propagating = true;
		if (listeners != null) {
			// Counted on each pass, so a listener added during the event is called too.
			for (int i = 0; i < listeners.size() && propagating; i++) {
				((EventListener) listeners.elementAt(i)).onEvent(this);
			}
		}
	}

	public void addListener(EventListener listener) {
		if (listeners == null) {
			listeners = new Vector();
		}
		// Duplicates are kept. A listener added twice is called twice.
		listeners.addElement(listener);
	}

	public int getType() {
		return type;
	}

	public Object getSource() {
		return source;
	}

	/**
	 * Returns the live Vector, or null if no listener was ever added.
	 */
	public Vector getListeners() {
		return listeners;
	}

	/**
	 * Clears what the last delivery left behind, so a posted event can be posted again.
	 */
	public void recycle() {
		// args keeps its length of 2; only its entries are cleared.
		propagating = true;
		source = null;
		for (int i = 0; i < args.length; i++) {
			args[i] = null;
		}
	}
}
