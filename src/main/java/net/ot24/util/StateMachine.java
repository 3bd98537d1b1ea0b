package net.ot24.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hierarchical state machine on its own HandlerThread (after AOSP's StateMachine; start() is startFsm()).
 * A message goes to the current state, then up its parents until one handles it. After each message
 * the pending transition exits states up to the common ancestor and enters down to the target, then
 * deferred messages go to the front of the queue. Halting calls onHalting(); quit() calls onQuitting()
 * and stops the thread.
 */
public class StateMachine {
	static final int SM_QUIT_CMD = -1;
	static final int SM_INIT_CMD = -2;

	static class StateInfo {
		State state;
		StateInfo parent;
		boolean active;
	}

	final String mName;
	final HandlerThread mThread;
	final SmHandler mHandler;
	final Object mSmObj = new Object();
	final HashMap<State, StateInfo> mStates = new HashMap<State, StateInfo>();
	final ArrayList<Message> mDeferred = new ArrayList<Message>();
	final State mHaltingState = new State() {
		@Override
		public boolean processMessage(Message msg) {
			return HANDLED;
		}
	};
	final State mQuittingState = new State();
	StateInfo mCurrent;
	State mInitialState;
	State mDestState;
	boolean mQuit;

	protected StateMachine(String name) {
		mName = name;
		mThread = new HandlerThread(name);
		mThread.start();
		mHandler = new SmHandler(mThread.getLooper());
		addState(mHaltingState);
		addState(mQuittingState);
	}

	class SmHandler extends Handler {
		SmHandler(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mQuit) {
				return;
			}
			if (msg.what == SM_INIT_CMD && msg.obj == mSmObj) {
				mDestState = mInitialState;
			} else if (msg.what == SM_QUIT_CMD && msg.obj == mSmObj) {
				transitionTo(mQuittingState);
			} else {
				StateInfo s = mCurrent;
				while (s != null && !s.state.processMessage(msg)) {
					s = s.parent;
				}
				if (s == null) {
					Log.w(mName, "unhandled message " + msg.what);
				}
			}
			performTransitions();
		}
	}

	void performTransitions() {
		State last = null;
		while (mDestState != null) {
			last = mDestState;
			mDestState = null;
			ArrayList<StateInfo> toEnter = new ArrayList<StateInfo>();
			StateInfo s = mStates.get(last);
			do {
				toEnter.add(s);
				s = s.parent;
			} while (s != null && !s.active);
			while (mCurrent != null && mCurrent != s) {
				mCurrent.state.exit();
				mCurrent.active = false;
				mCurrent = mCurrent.parent;
			}
			for (int i = toEnter.size() - 1; i >= 0; i--) {
				mCurrent = toEnter.get(i);
				mCurrent.active = true;
				mCurrent.state.enter();
			}
			for (int i = mDeferred.size() - 1; i >= 0; i--) {
				mHandler.sendMessageAtFrontOfQueue(mDeferred.get(i));
			}
			mDeferred.clear();
		}
		if (last == mQuittingState) {
			onQuitting();
			mQuit = true;
			mThread.quit();
		} else if (last == mHaltingState) {
			onHalting();
		}
	}

	protected final void addState(State s) {
		addState(s, null);
	}

	protected final void addState(State s, State parent) {
		StateInfo p = parent == null ? null : mStates.get(parent);
		if (parent != null && p == null) {
			addState(parent);
			p = mStates.get(parent);
		}
		StateInfo info = mStates.get(s);
		if (info == null) {
			info = new StateInfo();
			info.state = s;
			mStates.put(s, info);
		}
		info.parent = p;
	}

	protected final void setInitialState(State s) {
		mInitialState = s;
	}

	public void startFsm() {
		mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(SM_INIT_CMD, mSmObj));
	}

	protected final void transitionTo(State s) {
		mDestState = s;
	}

	protected final void transitionToHaltingState() {
		mDestState = mHaltingState;
	}

	/** The message comes back once the next transition is done. */
	protected final void deferMessage(Message m) {
		Message copy = obtainMessage(m.what);
		copy.copyFrom(m);
		mDeferred.add(copy);
	}

	public final void sendMessage(int what) {
		mHandler.sendMessage(obtainMessage(what));
	}

	public final void sendMessage(Message m) {
		mHandler.sendMessage(m);
	}

	public final void sendMessageDelayed(int what, long delayMillis) {
		mHandler.sendMessageDelayed(obtainMessage(what), delayMillis);
	}

	public final void removeMessages(int what) {
		mHandler.removeMessages(what);
	}

	public final Message obtainMessage(int what) {
		return Message.obtain(mHandler, what);
	}

	public final Handler getHandler() {
		return mHandler;
	}

	public final void quit() {
		mHandler.sendMessage(mHandler.obtainMessage(SM_QUIT_CMD, mSmObj));
	}

	protected void onHalting() {
	}

	protected void onQuitting() {
	}
}
