package net.ot24.n2d.lib.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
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
import net.ot24.et.utils.PinyinUtil;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.base.WebActivity;
import net.ot24.n2d.lib.ui.merchant.MerchantsActivity;
import net.ot24.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

	void register(String phone) throws Exception {
		run(new UserRegSmsTask(act, phone));
		assertEquals("ok:注册成功，初始密码为验证码", run(new UserRegVerifyTask(act, phone, server.sms.lastCode(phone))));
	}

	@Test
	public void aLatinNameHasNoPinyin() {
		assertEquals("zhang san", PinyinUtil.toPinyin(app, "张三"));
		assertEquals("", PinyinUtil.toPinyin(app, "Tom"));
	}

	@Test
	public void recommendSendsAnSmsToEachPickedContact() throws Exception {
		register("13800000021");
		ArrayList<ContactEntity> picked = new ArrayList<ContactEntity>();
		for (String phone : new String[] { "13900002222", "13900003333" }) {
			ContactEntity c = new ContactEntity();
			c.setPhone(phone);
			picked.add(c);
		}
		Intent i = new Intent(app, RecommendActivity.class).putExtra(RecommendActivity.LISTTOREMMEND, picked);
		RecommendActivity rec = Robolectric.buildActivity(RecommendActivity.class, i).setup().get();
		rec.findViewById(R.id.recommend_send_ok).performClick();
		settle();
		List<String> toasts = new ArrayList<String>();
		for (Toast t : shadowOf(app).getShownToasts()) {
			toasts.add(String.valueOf((Object) ReflectionHelpers.getField(shadowOf(t), "text")));
		}
		assertTrue(toasts.toString(), toasts.contains("发送给13900002222成功") && toasts.contains("发送给13900003333成功"));
		assertEquals("13900003333", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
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
