package net.ot24.et.logic.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.util.LinkedHashMap;

import net.ot24.et.Et;
import net.ot24.et.EtApplication;
import net.ot24.et.db.DB;
import net.ot24.et.etinterface.EtLazy;
import net.ot24.et.logic.EtLogicBuildConfig;
import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.EtR;
import net.ot24.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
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

/** The account tasks against the stand-in server, and BaseTask's common error handling. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EtApplication.class)
public class AccountTaskTest {

	StubServer server = new StubServer();
	Activity act;
	String base;
	String result;
	String lazyCall = "";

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
			public void toRegisterManuActivity() { lazyCall = "register"; }
			public void toLoginActivity() { lazyCall = "login"; }
			public Intent getMissCallIntent(Context context) { return null; }
			public Class getMainActivityClass() { return null; }
			public Class getCallServiceClass() { return null; }
			public Intent showCallActivity() { return null; }
		});
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** One listener for every task here: records "ok:..." or "err:code:text:msg". */
	class L implements UserRegSmsTask.NetListener, UserRegVerifyTask.NetListener, LoginManuTask.NetListener,
			LoginAutoTask.NetListener, UserGetTask.NetListener, PwdChangeTask.NetListener, UserVerifySmsTask.NetListener,
			PwdResetTask.NetListener, CallPstnTask.NetListener {
		public void onSuccess(String message, String minute) { result = "ok:" + minute; }
		public void onSuccess(String msg) { result = "ok:" + msg; }
		public void onSuccess() { result = "ok"; }
		public void onSuccess(String packageName, double rate) { result = "ok:" + packageName + ":" + rate; }
		public void onAsk() { result = "ask"; }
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

	String register(String phone) throws Exception {
		assertEquals("ok:60", run(new UserRegSmsTask(act, phone)));
		String code = server.sms.lastCode(phone);
		assertEquals("ok:注册成功，初始密码为验证码", run(new UserRegVerifyTask(act, phone, code)));
		return code;
	}

	@Test
	public void registerThenLogIn() throws Exception {
		String pwd = register("13800000001");
		String uid = LogicSetting.getUid();
		assertNotEquals("", uid);
		LogicSetting.setSession("");
		assertEquals("ok:登录成功", run(new LoginManuTask(act, "86", "13800000001", pwd)));
		assertEquals(uid, LogicSetting.getUid());
		assertNotEquals("", LogicSetting.getSession());
		N2D_User user = N2D_User.getFromDB();
		assertEquals("13800000001", user.getPhone());
		assertEquals("0", user.getIntegral());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		register("13800000002");
		String session = LogicSetting.getSession();
		assertEquals("err:401:" + act.getString(EtR.getStringId("et_call_error_401")) + ":密码错误",
				run(new LoginManuTask(act, "86", "13800000002", "nope")));
		assertEquals(session, LogicSetting.getSession());
	}

	@Test
	public void autoLoginUsesTheSavedSession() throws Exception {
		register("13800000003");
		assertEquals("ok:登录成功", run(new LoginAutoTask(act)));
		LogicSetting.setSession("stale");
		assertTrue(run(new LoginAutoTask(act)).startsWith("err:302:"));
	}

	@Test
	public void changedPasswordReplacesTheOldOne() throws Exception {
		String old = register("13800000004");
		assertTrue(run(new PwdChangeTask(act, "bad", "654321", true)).startsWith("err:302:"));
		assertEquals("ok:密码修改成功", run(new PwdChangeTask(act, old, "654321", true)));
		assertTrue(run(new LoginManuTask(act, "86", "13800000004", old)).startsWith("err:401:"));
		assertEquals("ok:登录成功", run(new LoginManuTask(act, "86", "13800000004", "654321")));
	}

	@Test
	public void resetByCodeSetsTheNewPassword() throws Exception {
		String old = register("13800000005");
		assertEquals("ok:60", run(new UserVerifySmsTask(act, "13800000005")));
		String code = server.sms.lastCode("13800000005");
		assertTrue(run(new PwdResetTask(act, "13800000005", "bad", "abc123")).startsWith("err:403:"));
		assertEquals("ok:密码重置成功，请使用新密码登录", run(new PwdResetTask(act, "13800000005", code, "abc123")));
		assertTrue(run(new LoginManuTask(act, "86", "13800000005", old)).startsWith("err:401:"));
		assertEquals("ok:登录成功", run(new LoginManuTask(act, "86", "13800000005", "abc123")));
	}

	@Test
	public void callbackOrderNeedsAValidSession() throws Exception {
		register("13800000006");
		LinkedHashMap<String, CallingPeople> to = new LinkedHashMap<String, CallingPeople>();
		to.put("13900002222", null);
		assertEquals("ok::0.0", run(new CallPstnTask(act, 0, to, "single", "dial")));
		LogicSetting.setSession("stale");
		assertEquals("err:-2:" + act.getString(EtR.getStringId("basetask_error")) + ":登录已失效，请重新登录",
				run(new CallPstnTask(act, 0, to, "single", "dial")));
	}

	@Test
	public void commonErrorsShowADialogAndReachOnErrorOnlyWhenAsked() throws Exception {
		// 408 (no session): consumed with a dialog that leads to the login screen.
		assertEquals(null, run(new UserGetTask(act, false)));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("登录已失效，请重新登录", ((TextView) d.findViewById(EtR.getId("message"))).getText().toString());
		d.findViewById(EtR.getId("button1")).performClick();
		assertEquals("login", lazyCall);
		// Without the dialog and with the callback asked for: onError("-2").
		assertEquals("err:-2:" + act.getString(EtR.getStringId("basetask_error")) + ":登录已失效，请重新登录",
				run(new UserGetTask(act, false).setShowDialogWhenCommonError(false).setCallBackWhenCommonError(true)));
		// Without the dialog and without the callback asked for: the caller still hears onError("408").
		assertTrue(run(new UserGetTask(act, false).setShowDialogWhenCommonError(false)).startsWith("err:408:"));
		// 1001 (unknown phone): the dialog offers registration.
		run(new LoginManuTask(act, "86", "13800000009", "x"));
		d = ShadowDialog.getLatestDialog();
		assertEquals("此号码尚未注册，是否前去注册？", ((TextView) d.findViewById(EtR.getId("message"))).getText().toString());
		d.findViewById(EtR.getId("button1")).performClick();
		assertEquals("register", lazyCall);
	}

	@Test
	public void aMessageOfAnUnknownTypeIsSkipped() throws Exception {
		BaseTask task = new BaseTask(act, "user/get", false) {
			public void initParamsRequest(JSONObject request) {}
			public void onSuccess(JSONObject response) {}
		};
		JSONObject text = new JSONObject().put("i", "2").put("t", "text").put("fid", "1").put("s", "0")
				.put("w", "2024-01-01 10:00:00").put("b", new JSONObject().put("text", "你好"));
		JSONObject newKind = new JSONObject(text.toString()).put("i", "1").put("t", "vote");
		JSONObject msg = new JSONObject().put("version", "2").put("items", new JSONArray().put(newKind).put(text));
		task.handleResponse(new JSONObject().put("status", "200").put("msg", "").put("data", new JSONObject())
				.put("ctx", new JSONObject().put("msg", msg)));
		assertEquals(1, Et.DB.findAll(Msg.class).size());
		assertEquals("你好", Et.DB.findAll(Msg.class).get(0).getText());
	}
}
