/*
 * Singleton that opens the DebugPanel text overlay once through listen() and closes it through
 * unListen(). mView is non-null while the overlay is open.
 */
package net.ot24.et.ui.debug;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TouchSpendTime {
	private static TouchSpendTime touchTime = new TouchSpendTime();
	TextView mView;

	private TouchSpendTime() {
	};

	public static TouchSpendTime get() {
		return touchTime;
	}

	public void listen() {
		if (mView == null) {
			mView = DebugPanel.show();
			addLine("开始调试");
		}
	}

	List<String> lines = new ArrayList<String>();
	long lastTouchDown = 0;

	public void touchDown() {
	}

	public void eventEnd(String tag) {
	}

	public void addLine(String line) {
	}

	public void unListen() {
		DebugPanel.hide();
		mView = null;
	}
}
