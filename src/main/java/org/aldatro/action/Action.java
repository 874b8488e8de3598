/*
 * Base for one timed step run on a Node: ActionSequence calls onStart, then applyStep with each
 * elapsed time, then onEnd once duration has passed.
 */
package org.aldatro.action;

import org.aldatro.node.Node;

public abstract class Action {
	protected long duration = 0;
	protected Interpolation xMode = Interpolation.Offset, yMode = Interpolation.Offset;

	public final long getDuration() {
		return duration;
	}

	protected abstract void onStart( Node target );

	protected abstract void applyStep( Node target, long timeStep );

	protected abstract void onEnd( Node target );
	
	public final void reset() {
		duration = 0;
	}
}
