package net.ot24.et.logic.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import net.ot24.et.Et;
import net.ot24.et.EtApplication;
import net.ot24.et.db.DB;
import net.ot24.et.etinterface.EtLazy;
import net.ot24.et.logic.EtLogicBuildConfig;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.task.EtTask;
import net.ot24.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/** The 我 tab's jobs against the stand-in: card recharge, 购物币 exchange, update check, feedback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EtApplication.class)
public class AccountMoneyAppTaskTest {

	StubServer server = new StubServer();
	Activity act;
	String base;
	String result;

	@Before
	public void start() throws Exception {
		base = "127.0.0.1:" + server.start(0);
		Context app = RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		Et.init(app);
		Et.initDB(DB.getInstance(app, EtLogicBuildConfig.DB_VER, null));
		Et.initLazy(new EtLazy() {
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
		});
		act = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("ok:60", run(new UserRegSmsTask(act, "13800000021")));
		run(new UserRegVerifyTask(act, "13800000021", server.sms.lastCode("13800000021")));
	}

	@After
	public void stop() {
		server.stop();
	}

	class L implements CardN2dPayTask.NetListener, GouWuBiExchangeTask.NetListener, UserGetTask.NetListener,
			AppUpdateTask.NetListener, AppFeedbackTask.NetListener, UserRegSmsTask.NetListener, UserRegVerifyTask.NetListener {
		public void onSuccess(String message, String minute) { result = "ok:" + minute; }
		public void onSuccess(String msg) { result = "ok:" + msg; }
		public void onSuccess() { result = "ok"; }
		public void onError(String code, String text, String msg) { result = "err:" + code + ":" + text + ":" + msg; }
		public void onCancelled() { result = "cancelled"; }
	}

	String run(EtTask task) throws InterruptedException {
		result = null;
		task.execute(new L());
		for (int i = 0; i < 500 && result == null && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	String balance() throws InterruptedException {
		assertEquals("ok", run(new UserGetTask(act, false)));
		return N2D_User.getFromDB().getBalance();
	}

	@Test
	public void aCardPaysOnce() throws Exception {
		assertEquals("ok:充值成功，到账 50 元，余额 50.00 元", run(new CardN2dPayTask(act, server.charge.card(2), "attendance", null, true)));
		assertEquals("50.00", balance());
		assertEquals("err:409:调用失败:该充值卡已使用", run(new CardN2dPayTask(act, server.charge.card(2), "attendance", null, true)));
		assertEquals("err:404:请求的内容不存在:充值卡密码错误", run(new CardN2dPayTask(act, "1234567890", "attendance", null, true)));
		assertEquals("50.00", balance());
	}

	@Test
	public void exchangeMovesBalanceIntoGwb() throws Exception {
		run(new CardN2dPayTask(act, server.charge.card(1), "attendance", null, true));
		assertTrue(run(new GouWuBiExchangeTask(act, "4")).startsWith("ok:兑换成功"));
		assertEquals("6.00", N2D_User.getFromDB().getBalance());
		assertEquals("4", LogicSetting.getGouWuBi());
		assertEquals("err:1100:余额不足:兑换 100000 元超过当前余额 6.00 元", run(new GouWuBiExchangeTask(act, "100000")));
		LogicSetting.setGouWuBi("");
		assertEquals("6.00", balance());
		assertEquals("4", LogicSetting.getGouWuBi());
	}

	@Test
	public void updateCheckTellsOfANewerVersionOnly() throws Exception {
		assertEquals("ok", run(new AppUpdateTask(act)));
		assertEquals("1.1", LogicSetting.getOnlineAppVer());
		assertEquals("http://" + base + "/app/download?ver=1.1", LogicSetting.getAppUrl());
		server.app.version = "1.0";
		assertEquals("ok", run(new AppUpdateTask(act)));
		assertEquals("", LogicSetting.getAppUrl());
		assertEquals("", LogicSetting.getAppHint());
	}

	@Test
	public void feedbackIsKept() throws Exception {
		assertEquals("ok:感谢您的反馈，我们会尽快处理", run(new AppFeedbackTask(act, "a@b.cn", "声音有回声")));
		assertEquals(LogicSetting.getUid() + " 0 a@b.cn 声音有回声", String.join(" ", server.app.feedback.get(0)));
	}
}
