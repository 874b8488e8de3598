/*
 * Plays a list of Actions one after another on a target Node, driven by onUpdate. start resets the
 * private clock and begins the first action. Each update hands the time since the previous update
 * to the current action, and when an action's duration runs out it ends that action and starts the
 * next. After the last action the sequence either wraps to the first, when looping is set, or
 * stops and dispatches finishedSignal.
 */
package org.aldatro.action;

import java.util.Vector;

import org.aldatro.animation.Animation;
import org.aldatro.event.EventDispatcher;
import org.aldatro.engine.Clock;
import org.aldatro.engine.J2Engine;
import org.aldatro.node.Node;
import org.aldatro.widget.Widget;

public final class ActionSequence extends Node {
	static public final int actionChangedTrace = J2Engine.hashOf("engine.trace.actionchanged");
	static public final int actionOverTrace = J2Engine.hashOf("engine.trace.traceover");
	
	public final EventDispatcher actionChangedSignal = new EventDispatcher(actionChangedTrace);
	public final EventDispatcher finishedSignal = new EventDispatcher(actionOverTrace);

	protected Action currentAction;
	protected int currentIndex;
	protected long segmentStart, segmentDuration, lastTick;
	protected boolean looping, finished, running;
	protected Vector actions;
	protected Clock clock;
	protected Node target;

	public ActionSequence() {
		actions = new Vector();
		clock = Clock.create();
	}

	public ActionSequence(Node target) {
		this();
		this.target = target;
	}

	/**
	 * Fires actionChangedSignal with the old and new action only when one was already playing, so
	 * the first start fires nothing; the new segment is timed from the current clock time.
	 */
	private void playAction(int index) {
		if (currentAction != null) {
			actionChangedSignal.args[0] = currentAction;
			actionChangedSignal.args[1] = actions.elementAt(index);
			actionChangedSignal.dispatch(this);
		}

		currentIndex = index;
		currentAction = (Action)actions.elementAt(currentIndex);
		currentAction.onStart(target);
		segmentStart = clock.getTime();
		segmentDuration = currentAction.getDuration();
	}

	/**
	 * At least one action must have been added, as playAction(0) reads element 0 of the Vector.
	 */
	public final void start() {
		clock.reset();
		running = true;
		finished = false;
		lastTick = clock.getTime();
		playAction(0);
	}

	public final void addChild(Action action) {
		actions.addElement(action);
	}

	@Override
	protected final void onUpdate() {
		super.onUpdate();
		
		if (!running || finished) {
			return;
		}

		// Widget and Animation targets are never stepped, so the sequence stays running without
		// advancing.
		if ( (target instanceof Widget) || (target instanceof Animation) ) {
			return;
		}

		long nowTick = clock.getTime();
		long deltaTicks = clock.getTime() - lastTick;
		// time left in the current action; negative once it has run over
		long remaining = segmentStart + segmentDuration - nowTick;
		lastTick = clock.getTime();

		// On the last step the time is cut to what remained, e.g. 16 ms elapsed with remaining -6
		// gives a step of 10 ms.
		if (currentAction != null) {
			currentAction.applyStep(target, remaining < 0 ? deltaTicks + remaining : deltaTicks);
		}

		if (remaining <= 0) {
			currentAction.onEnd(target);
			int nextIndex = currentIndex + 1;

			if (nextIndex >= actions.size()) {
				if (looping) {
					nextIndex = 0;
				} else {
					finished = true;
					running = false;
					finishedSignal.dispatch(this);
					return;
				}
			}

			playAction(nextIndex);
		}
	}
	
	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		if (clock != null) {
			clock.release();
		}
	}

}
