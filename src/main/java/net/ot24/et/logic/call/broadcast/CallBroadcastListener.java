/*
 * Receives call-engine broadcasts whose action is the app's package name plus a suffix such as
 * .INVITE or .TERM, and hands each one to a single handler. Every handler appends a line to a
 * StringBuffer. Once dispatch finishes, onReceive writes that buffer to the Android log and to
 * LogDebug, so an unmatched action still logs its action line. Most handlers only forward the
 * event to EtVoip, and invite decides whether an incoming SIP call starts the call service.
 */
package net.ot24.et.logic.call.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.ot24.et.Et;
import net.ot24.et.db.EtSetting;
import net.ot24.et.etinterface.EtCall;
import net.ot24.et.log.LogDebug;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;

public class CallBroadcastListener extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String packageName = context.getPackageName();

		StringBuffer logSB = new StringBuffer();
		logSB.append("CallBroadcastListener");
		logSB.append("\naction:").append(action);

		// Logs the whole intent, extras included, before dispatch.
		D.i(intent.toURI());

		if ((packageName + ".UICALL").equals(action)) {
			D.t(context, "EtBase没有更新");
		} else if ((packageName + ".INVITE").equals(action)) { // sip呼入
			invite(context, intent, logSB);
		} else if ((packageName + ".TERM").equals(action)) { // sip挂断
			term(context, intent, logSB);
		} else if ((packageName + ".AUDIO_EXCEPTION").equals(action)) { // 音频模块初始化失败
			audioException(context, intent, logSB);
		} else if ((packageName + ".RESP").equals(action)) { // sip直拨，收到结果
			resp(context, intent, logSB);
		} else if ((packageName + ".RING").equals(action)) { // sip直拨，ring
			ring(context, intent, logSB);

		} else if ((packageName + ".ANSWER").equals(action)) { // 被叫已接听
			answer(context, intent, logSB);
		}
		Log.i("see", "logSB.toString() =====" + logSB.toString());
		LogDebug.log(LogDebug.LogType.BSK, logSB.toString());
	}

	private void answer(Context context, Intent intent, StringBuffer logSB) {
		logSB.append("\n被叫已接听，ring");
		EtVoip.selfCallModuleBroadcast(EtVoip.SelfCallModuleWhat.receiveSipCalledAnswered);
	}

	private void ring(Context context, Intent intent, StringBuffer logSB) {
		logSB.append("\nsip直拨，ring");
		EtVoip.selfCallModuleBroadcast(EtVoip.SelfCallModuleWhat.receiveSip8001in);
	}

	private void resp(Context context, Intent intent, StringBuffer logSB) {
		logSB.append("\nsip直拨，收到结果");
		EtVoip.sipResp(intent.getStringExtra("resp"));
	}

	/**
	 * sip挂断
	 */
	private void term(Context context, Intent intent, StringBuffer logSB) {
		logSB.append("\nsip挂断");

		EtVoip.selfCallModuleBroadcast(EtVoip.SelfCallModuleWhat.receiveSipLost);
	}

	private void audioException(Context context, Intent intent, StringBuffer logSB) {
		logSB.append("\n自家音频模块初始化失败");
		// The confirm dialog's OK button opens call settings through Et.Lazy.toCallSetting.
		Et.QDialog.show(
				0,
				new MyDialog(context, true)
						.setTitle(EtR.getStringId("et_call_audio_exception_title"))
						.setMessage(EtR.getStringId("et_call_audio_exception_message"))
						.setOkButtomText(
								context.getString(EtR
										.getStringId("et_call_audio_exception_okbuttom")))
						.createConfirmDialog(new MyDialog.ConfirmListener() {
							@Override
							public void ok() {
								Et.Lazy.toCallSetting();
							}
						}));
	}

	private void invite(Context context, Intent intent, StringBuffer logSB) {
		String from = intent.getStringExtra("from");

		// Read up front but only passed on when the call service is started below.
		EtCall.CallTactics callTactics = EtSetting.getCallTactics();

		logSB.append("\nsip呼入:" + from);

		// A call from 8001 sends the same receiveSip8001in event as the ring handler, not a new
		// incoming call.
		if ("8001".equals(from)) {
			EtVoip.selfCallModuleBroadcast(EtVoip.SelfCallModuleWhat.receiveSip8001in);
		} else if (LogicSetting.isCallAsBeCall()) {

			// Other callers start the call service as the called side only while the
			// call-as-be-call setting is on; otherwise the invite is only logged.
			boolean isCaller = false;
			String phones = from;

			Intent sIntent = new Intent(context, Et.Lazy.getCallServiceClass());
			sIntent.putExtra("isCaller", isCaller);
			sIntent.putExtra("phones", phones);
			// The tactic travels as its ordinal, so the service must map it back with the same
			// EtCall.CallTactics order; reordering that enum changes what the service receives.
			sIntent.putExtra("callTactics", callTactics.ordinal());
			context.startService(sIntent);

		}
	}
}
