package net.ot24.n2d.lib.ui.contact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.etinterface.EtLazy;
import net.ot24.et.logic.entity.BigNum;
import net.ot24.et.logic.task.FamilyDelTask;
import net.ot24.et.logic.task.FamilySetTask;
import net.ot24.et.logic.task.UserRegSmsTask;
import net.ot24.et.logic.task.UserRegVerifyTask;
import net.ot24.et.task.EtTask;
import net.ot24.et.ui.dialog.EtQDialogImpl;
import net.ot24.et.ui.dialog.HuzAlertDialog;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.base.WebActivity;
import net.ot24.n2d.lib.ui.merchant.MerchantsActivity;
import net.ot24.device.DeviceProviders;
import net.ot24.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** The contacts tab's jobs: search, recommend by SMS, friends, family numbers, the customer entries. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	StubServer server = new StubServer();
	Application app = RuntimeEnvironment.getApplication();
	Activity act;
	String result;

	@Before
	public void start() throws Exception {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		final String base = "127.0.0.1:" + server.start(0);
		Et.Lazy = new EtLazy() {
			public void appFirstInit() {}
			public String getBaseUrl() { return base; }
			public String getSecondBaseUrl() { return base; }
			public void useSelfCall(String phone) {}
			public void toCallSetting() {}
			public void toRegisterManuActivity() {}
			public void toLoginActivity() {}
			public Intent getMissCallIntent(Context context) { return null; }
			public Class getMainActivityClass() { return null; }
			public Class getCallServiceClass() { return null; }
			public Intent showCallActivity() { return null; }
		};
		act = Robolectric.buildActivity(Activity.class).setup().get();
		// a new process has a new dialog queue (statics outlive a test here), without the memory-low
		// notice the app's start queued before the device's stats were set
		ReflectionHelpers.setStaticField(EtQDialogImpl.class, "etQDialogImpl", null);
		Et.initQDialog(EtQDialogImpl.getInstance());
		DeviceProviders.register("张三=13900002222;李四=13900003333");
	}

	@After
	public void stop() {
		server.stop();
	}

	class L implements UserRegSmsTask.NetListener, UserRegVerifyTask.NetListener, FamilySetTask.NetListener, FamilyDelTask.NetListener {
		public void onSuccess(String message, String minute) { result = "ok"; }
		public void onSuccess(String msg) { result = "ok:" + msg; }
		public void onError(String code, String text, String msg) { result = "err:" + code; }
		public void onCancelled() { result = "cancelled"; }
	}

	String run(EtTask task) throws InterruptedException {
		result = null;
		task.execute(new L());
		settle();
		return result;
	}

	void settle() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Presses a button of the dialog on screen. */
	void press(int button) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				((HuzAlertDialog) d).getButton(button).performClick();
			}
		}
	}

	void register(String phone) throws Exception {
		run(new UserRegSmsTask(act, phone));
		assertEquals("ok:注册成功，初始密码为验证码", run(new UserRegVerifyTask(act, phone, server.sms.lastCode(phone))));
	}

	@Test
	public void initialsAndKeypadDigitsFindAContact() throws Exception {
		Et.Contact.startLoad(app);
		settle();
		assertEquals("张三", Et.Contact.matcher("zs").get(0).getName());
		assertEquals("张三", Et.Contact.matcher("9426").get(0).getName());
	}

	@Test
	public void aContactWithAnEmptyNameLeavesTheOthersLoaded() throws Exception {
		DeviceProviders.register("张三=13900002222;=13900004444;李四=13900003333");
		Et.Contact.startLoad(app);
		settle();
		assertEquals("李四", Et.Contact.matcher("ls").get(0).getName());
	}

	@Test
	public void aSearchResultOpensWithItsOwnNumber() throws Exception {
		Et.Contact.startLoad(app);
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		settle();
		((EditText) contacts.findViewById(R.id.contact_search_edit)).setText("zs");
		settle();
		shadowOf((ListView) contacts.findViewById(R.id.contact_listView)).performItemClick(0);
		assertArrayEquals(new String[] { "13900002222" }, shadowOf(app).getNextStartedActivity().getStringArrayExtra("numbers"));
	}

	@Test
	public void recommendSendsAnSmsToEachPickedContact() throws Exception {
		register("13800000021");
		Et.Contact.startLoad(app);
		settle();
		RecommendActivity rec = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		rec.findViewById(R.id.recommend_send_select_contact).performClick();
		Intent pick = shadowOf(rec).getNextStartedActivity();
		ContactRecommedActivity picker = Robolectric.buildActivity(ContactRecommedActivity.class, pick).setup().get();
		ListView list = picker.findViewById(R.id.contact_listView);
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		picker.findViewById(R.id.recommend_ok_btn).performClick();
		shadowOf(rec).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		rec.findViewById(R.id.recommend_send_ok).performClick();
		settle();
		List<String> toasts = new ArrayList<String>();
		for (Toast t : shadowOf(app).getShownToasts()) {
			toasts.add(String.valueOf((Object) ReflectionHelpers.getField(shadowOf(t), "text")));
		}
		assertTrue(toasts.toString(), toasts.contains("发送给13900002222成功") && toasts.contains("发送给13900003333成功"));
		assertEquals("13900002222", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void aPickedContactIsStillSentToOnceTheScreenIsRecreated() throws Exception {
		register("13800000024");
		Et.Contact.startLoad(app);
		settle();
		ActivityController<RecommendActivity> screen = Robolectric.buildActivity(RecommendActivity.class).setup();
		screen.get().findViewById(R.id.recommend_send_select_contact).performClick();
		Intent pick = shadowOf(screen.get()).getNextStartedActivity();
		ContactRecommedActivity picker = Robolectric.buildActivity(ContactRecommedActivity.class, pick).setup().get();
		shadowOf((ListView) picker.findViewById(R.id.contact_listView)).performItemClick(0);
		picker.findViewById(R.id.recommend_ok_btn).performClick();
		shadowOf(screen.get()).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Bundle state = new Bundle();
		screen.saveInstanceState(state); // the screen turns: the new one's field keeps the picked contact's number
		RecommendActivity turned = Robolectric.buildActivity(RecommendActivity.class).setup(state).get();
		turned.findViewById(R.id.recommend_send_ok).performClick();
		settle();
		assertEquals("13900003333", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void aRegisteredContactShowsUnderFriends() throws Exception {
		register("13900002222");
		register("13800000023");
		Et.Contact.startLoad(app);
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		settle();
		contacts.findViewById(R.id.friend_button).performClick();
		settle();
		press(Dialog.BUTTON_POSITIVE);
		settle();
		ListView list = contacts.findViewById(R.id.contact_listView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("张三", ((ContactEntity) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void familyNumberIsSetThenRemoved() throws Exception {
		register("13800000022");
		assertEquals("ok:亲情号码设置成功", run(new FamilySetTask(act, "13900002222", false)));
		List<BigNum> set = Et.DB.findAllByWhere(BigNum.class, null);
		assertEquals("13900002222=1", set.get(0).getCalled() + "=" + set.get(0).getBignum());
		assertEquals("ok:亲情号码已取消", run(new FamilyDelTask(act, new org.json.JSONArray().put("13900002222"), false)));
		assertEquals(0, Et.DB.findAllByWhere(BigNum.class, null).size());
	}

	@Test
	public void customerEntriesOpenTheServicePageAndWorkOrders() {
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		contacts.findViewById(R.id.head_relative).performClick();
		assertEquals(WebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		contacts.findViewById(R.id.head_subscription_business).performClick();
		assertEquals(MerchantsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
