/*
 * A logger on top of EtLogLogicImpl in which the event hooks and otherLog are empty, so only the
 * inherited logging has any effect. One instance is created on first request and shared after
 * that.
 */
package net.ot24.et.liminbao.etimpl;

import android.content.Context;

import net.ot24.et.etinterface.EtLog;
import net.ot24.et.logic.log.EtLogLogicImpl;

public class SqtLogImpl extends EtLogLogicImpl {

	private static SqtLogImpl etLogBaseImpl = null;

	private SqtLogImpl(Context context) {
		super(context);
	}

	/**
	 * Not synchronized. Only the context given on the first call reaches the constructor; contexts
	 * passed later are ignored.
	 */
	public static EtLog getInstance(Context context) {
		if (etLogBaseImpl == null) {
			etLogBaseImpl = new SqtLogImpl(context);
		}
		return etLogBaseImpl;
	}

	@Override
	public void onEventBegin(Context context, String eventId) {
	}

	@Override
	public void onEventEnd(Context context, String eventId) {
	}

	@Override
	public void onEvent(Context context, String eventId) {
	}

	@Override
	public void otherLog(Context context, EtLog.OtherLogAction otherLogAction,
			String... moreInfo) {
		switch (otherLogAction) {
		default:
			break;
		}
	}
}
