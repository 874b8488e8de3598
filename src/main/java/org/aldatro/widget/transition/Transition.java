package org.aldatro.widget.transition;

import org.aldatro.engine.J2Engine;
import org.aldatro.widget.Widget;
import org.aldatro.graphics.ScreenBuffer;

/**
 * 转场特效类，所有的特效类都是基于该类的
 */
public abstract class Transition extends Widget {

	/**
	 * The incoming widget is refreshed at construction, so its contents are current before the
	 * transition first draws it.
	 */
	public Transition(Widget incomingView, Widget outgoingView) {

		incoming = incomingView;
		outgoing = outgoingView;
		incoming.refresh();
	}

	/**
	 * The outgoing widget is registered for release only if it was marked ready; the incoming
	 * widget is then handed to the engine as the next screen.
	 */
	protected final void finish() {

		finished = true;
		if (outgoing.isReady()) {
			outgoing.register();
		}
		J2Engine.getInstance().setNextScreen(incoming);
	}

	protected Widget incoming;

	protected Widget outgoing;

	private boolean finished;

	public static ScreenBuffer buffer = new ScreenBuffer(J2Engine.getInstance()
			.getLogicalWidth(), J2Engine.getInstance().getLogicalHeight());

	@Override
	protected void onAttach() {
		super.onAttach();
		finished = false;
	}

}
