package net.ot24.et;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import net.ot24.et.etinterface.EtLazy;
import net.ot24.et.etinterface.EtUncaughtException;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.EtR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = EtApplication.class)
public class EtTest {
	Context app;

	@Before
	public void init() {
		app = RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		Et.init(app);
	}

	/** Runs the dismiss listeners, which free the dialog queue for the next test. */
	@After
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initSetsUpTheFrameworkFromTheAppResources() {
		assertNotNull(Et.Log);
		assertNotNull(Et.Call);
		assertNotNull(Et.QDialog);
		assertEquals("1017", EtBuildConfig.CHANNEL);
		assertEquals("1.0", EtBuildConfig.VER);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof EtUncaughtException);
		assertEquals(app.getPackageName(), ((EtApplication) app).getCurProcessName(app));

		final List<String> calls = new ArrayList<String>();
		EtLazy lazy = new EtLazy() {
			public void appFirstInit() { calls.add("first"); }
			public void appVerChange(String o, String n) { calls.add("ver"); }
			public String getBaseUrl() { return null; }
			public String getSecondBaseUrl() { return null; }
			public void useSelfCall(String phone) {}
			public void toCallSetting() {}
			public void toRegisterManuActivity() {}
			public void toLoginActivity() {}
			public Intent getMissCallIntent(Context context) { return null; }
			public Class getMainActivityClass() { return null; }
			public Class getCallServiceClass() { return null; }
			public Intent showCallActivity() { return null; }
		};
		Et.initLazy(lazy);
		Et.initLazy(lazy);
		assertEquals("[first]", calls.toString());
	}

	@Test
	public void initAsksToFreeStorageWhenItIsLow() {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 0, 0);
		Et.init(app);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("存储空间不足", ((TextView) d.findViewById(EtR.getId("alertTitle"))).getText().toString());
		d.findViewById(EtR.getId("button2")).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void confirmDialogShowsThroughTheQueueAndOkDismisses() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		final boolean[] ok = { false };
		Et.QDialog.show(new MyDialog(activity).setTitle("标题").setMessage("内容")
				.createConfirmDialog(new MyDialog.ConfirmListener() {
					public void ok() { ok[0] = true; }
				}));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("标题", ((TextView) d.findViewById(EtR.getId("alertTitle"))).getText().toString());
		assertEquals("内容", ((TextView) d.findViewById(EtR.getId("message"))).getText().toString());
		assertEquals("确定", ((TextView) d.findViewById(EtR.getId("button1"))).getText().toString());
		d.findViewById(EtR.getId("button1")).performClick();
		assertTrue(ok[0]);
		assertFalse(d.isShowing());
	}

	@Test
	public void inputDialogStaysOpenUntilTheInputIsAccepted() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		final List<String> accepted = new ArrayList<String>();
		Et.QDialog.show(new MyDialog(activity).setTitle("输入").createInputDialog(
				new MyDialog.InputListener() {
					public void ok(String text) { accepted.add(text); }
					public void cancel() {}
					public boolean isInputTrue(String input) { return input.length() == 11; }
					public int getInputType() { return InputType.TYPE_CLASS_PHONE; }
					public String getErrMsg() { return "号码有误"; }
				}));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		EditText edit = d.findViewById(EtR.getId("dialog_utils_input_edit"));
		edit.setText("123");
		d.findViewById(EtR.getId("button1")).performClick();
		assertTrue(d.isShowing());
		edit.setText("13800000000");
		d.findViewById(EtR.getId("button1")).performClick();
		assertFalse(d.isShowing());
		assertEquals("[13800000000]", accepted.toString());
	}
}
