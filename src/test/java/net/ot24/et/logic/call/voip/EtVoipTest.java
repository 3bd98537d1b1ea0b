package net.ot24.et.logic.call.voip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.EtApplication;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.call.service.code.SelfCallNewModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(application = EtApplication.class)
public class EtVoipTest {

	@Test
	public void sipBroadcastsReachTheCallModule() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		Et.init(app);
		final List<String> calls = new ArrayList<String>();
		CallBaseService.CallStatusListener listener = (CallBaseService.CallStatusListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { CallBaseService.CallStatusListener.class },
				(proxy, method, args) -> {
					calls.add(method.getName());
					return null;
				});
		SelfCallNewModule module = new SelfCallNewModule();
		EtVoip.init(module, EtVoip.EtCallLogType.system);
		module.startSipBeCall(null, null, listener);

		// What the voip module sends: the callee answered, then the line dropped.
		app.sendBroadcast(new Intent(app.getPackageName() + ".ANSWER").setPackage(app.getPackageName()));
		app.sendBroadcast(new Intent(app.getPackageName() + ".TERM").setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[onCalledAnswered, sipLost]", calls.toString());
	}
}
