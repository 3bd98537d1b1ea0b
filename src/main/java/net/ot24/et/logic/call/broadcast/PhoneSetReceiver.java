package net.ot24.et.logic.call.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.call.voip.EtVoip;

/**
 * 耳机按键(PhoneSet 注册): 来电响铃时接听, 通话中挂断
 */
public class PhoneSetReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		CallBaseService service = EtVoip.getCallService();
		if (event.getAction() != KeyEvent.ACTION_UP || event.getKeyCode() != KeyEvent.KEYCODE_HEADSETHOOK
				|| service == null || !service.isCalling()) {
			return;
		}
		if (service.isBeCallAndRinging()) {
			service.realAnswer();
		} else {
			service.new MyBinder().hangUp();
		}
	}
}
