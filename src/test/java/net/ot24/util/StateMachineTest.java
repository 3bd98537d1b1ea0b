package net.ot24.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StateMachineTest {
	static final int GO_B = 1, FOR_PARENT = 2, DEFER_THEN_A = 3, HALT = 4;

	static class Fsm extends StateMachine {
		final List<String> log = new ArrayList<String>();
		boolean deferred;

		class Named extends State {
			final String n;
			Named(String n) { this.n = n; }
			@Override public void enter() { log.add("enter " + n); }
			@Override public void exit() { log.add("exit " + n); }
		}

		final State p = new Named("P") {
			@Override public boolean processMessage(Message m) {
				log.add("P " + m.what);
				if (m.what == HALT) transitionToHaltingState();
				return HANDLED;
			}
		};
		final State a = new Named("A") {
			@Override public boolean processMessage(Message m) {
				if (m.what == GO_B) { transitionTo(b); return HANDLED; }
				if (m.what == DEFER_THEN_A) { log.add("A " + m.what); return HANDLED; }
				return NOT_HANDLED;
			}
		};
		final State b = new Named("B") {
			@Override public boolean processMessage(Message m) {
				if (m.what == DEFER_THEN_A) { deferMessage(m); transitionTo(a); return HANDLED; }
				return NOT_HANDLED;
			}
		};

		Fsm() {
			super("test");
			addState(p);
			addState(a, p);
			addState(b, p);
			setInitialState(a);
			startFsm();
		}

		@Override protected void onHalting() { log.add("halting"); }

		List<String> run() {
			shadowOf(getHandler().getLooper()).idle();
			List<String> r = new ArrayList<String>(log);
			log.clear();
			return r;
		}
	}

	static List<String> l(String... s) { return java.util.Arrays.asList(s); }

	@Test
	public void transitionsDeferralAndHalting() {
		Fsm f = new Fsm();
		assertEquals(l("enter P", "enter A"), f.run());
		f.sendMessage(GO_B);
		assertEquals(l("exit A", "enter B"), f.run());
		f.sendMessage(FOR_PARENT);
		assertEquals(l("P 2"), f.run());
		f.sendMessage(DEFER_THEN_A);
		assertEquals(l("exit B", "enter A", "A 3"), f.run());
		f.sendMessage(HALT);
		assertEquals(l("P 4", "exit A", "exit P", "halting"), f.run());
	}
}
