/*
 * Singleton holding the measuring overlay from DebugPanel. mView is non-null while it is shown, so
 * repeated showDpMeasureTools calls add only one.
 */
package net.ot24.et.ui.debug;

import android.view.View;

public class DebugDPMeasure {
	private static DebugDPMeasure DebugDPMeasure = new DebugDPMeasure();

	View mView;

	private DebugDPMeasure() {
	};

	public static DebugDPMeasure get() {
		return DebugDPMeasure;
	}

	public void showDpMeasureTools() {
		if (mView == null) {
			mView = DebugPanel.showMeasureTools();
		}
	}

	public void unListen() {
		DebugPanel.hideMeasureTools(mView);
		mView = null;
	}

}
