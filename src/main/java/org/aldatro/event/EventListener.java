package org.aldatro.event;

/**
 * Receives the events of the dispatchers it was added to.
 */
public interface EventListener {

	/**
	 * e's source and args belong to the event being delivered. The next dispatch overwrites them.
	 */
	void onEvent(EventDispatcher e);
}
