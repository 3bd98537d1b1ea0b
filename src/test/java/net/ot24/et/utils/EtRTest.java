package net.ot24.et.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EtRTest {
	@Test
	public void getContextBeforeInitIsTheApplication() {
		Runtimes.sContext = null;
		EtR.sContext = null;
		Context c = Runtimes.getContext();
		assertEquals(RuntimeEnvironment.getApplication(), c);
		assertEquals("net.ot24.n2d.lib", c.getPackageName());
		assertNotEquals(0, EtR.getStringId("app_name"));
	}

	@Test
	public void looksUpIdsByName() {
		Context app = RuntimeEnvironment.getApplication();
		EtR.init(app);
		assertEquals(net.ot24.n2d.lib.R.string.app_name, EtR.getStringId("app_name"));
		assertEquals(0, EtR.getStringId("no_such_name_here"));
	}
}
