package net.ot24.util;

import android.os.Message;

/**
 * A state of a {@link StateMachine}; processMessage answers HANDLED or NOT_HANDLED (passed to the parent).
 */
public class State {
	public static final boolean HANDLED = true;
	public static final boolean NOT_HANDLED = false;

	protected State() {
	}

	public void enter() {
	}

	public void exit() {
	}

	public boolean processMessage(Message msg) {
		return NOT_HANDLED;
	}

	public String getName() {
		String n = getClass().getName();
		return n.substring(n.lastIndexOf('$') + 1);
	}
}
