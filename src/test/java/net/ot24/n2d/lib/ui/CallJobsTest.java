package net.ot24.n2d.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.Date;

import net.ot24.device.DeviceProviders;
import net.ot24.et.Et;
import net.ot24.et.call.CallAutoAnswer;
import net.ot24.et.db.EtSetting;
import net.ot24.et.etinterface.EtCall.CallTactics;
import net.ot24.et.logic.call.broadcast.CallBroadcastListener;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.ui.dialog.EtQDialogImpl;
import net.ot24.et.utils.EtR;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.adapter.CallLogsAdapter;
import net.ot24.n2d.lib.ui.call.CallActivity;
import net.ot24.n2d.lib.ui.call.CallLogsActivity;
import net.ot24.n2d.lib.ui.setting.appset.CallHandleActivity;
import net.ot24.n2d.lib.ui.setting.appset.CallModelSettingActivity;
import net.ot24.n2d.lib.ui.setting.other.CallCount;
import net.ot24.n2d.lib.ui.setting.other.CallEnd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The dial and call jobs: no network, call logs, the estimate, call settings, auto answer, calls from other apps, the voip broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
	Application app = RuntimeEnvironment.getApplication();

	/** The app started on a device with no free storage (Robolectric's), whose warning holds the one-at-a-time dialog queue: a fresh queue. */
	@Before
	public void freeDialogQueue() {
		Et.initQDialog(ReflectionHelpers.callConstructor(EtQDialogImpl.class));
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static Dialog dialog() {
		idle(0);
		return ShadowDialog.getLatestDialog();
	}

	static TextView text(Dialog d, String id) {
		return d.findViewById(EtR.getId(id));
	}

	@Test
	public void withNoNetworkTheCallScreenShowsTheErrorAndItsUnbindEndsTheService() {
		N2D_User me = new N2D_User();
		me.setUid("100001");
		Et.DB.save(me);
		LogicSetting.setUid("100001");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent call = new Intent(app, CallBaseService.class).putExtra("phones", "13900002222");
		ServiceController<CallBaseService> s = Robolectric.buildService(CallBaseService.class, call).create().startCommand(0, 1);
		Intent screen = shadowOf(app).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), screen.getComponent().getClassName());

		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallBaseService.class), s.get().onBind(call));
		Robolectric.buildActivity(CallActivity.class, screen).setup();
		idle(100);
		assertTrue(text(dialog(), "message").getText().toString().startsWith("当前情况无法使用软件拨号"));
		assertFalse(shadowOf(s.get()).isStoppedBySelf());
		s.get().onUnbind(call);
		assertTrue(shadowOf(s.get()).isStoppedBySelf());
	}

	@Test
	public void aCallLogRowShowsNumberAndDateAndDeleteEmptiesIt() {
		DeviceProviders.register("");
		Et.Contact.insertCallLog("13900002222", CallBaseService.CallLogType.OUTGOING_TYPE.ordinal(), null, new Date(), 150);
		CallLogsActivity logs = Robolectric.buildActivity(CallLogsActivity.class).setup().get();
		ExpandableListView list = logs.findViewById(R.id.call_logs_list);
		CallLogsAdapter a = (CallLogsAdapter) list.getExpandableListAdapter();
		assertEquals(1, a.getGroupCount());
		TextView name = a.getGroupView(0, false, null, list).findViewById(R.id.call_log_name);
		assertEquals("13900002222", name.getText().toString());
		assertEquals(150, CallLogsAdapter.outgoing);

		a.getChildView(0, 0, true, null, list).findViewById(R.id.call_log_child_delete).performClick();
		dialog().findViewById(EtR.getId("button1")).performClick();
		assertTrue(a.isCallLogEmpty());
	}

	@Test
	public void theEstimateTurnsLoggedSecondsIntoMinutesAndAPackage() {
		CallLogsAdapter.outgoing = 150;
		ActivityController<CallCount> count = Robolectric.buildActivity(CallCount.class).setup();
		count.windowFocusChanged(true);
		idle(3100);
		Intent end = shadowOf(count.get()).getNextStartedActivity();
		assertEquals(3, end.getIntExtra("calltime", 0));
		CallEnd e = Robolectric.buildActivity(CallEnd.class, end).setup().get();
		assertEquals("推荐套餐: A套餐", ((TextView) e.findViewById(R.id.statis_message)).getText().toString());
		assertEquals("推荐套餐: D套餐", edit(e, "300"));
	}

	@Test
	public void aBadMinutesEntryIsRefused() {
		CallEnd e = Robolectric.buildActivity(CallEnd.class, new Intent().putExtra("calltime", 50)).setup().get();
		assertEquals("推荐套餐: B套餐", edit(e, "abc"));
		assertEquals("请输入正确的分钟数", ShadowToast.getTextOfLatestToast());
	}

	/** 修改: types the minutes into the dialog and returns the package shown. */
	static String edit(CallEnd e, String minutes) {
		e.findViewById(R.id.end_update).performClick();
		Dialog d = dialog();
		text(d, "dialog_utils_input_edit").setText(minutes);
		d.findViewById(EtR.getId("button1")).performClick();
		return ((TextView) e.findViewById(R.id.statis_message)).getText().toString();
	}

	@Test
	public void callSettingsAreStoredAndReadBack() {
		Activity handle = Robolectric.buildActivity(CallHandleActivity.class).setup().get();
		handle.findViewById(R.id.call_close).performClick();
		handle.findViewById(R.id.call_handle_btn).performClick();
		assertFalse(LogicSetting.isAutoAnswer());
		handle = Robolectric.buildActivity(CallHandleActivity.class).setup().get();
		assertTrue(((RadioButton) handle.findViewById(R.id.call_close)).isChecked());

		Activity model = Robolectric.buildActivity(CallModelSettingActivity.class).setup().get();
		model.findViewById(R.id.open).performClick();
		model.findViewById(R.id.call_model_setting_btn_open).performClick();
		assertEquals(CallTactics.wifiOnly, LogicSetting.getCallTactics());
	}

	@Test
	public void autoAnswerPressesTheHeadsetKeyAfterTheModesDelay() {
		boolean[] answered = { false };
		EtSetting.setCallAnswerMode("normal");
		ReflectionHelpers.setStaticField(CallAutoAnswer.class, "autoAnswer", null); // a singleton made on an earlier test's app
		CallAutoAnswer.getInstance(app).listenAndAnswer(new CallAutoAnswer.AutoAnswerListener() {
			public void onListenTimeOut() {}
			public void onCallAnswered() { answered[0] = true; }
		}, 30);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "02510086");
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle(1000);
		assertFalse(answered[0]);
		idle(800);
		assertTrue(answered[0]);
		KeyEvent key = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())) key = i.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		}
		assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, key.getKeyCode());
	}

	@Test
	public void anotherAppsCallIsPlacedAndABadNumberRefused() {
		Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_CALL, Uri.parse("tel:139-0000-2222"))).setup();
		assertEquals("13900002222\n", shadowOf(app).getNextStartedService().getStringExtra("phones"));

		Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("tel:abc"))).setup();
		assertEquals("号码有误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anInviteStartsTheCalleesServiceAndAnAudioFaultAsksForSettings() {
		new CallBroadcastListener().onReceive(app, new Intent(app.getPackageName() + ".INVITE").putExtra("from", "13900007777"));
		Intent s = shadowOf(app).getNextStartedService();
		assertEquals("13900007777", s.getStringExtra("phones"));
		assertFalse(s.getBooleanExtra("isCaller", true));

		new CallBroadcastListener().onReceive(app, new Intent(app.getPackageName() + ".AUDIO_EXCEPTION"));
		assertEquals("音频初始化失败", text(dialog(), "alertTitle").getText().toString());
	}
}
